/*
 * Runs a live video push screen: a start request to the server returns a push URL, then a
 * three-step countdown starts the stream in VideoPushLayout and begins the on-screen timers. The
 * camera and special ids come from the launching intent, and the start and end requests are told
 * apart in onDataOk and onDataError by TAG and TAG_CLOSE. Once streaming, one handler drives the
 * elapsed-time ticker, the upload-rate sampler and the viewer-count poll, and also receives the
 * push event codes that show or hide the spinner or open an error dialog. Closing, by button, back
 * key or push error, stops the push, removes every queued runnable and finishes; share buttons
 * fetch a share link first.
 */
package com.garnonia.luyan.ui.activity;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.DateUtils;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.CameraInfoBean;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.CustomeDialog;
import com.garnonia.luyan.widget.layout.VideoPushLayout;
import com.fenriza.garnonia.basemedia.E_Event_Code;

import java.lang.ref.WeakReference;
import java.util.Map;

public class VideoPushActivity extends BaseActivity {

    private static final String TAG = VideoPushActivity.class.getName();
    /**
     * Transaction tag for the end request, so its response can be told apart from the start
     * request's, which uses TAG.
     */
    private static final String TAG_CLOSE = TAG + "close";


    private VideoPushLayout videoPush;
    private ImageButton iv_close;
    private ImageButton iv_start;
    private LinearLayout ll_share_layout;


    private RoadShowInfoBean roadShowInfoBean;
    private CameraInfoBean cameraBean;
    private String Special_id;
    private String CameraID;

    /**
     * Countdown counter used by progress: it shows frames at 3, 2 and 1 and starts the push when
     * it reaches 0.
     */
    private int time = 3;

    /**
     * Key of the push URL in the start response.
     */
    private final static String NET_PUSHURLKEY = "url_push";
    /**
     * Set when the start request is sent and cleared if it fails; the close dialog sends the end
     * request only while this is true.
     */
    private boolean isStartPushSwitch = false;
    public ImageView iv_loding_num;
    public ImageView iv_loding;
    private Animation operatingAnim;

    /**
     * Guards startLodingAnimale so repeated calls do not restart the rotation.
     */
    private boolean isLodingStart = false;

    @Override
    protected int setContent() {
        setFullScream();
        setIsImmerse(false);
        return R.layout.activity_video_push;
    }

    @Override
    protected void initView() {
        ShareSDK.initSDK(this);
        videoPush = (VideoPushLayout) findViewById(R.id.vp_videopushset_content);
        iv_close = (ImageButton) findViewById(R.id.ib_push_close);
        iv_start = (ImageButton) findViewById(R.id.ib_push_startSwitch);
        ll_share_layout = (LinearLayout) findViewById(R.id.ll_push_sharelayout);
        iv_close.setOnClickListener(this);
        iv_start.setOnClickListener(this);
        findViewById(R.id.ib_push_share_friends).setOnClickListener(this);
        findViewById(R.id.ib_push_share_sina).setOnClickListener(this);
        findViewById(R.id.ib_push_share_wechat).setOnClickListener(this);
        findViewById(R.id.ib_push_share_qq).setOnClickListener(this);
        viewUtils.setOnClickListener(R.id.ib_push_camera, this);
        viewUtils.setOnClickListener(R.id.ib_push_mic, this);
        viewUtils.setOnClickListener(R.id.ib_push_light, this);
    }

    @Override
    protected void initAnimation() {

        iv_loding_num = (ImageView) viewUtils.getView(R.id.iv_push_loding_num);
        iv_loding = (ImageView) viewUtils.getView(R.id.iv_push_loding);
        // The linear interpolator makes the loaded rotation turn at constant speed.
        operatingAnim = AnimationUtils.loadAnimation(AppContext.appContext, R.anim.rote_center_loding);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // The spinner stays hidden until a push starts or the stream reports waiting.
        iv_loding.setVisibility(View.INVISIBLE);
    }


    /**
     * Push events can call this many times in a row; the flag keeps a single running animation.
     */
    public void startLodingAnimale() {
        if (!isLodingStart) {
            isLodingStart = true;
            iv_loding.setVisibility(View.VISIBLE);
            iv_loding.startAnimation(operatingAnim);
        }
    }

    /**
     * Always clears and hides, and resets the flag so the next start call runs again.
     */
    public void closeLodingAnimale() {
        iv_loding.clearAnimation();
        iv_loding.setVisibility(View.INVISIBLE);
        isLodingStart = false;
    }

    @Override
    protected void initData() {
        // The ids are taken only when both extras are present; otherwise they stay null and
        // startPush refuses to start.
        cameraBean = (CameraInfoBean) this.getIntent().getSerializableExtra("bean");
        roadShowInfoBean = (RoadShowInfoBean) this.getIntent().getSerializableExtra("bean2");
        if (cameraBean != null && roadShowInfoBean != null) {
            CameraID = cameraBean.getCamera_id();
            Special_id = roadShowInfoBean.getSpecial_id();
        }
    }


    @Override
    public void onDataOk(String transNo, Map<String, Object> res) {
        LogUtils.info(transNo + ":" + res);
        // Only successful results are handled; a start response with an empty push URL starts no
        // countdown.
        if (ResultUtils.disposeResult(res)) {
            if (TAG.equals(transNo)) {
                push_url = ResultUtils.getStringFromResult(res, NET_PUSHURLKEY);
                if (!StringUtils.isEmpty(push_url)) {
                    // Runs the countdown at once on the main thread; it then reposts itself each
                    // second.
                    handler.post(progress);
                }
            }
            // The end response needs no handling; the screen is already finishing.
            if (TAG_CLOSE.equals(transNo)) {

            }
        }
    }

    @Override
    protected void onDataError(String transNo) {
        // A failed start request takes the screen back to before the start, so it can be tried
        // again. A failed end request is ignored.
        if (TAG.equals(transNo)) {
            isStartPushSwitch = false;
            closeLodingAnimale();
            viewUtils.setViewVISIBLE(R.id.rl_push_loding, false);
            ll_share_layout.setVisibility(View.VISIBLE);
            iv_start.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VideoPushLayout gets the same resume and pause calls as the activity.
        videoPush.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPush.onPause();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ib_push_share_sina:
                // Sina sharing only shows a toast.
                TostUtils.showOneToast("暂不能分享到新浪微博");
                break;
            case R.id.ib_push_share_qq:
                showShare(QQ.NAME);
                break;
            case R.id.ib_push_share_wechat:
                showShare(Wechat.NAME);
                break;
            case R.id.ib_push_share_friends:
                showShare(WechatMoments.NAME);
                break;
            case R.id.ib_push_startSwitch:
                startPush();
                break;
            case R.id.ib_push_close:
                createCloseDialog();
                break;
            // Flash is switched off and its box unchecked before switching camera, so the box
            // still matches the light.
            case R.id.ib_push_camera:
                CheckBox lightCheckBox = (CheckBox) viewUtils.getView(R.id.ib_push_light);
                if (lightCheckBox.isChecked()) {
                    lightCheckBox.setChecked(false);
                    videoPush.setFlashLight(false);
                }
                videoPush.changeCamera();
                break;
            case R.id.ib_push_mic:
                CheckBox micCheckBox = (CheckBox) viewUtils.getView(R.id.ib_push_mic);
                LogUtils.info(!micCheckBox.isChecked());
                // A checked mic box means muted: checked passes false to setMic.
                videoPush.setMic(!micCheckBox.isChecked());
                break;
            case R.id.ib_push_light:
                CheckBox checkBox = (CheckBox) viewUtils.getView(R.id.ib_push_light);
                // The light box's checked state is passed straight to the flash.
                videoPush.setFlashLight(checkBox.isChecked());
                break;

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Only the first press of back opens the dialog; held-key repeats and other keys go to the
        // base class. Returning true keeps back from finishing the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            createCloseDialog();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }


    // 用于关闭
    private void createCloseDialog() {
        // Only the Left choice acts; any other choice does nothing here.
        DialogUtils.dialogMessage(VideoPushActivity.this, "温馨提示",
                "确定要退出吗？", "确定", "取消",
                new CustomeDialog.OnCustomeDialogClickListener() {

                    @Override
                    public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
                        switch (type) {
                            case Left:
                                // The end request is sent only if a start was requested; a failure
                                // to send it is only logged, and the push is stopped and the
                                // screen closed either way.
                                if (isStartPushSwitch) {
                                    try {
                                        DataControl.getInstance().setRoadshowEnd(TAG_CLOSE, Special_id, CameraID, VideoPushActivity.this);
                                    } catch (LibException e) {
                                        LogUtils.exception(e);
                                    }
                                }
                                // The push is stopped and runnables removed before finish, so no
                                // timer or poll fires against a closing screen.
                                videoPush.stopPush(CameraID);
                                stopPushTime();
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    // 开始推流
    private void startPush() {
        // Without both ids no request is made and the screen stays as it was.
        if (StringUtils.isEmpty(CameraID) || StringUtils.isEmpty(Special_id)) {
            isStartPushSwitch = false;
            TostUtils.showOneToast("直播失败,请重试");
            return;
        }
        // The loading overlay replaces the start button and share row before the request;
        // onDataError undoes this if the request fails.
        viewUtils.setViewVISIBLE(R.id.rl_push_loding, true);
        ll_share_layout.setVisibility(View.GONE);
        startLodingAnimale();
        iv_start.setVisibility(View.GONE);
        isStartPushSwitch = true;
        try {
            // The reply arrives in onDataOk or onDataError tagged with TAG.
            DataControl.getInstance().setRoadshowStart(TAG, Special_id, CameraID, this);
        } catch (LibException e) {
            LogUtils.exception(e);
            isStartPushSwitch = false;
            closeLodingAnimale();
            iv_start.setVisibility(View.VISIBLE);
            TostUtils.showOneToast("直播失败,请重试");
        }
    }

    /**
     * Wall-clock start of streaming, set by startPushTime.
     */
    private long startTime;
    /**
     * Last sample of bytes sent by this app's uid; each rate sample replaces it.
     */
    private long startUPSpeed;
    private long currentUPSpeed;
    /**
     * Push URL from the start response, used when the countdown ends.
     */
    private String push_url;


    private Runnable pushTimerunnable = new Runnable() {
        @Override
        public void run() {
            // Shows elapsed time since startTime and reposts every second until stopPushTime
            // removes it.
            long time = System.currentTimeMillis() - startTime;
            viewUtils.setText(R.id.tv_push_time, DateUtils.formatDuring(time));
            handler.postDelayed(this, 1000);
        }
    };

    private Runnable getPushSpeedrunnable = new Runnable() {
        @Override
        public void run() {
            long nowUPSpeed = TrafficStats.getUidTxBytes(android.os.Process.myUid());
            // Bytes sent by the whole app uid since the last sample, over the 2-second period, in
            // KB: 2,048,000 bytes gives 2,048,000 / 2 / 1024 = 1000 K/s.
            currentUPSpeed = ((nowUPSpeed - startUPSpeed) / 2) / 1024;
            viewUtils.setText(R.id.tv_push_kbps, currentUPSpeed + "K/s");
            startUPSpeed = nowUPSpeed;
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Viewer-count poll period in milliseconds, 10 seconds.
     */
    private long polingIntervalTime = 10000;

    // 开始时间
    private void startPushTime() {
        startTime = System.currentTimeMillis();
        handler.postDelayed(pushTimerunnable, 1000);
        // Blinks the live image from 0.1 to full opacity over one second, reversing forever.
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setRepeatCount(AlphaAnimation.INFINITE);
        alphaAnimation1.setRepeatMode(AlphaAnimation.REVERSE);
        viewUtils.getView(R.id.civ_push_image).setAnimation(alphaAnimation1);
        alphaAnimation1.start();
        // Baseline taken now so the first rate sample covers only the first 2 seconds of
        // streaming.
        startUPSpeed = TrafficStats.getUidTxBytes(android.os.Process.myUid());
        handler.postDelayed(getPushSpeedrunnable, 2000);
        handler.postDelayed(poliing, polingIntervalTime);
    }

    /**
     * Removes the countdown and all three streaming runnables; removing one that is not queued
     * does nothing, so it can run on close and again on destroy.
     */
    private void stopPushTime() {
        handler.removeCallbacks(pushTimerunnable);
        handler.removeCallbacks(getPushSpeedrunnable);
        handler.removeCallbacks(poliing);
        handler.removeCallbacks(progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, the push and every pending runnable end with it.
        videoPush.stopPush(CameraID);
        stopPushTime();
        // Pairs with initSDK in initView.
        ShareSDK.stopSDK(this);
    }

    // 自定义分享
    private void showShare(final String platform) {
        // The loading dialog is closed inside the reply callback.
        DialogUtils.dialogLoding(VideoPushActivity.this, "分享中...");
        try {
            // The reply goes to this listener, not to onDataOk; the tag is empty.
            DataControl.getInstance().getShareUrlForSpecial("", Special_id, new OnDataReturnListener() {


                @Override
                public void onDateReturn(String transNo, Map<String, Object> res) {
                    DialogUtils.closeLoding();
                    String shareURl = ResultUtils.getStringFromResult(res, "share_url");
                    String shareTitle = ResultUtils.getStringFromResult(res, "title");
                    String shareDetail = ResultUtils.getStringFromResult(res, "explain");
                    String shareImage = ResultUtils.getStringFromResult(res, "thumbs");
                    // URL, title and image are required; the description may be empty.
                    if (StringUtils.isEmpty(shareURl) || StringUtils.isEmpty(shareTitle) || StringUtils.isEmpty(shareImage)) {
                        TostUtils.showOneToast("启动分享失败");
                    } else {
                        UserControl.getInstanse().showShare(VideoPushActivity.this, platform, shareTitle, shareDetail, shareImage, shareURl);
                    }
                }
            });
        } catch (LibException e) {
            TostUtils.showOneToast("分享失败!");
            LogUtils.exception(e);
        }
    }


    /**
     * Runs at 0, 1, 2 and 3 seconds after the push URL arrives: the first three runs show frames
     * 01, 02 and 03; the fourth hides the overlay, starts the push with the handler as its event
     * receiver and the stored user_id, and starts the timers.
     */
    private Runnable progress = new Runnable() {
        public void run() {
            iv_loding_num.setVisibility(View.VISIBLE);
            if (time == 3) {
                iv_loding_num.setBackgroundResource(R.mipmap.live_in_icon_start_01);
            } else if (time == 2) {
                iv_loding_num.setBackgroundResource(R.mipmap.live_in_icon_start_02);
            } else if (time == 1) {
                iv_loding_num.setBackgroundResource(R.mipmap.live_in_icon_start_03);
            } else {
                closeLodingAnimale();
                viewUtils.setViewVISIBLE(R.id.rl_push_loding, false);
                iv_loding_num.setVisibility(View.INVISIBLE);
                videoPush.startPush(handler, push_url, CameraID, SharedPreferUtils.getInstanse(AppContext.appContext).getString("user_id"));
                startPushTime();
                // Returning before the repost ends the countdown.
                handler.removeCallbacks(this);
                return;
            }
            time--;
            handler.postDelayed(this, 1000);
        }

    };


    // 定时更新观看人数
    protected Runnable poliing = new Runnable() {
        @Override
        public void run() {
            try {
                // Each run sends one request and reposts itself every 10 seconds, whether the
                // request succeeds, fails or throws.
                DataControl.getInstance().get_camera_timer("", CameraID, new OnDataReturnListener() {

                    @Override
                    public void onDateReturn(String transNo, Map<String, Object> res) {
                        if (res.get(Conif.NET_STATUS).equals(Conif.NET_STATUS_SUCCESS)) {
                            ResultUtils.getStringFromResult(res, "praise_count");
                            String see_counts = ResultUtils.getStringFromResult(res, "view_count");
                            // An empty count keeps the last shown text.
                            if (!StringUtils.isEmpty(see_counts)) {
                                viewUtils.setText(R.id.tv_push_people, String.format("观看人数：%s", see_counts));
                            }
                        }
                    }
                });
            } catch (LibException e) {
                LogUtils.exception(e);
            }
            handler.postDelayed(this, polingIntervalTime);
        }
    };


    /**
     * Opened by the handler on a push error event; any button stops the push and closes the
     * screen.
     */
    public void createPushErrorDialog() {
        DialogUtils.dialogSigleButtonMessage(VideoPushActivity.this, "温馨提示", "直播异常结束",
                new CustomeDialog.OnCustomeDialogClickListener() {

                    @Override
                    public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
                        videoPush.stopPush(CameraID);
                        stopPushTime();
                        finish();
                    }
                });
    }


    private MyHandler handler = new MyHandler(VideoPushActivity.this);

    /**
     * Static with only a weak reference, so queued messages and runnables do not keep a finished
     * activity alive; messages after it is collected are ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<VideoPushActivity> mActivityReference;

        MyHandler(VideoPushActivity activity) {
            mActivityReference = new WeakReference<VideoPushActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final VideoPushActivity activity = mActivityReference.get();
            LogUtils.info(msg.what);
            if (activity == null) {
                return;
            }
            // 推流事件码
            switch (msg.what) {
                // Connect success and end of waiting hide the spinner; connect failure and waiting
                // show it; a push error opens the error dialog; other codes are ignored.
                case E_Event_Code.E_Event_Code_Server_Connect_Succeed:
                    activity.closeLodingAnimale();
                    break;
                case E_Event_Code.E_Event_Code_Server_Connect_Failed:
                    activity.startLodingAnimale();
                    break;
                case E_Event_Code.E_Event_Code_WaitData:
                    activity.startLodingAnimale();
                    break;
                case E_Event_Code.E_Event_Code_CancelWaitData:
                    activity.closeLodingAnimale();
                    break;
                case E_Event_Code.E_Event_Code_Active_Push_Error:
                    activity.createPushErrorDialog();
                    break;
                default:
                    break;
            }
        }
    }

}
