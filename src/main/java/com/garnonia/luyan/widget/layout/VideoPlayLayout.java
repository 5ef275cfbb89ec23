/*
 * Inflates a layout holding a SurfaceView and hands that view's surface to the native media
 * library, so a remote camera stream is drawn into it. play stores the user id and player id
 * first, because setSurface reads both. It then sets up the heartbeat through VideoControl,
 * registers the message handler and callbacks with jniBaseMedia, binds the surface and starts
 * playback. The surface-created callback calls setSurface again with the stored ids, so the player
 * gets a new Surface whenever the view recreates it. onResume and onPause take and drop a full
 * wake lock so the screen stays on while the view is shown.
 */
package com.garnonia.luyan.widget.layout;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.norbenia.projectframe.util.ScreenUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.control.VideoControl;
import com.fenriza.garnonia.avdemo.XmlManager;
import com.fenriza.garnonia.basemedia.jniBaseMedia;

/**
 * Description:视频播放
 */
public class VideoPlayLayout extends LinearLayout {


    LinearLayout linearLayout;
    SurfaceView surfaceView;
    private Context context;

    private SurfaceView mSurfaceView = null;

    private SurfaceHolder mSurfaceHolder = null;


    /**
     * Player id from the latest play call, used by setSurface to build the surface XML; it stays 0
     * until play runs.
     */
    private int play_id = 0;

    /**
     * Stays empty until play, so a surface created before play is bound with an empty user id and
     * player id 0.
     */
    private String UserId = "";

    public VideoPlayLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_videoplay, this);
        linearLayout = (LinearLayout) findViewById(R.id.videoPlay_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfae_view);

        // mSurfaceView and surfaceView refer to the same view.
        mSurfaceView = (SurfaceView) findViewById(R.id.surfae_view);

        mSurfaceHolder = mSurfaceView.getHolder();

        setListener();


    }

    /**
     * The surface is as tall as the screen and 1.3 times as wide. For example, a height of 1080
     * gives a width of 1404, with the int cast dropping the fraction.
     */
    public void setLayout() {
        surfaceView.getLayoutParams().width = (int) (1.3 * ScreenUtils.getScreenH(context));
        surfaceView.getLayoutParams().height = ScreenUtils.getScreenH(context);

    }


    public void onResume() {
        acquireWakeLock();
        //重新绘制播放界面
        mSurfaceView.refreshDrawableState();

    }

    public void onPause() {
        releaseWakeLock();

    }


    public void play(String ip, String user_id, int iPlayerID, String cameraID, int NetType, Handler mHandler) {
        this.UserId = user_id;
        this.play_id = iPlayerID;
        VideoControl.getInstance().passHeart_initialize(user_id);
        //设置消息回调
        jniBaseMedia.SetMessageHandler(mHandler);
        //设置视频开始回调
        jniBaseMedia.SetLiveVideoStartCallback("LiveVideoStartCallback", 0, 0);
        // Binds the surface before play_video_start so the player has a target when the stream
        // starts.
        setSurface();
        VideoControl.getInstance().play_video_start(ip, iPlayerID, cameraID, NetType);
        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);
    }

    public void pause() {
        VideoControl.getInstance().play_video_pause();
    }


    public void stop(int iPlayerID, String cameraID, int NetType) {
        VideoControl.getInstance().play_video_stop(iPlayerID, cameraID, NetType);
    }

    private void setListener() {
        // 绑定Surface的事件监听
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {


                // Rebinds with the stored UserId and play_id, because a recreated surface is a new
                // Surface object.
                setSurface();


            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {


            }

        });

    }


    /**
     * Sets the user id in XmlManager, builds the XML descriptor for the current player id, and
     * passes it to the native layer together with the holder's current Surface.
     */
    private void setSurface() {
        XmlManager.SetUserId(UserId, 0);
        String sXml = XmlManager.surface(play_id);
        jniBaseMedia.SetSurface(sXml, 2, mSurfaceHolder.getSurface());


    }


    PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    //点亮屏幕保持不锁屏
    public void acquireWakeLock() {
        // The null check lets repeated calls create and acquire only one lock. releaseWakeLock
        // nulls the field, so the next call creates a fresh one.
        if (null == wakeLock) {
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.FULL_WAKE_LOCK,
                    "myTag");
            wakeLock.acquire();
        }
    }

    //释放唤醒锁
    public void releaseWakeLock() {
        // Only a held lock is released and cleared; a lock that is not held is left in the field.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }


}
