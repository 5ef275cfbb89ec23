/*
 * Full-screen player for one camera stream. It reads the user id from shared preferences and the
 * camera id and stream URL from the intent's "bundle" extra. It then starts playback under a
 * random play id and polls the camera's state every ten seconds. Event codes the player posts to
 * the handler show or hide a spinning loading icon. A polled category of "2" or "3" opens a
 * single-button dialog that stops the stream. The close button, the back key and those dialogs all
 * stop playback with the same play id, camera id and 1 before finishing, and onDestroy cancels the
 * pending poll.
 */
package com.garnonia.luyan.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.SystemUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.CustomeDialog;
import com.garnonia.luyan.widget.layout.VideoPlayLayout;
import com.fenriza.garnonia.basemedia.E_Event_Code;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;

public class VideoPlayActivity extends BaseActivity{
    private VideoPlayLayout videoPlayLayout;
    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity alive; once it has been collected, messages are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<VideoPlayActivity> mActivityReference;
        MyHandler(VideoPlayActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final VideoPlayActivity activity = mActivityReference.get();
			if (activity == null) {
				return;
			}
            // Cancel-wait and connect-succeeded hide the spinner; connecting, connect-failed and
            // wait-data show it, so a failed connection leaves the spinner running.
            switch (msg.what) {

                case E_Event_Code.E_Event_Code_CancelWaitData:
                	activity.closeLodingAnimale();
                    break;
                case E_Event_Code.E_Event_Code_Server_Connect_Succeed:
                	activity.closeLodingAnimale();
                    break;
                case E_Event_Code.E_Event_Code_Server_Connect_Processing:
                    activity.startLodingAnimale();
                    break;
                case E_Event_Code.E_Event_Code_Server_Connect_Failed:
                	activity.startLodingAnimale();
                    break;
                case E_Event_Code.E_Event_Code_WaitData:
                	activity.startLodingAnimale();
                    break;

                default:
                    break;
            }
		}
    }
    private Animation operatingAnim;
    private MyHandler handler = new MyHandler(this);
    public ImageView iv_loding;
    private String url;
    private String UserId;
    private String CameraId;
    private String resolution;
	@Override
	protected int setContent() {
		// Full screen is set and immersive mode turned off before the layout id is returned.
		setFullScream();
		setIsImmerse(false);
		return R.layout.activity_video_play;
	}

	@Override
	protected void initView() {
		UserId = SharedPreferUtils.getInstanse(AppContext.appContext).getString("user_id");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Prefixing "" turns a missing key into the text "null" instead of a null reference, so
		// CameraId and url are never null.
		CameraId = "" + bundle.get("string2");
		url = ""+bundle.get("string");
		viewUtils.setOnClickListener(R.id.ib_play_close, this);
		viewUtils.setOnClickListener(R.id.iv_play_report, this);
		videoPlayLayout = (VideoPlayLayout)viewUtils.getView(R.id.vp_videoplayset_content);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void initAnimation() {
		iv_loding = (ImageView)viewUtils.getView(R.id.iv_play_loding);
		// The rotation is given a linear interpolator so the spinner turns at an even speed.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rote_center_loding);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
	}
	private boolean isShowLoding = false;
	/**
	 * The isShowLoding guard stops repeated wait or connecting events from restarting the
	 * animation from the start.
	 */
	public void startLodingAnimale(){
        if(!isShowLoding){
            iv_loding.setVisibility(View.VISIBLE);
            iv_loding.startAnimation(operatingAnim);
            isShowLoding = true;
        }
    }

    /**
     * Resets the flag with no check, so the next start event always shows the spinner again.
     */
    public void closeLodingAnimale(){
        isShowLoding = false;
        iv_loding.clearAnimation();
        iv_loding.setVisibility(View.INVISIBLE);
    }
	@Override
	protected void initData() {
		// nextInt(65535) gives 0 to 65534; the same value must be passed to every later stop call,
		// so it is set once here.
		playID = new Random().nextInt(65535);
	    // Needs url from initView; with an empty url neither playback nor polling starts.
	    if(!StringUtils.isEmpty(url)){
            videoPlayLayout.play( url,UserId,playID,CameraId,1,handler);
            // The first poll runs after one full interval (10000 ms), not at once.
            handler.postDelayed(poliing,polingIntervalTime);
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
		videoPlayLayout.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused before the layout gets its own onPause.
		videoPlayLayout.pause();
		videoPlayLayout.onPause();
	}

	@Override
	public void onDataOk(String code, Map<String, Object> head) {

	}

	@Override
	protected void onDataError(String code) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ib_play_close:
				// Stops the stream before finish so the player is released under the same play id
				// used to start it.
				videoPlayLayout.stop(playID,CameraId,1);
				finish();
				break;
			case R.id.iv_play_report:
				report();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back event is handled here; auto-repeat events of a held key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) )
		{
			videoPlayLayout.stop(playID,CameraId,1);
			finish();
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode,event);
		}
		return ret;
	}
	private void report(){
        SharedPreferUtils.getInstanse(AppContext.appContext).getString("user_id");
	    // Only the right-hand button acts; it checks the network first, then shows a loading
	    // dialog that is closed after 1000 ms with a success toast.
	    DialogUtils.dialogMessage(this, "","确定举报该视频吗？", "取消", "确定", new CustomeDialog.OnCustomeDialogClickListener() {

            @Override
            public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType clickType) {
                switch (clickType) {
                    case Right:

                        if(!SystemUtils.checkNetConttent(VideoPlayActivity.this)){
                            TostUtils.showOneToast("网络连接失败，请检查网络连接");
                            return;
                        }
                        DialogUtils.dialogLoding(VideoPlayActivity.this,"举报中");
                        // A new Handler on this thread delays closing the loading dialog by one
                        // second.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TostUtils.showOneToast("举报成功");
                                DialogUtils.closeLoding();
                            }
                        }, 1000);

                        break;

                }
            }
        });
    }

	private int playID = 0;
	/**
	 * Ten seconds in milliseconds.
	 */
	private long polingIntervalTime = 1000*10;
    protected Runnable poliing = new Runnable() {
        @Override
        public void run() {
            //直播流播放时间轮询
            try{
               DataControl.getInstance().get_camera_timer("",CameraId,new OnDataReturnListener() {
                    @Override
                    public void onDateReturn(String code, Map<String, Object> data) {
                        // Only a successful result reaches the params map; its "camera" entry
                        // supplies category_id, which closeDialog maps to a dialog.
                        if(ResultUtils.disposeResultNotShowError(data)){
                            Map<String,Object> params = (Map<String, Object>)data.get(Conif.NET_PARAMS);
                            Map<String,String> tCamera = (Map<String, String>)params.get("camera");
                            String type = tCamera.get("category_id");
                            closeDialog(type);
                        }
                    }
                });
            }catch (LibException e){
               LogUtils.exception(e);
            }
            // Reposts itself after each run, also when the request throws LibException, so polling
            // goes on until onDestroy removes it.
            handler.postDelayed(this,polingIntervalTime);
        }
    };
    /**
     * One flag per dialog type keeps later polls from stacking a second copy of a dialog that is
     * already open.
     */
    private boolean isShowExitDialog = false;
    private boolean isShowErrorDialog = false;
    public void closeDialog(String type){
        // "2" gives the live-ended dialog and "3" the network-error dialog; any other value does
        // nothing. Either dialog's button clears its flag, stops the stream and finishes.
        if(type.equals("2")) {
            if(!isShowExitDialog) {
                isShowExitDialog = true;
                DialogUtils.dialogSigleButtonMessage(VideoPlayActivity.this, "温馨提示", "直播已经结束", new CustomeDialog.OnCustomeDialogClickListener() {
                    @Override
                    public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType clickType) {
                        isShowExitDialog = false;
                        videoPlayLayout.stop(playID,CameraId,1);
                        finish();
                    }
                });
            }
        }else if (type.equals("3")){
            if(!isShowErrorDialog){
                isShowErrorDialog=true;
                DialogUtils.dialogSigleButtonMessage(VideoPlayActivity.this, "温馨提示", "网络异常，请稍后重试", new CustomeDialog.OnCustomeDialogClickListener() {
                    @Override
                    public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType clickType) {
                        isShowErrorDialog = false;
                        videoPlayLayout.stop(playID,CameraId,1);
                        finish();
                    }
                });
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(poliing!=null) {
            // Removes the queued poll so it cannot fire after the activity is destroyed.
            handler.removeCallbacks(poliing);
        }
    }

}
