/*
 * Shows the camera preview in a texture view and, while pushing, streams camera frames and
 * microphone audio through VideoControl. When the texture is ready, the front or back camera opens
 * with a 640x480 NV21 preview, and this view is its frame callback. startPush logs into the media
 * server, turns pushing on, sets isPushing and starts an audio thread that records 44.1 kHz mono
 * 16-bit PCM and sends it in 2048-byte chunks. stopPush undoes these steps and also closes the
 * camera. isPushing, isMute and mAudioWorking are read by the audio thread and written from
 * outside it.
 */
package com.garnonia.luyan.widget.layout;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.LinearLayout;

import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.BitmapUtils;
import com.norbenia.projectframe.util.FileUtils;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.control.VideoControl;
import com.garnonia.luyan.widget.push.AutoFitTextureView;
import com.fenriza.garnonia.avdemo.XmlManager;
import com.fenriza.garnonia.basemedia.jniBaseMedia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Description 视频推流
 */
public class VideoPushLayout extends LinearLayout implements TextureView.SurfaceTextureListener, OnDataReturnListener, Camera.PreviewCallback {


    //推流操作
    private AudioRecord mAudioRecord = null;
    /**
     * Non-null once an audio thread has been started, so startAudio starts at most one until
     * closeAudio clears it.
     */
    private Thread mAudioThread;
    /**
     * The audio loop runs while this is 1. It is volatile so the audio thread sees the 0 written
     * by closeAudio.
     */
    private volatile int mAudioWorking = 0;
    /**
     * Chooses the preview rotation in prviewCameraSet: false gives 0 degrees, true gives 90.
     */
    private boolean isRoad = false;  //是否竖屏
    /**
     * Tells prviewCameraSet to stop a running preview before reconfiguring it; closeCamera clears
     * it.
     */
    private boolean mPreviewRunning = false;
    private Camera camera;
    /**
     * Camera index opened by openPreview: 1 for the front camera, 0 for the back.
     */
    private int mCameraId;
    //静音
    private boolean isMute = false;
    //手动聚焦
    private boolean focus_is_manual = false;
    //相机的前后
    private boolean camera_is_Front = false;
    //是否正在推流中
    private volatile boolean isPushing = false;
    /**
     * Replaced by the userId passed to startPush, which is used for the media server login.
     */
    private String UserId = "10010";
    /**
     * File path the asset logo is copied to by setTableLogo.
     */
    private String imagepath = "";

    private Context context;
    private AutoFitTextureView mTextureView;
    private PowerManager powerManager;


    public VideoPushLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoPushLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoPushLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The texture view is screen-wide and three quarters as tall, a 4:3 frame matching the 640x480
     * preview; for example, a width of 1080 gives a height of 810. The wake lock is created once
     * here, and onResume and onPause acquire and release that same lock.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_videopush, this);
        mTextureView = (AutoFitTextureView) findViewById(R.id.textureview);
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setAspectRatio(4,3);
        mTextureView.getLayoutParams().height = (int) (0.75 * ScreenUtils.getScreenW(context));
        mTextureView.getLayoutParams().width = ScreenUtils.getScreenW(context);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "myLock");
        setTableLogo();

    }

    /**
     * Copies the bundled logo asset into a file under the app root and gives that path to
     * XmlManager as the logo. On an IOException the error is logged and no logo path is set, and
     * the stream is closed in finally either way.
     */
    private void setTableLogo() {
        InputStream is = null;
        try {
            is = context.getAssets().open("video_logo.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            imagepath = FileUtils.getAppRoot() + File.separator + "videologo.png";
            LogUtils.info("路径" + imagepath);
            BitmapUtils.bitmapToFile(bitmap, imagepath);
            XmlManager.SetLogoPath("", imagepath);
        } catch (IOException e) {
            LogUtils.exception(e);
        } finally {
            FileUtils.closeIO(is);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openPreview(surface);   //显示自己预览界面

    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView that it may release the SurfaceTexture; the camera is
        // released first so it stops drawing into it.
        closeCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {


    }

    /**
     * If Camera.open fails, camera keeps its previous value, which is null on first use or after
     * closeCamera, and prviewCameraSet then logs and returns.
     */
    private void openPreview(SurfaceTexture surface) {
        if (camera_is_Front) {   //如果是前置摄像头
            mCameraId = 1;
            openCamera(1);
        } else {
            mCameraId = 0;
            openCamera(0);
        }

        prviewCameraSet(surface, isRoad);

    }

    /**
     * 手机亮屏不灭
     */
    PowerManager.WakeLock wakeLock;

    public void onResume() {
        wakeLock.acquire();
    }

    public void onPause() {
        wakeLock.release();
    }


    /**
     * Starts a thread only when none exists, so repeated startPush calls do not create a second
     * recorder loop.
     */
    private void startAudio() {
        if (mAudioThread == null) {
            mAudioThread = new Thread(AudioThread);
            // Set before the thread starts, so a closeAudio right after this still ends the loop.
            // The loop runs until closeAudio sets this back to 0.
            mAudioWorking = 1;
            mAudioThread.start();
        }
    }

    /**
     * The loop checks mAudioWorking, sees 0 and exits, then stops and releases its own recorder.
     * Dropping the thread reference lets a later startAudio create a new thread.
     */
    private void closeAudio() {
        mAudioWorking = 0;
        if (mAudioThread != null) {
            mAudioThread.interrupt();
            mAudioThread = null;
        }
    }


    /**
     * 开始推流
     */
    public void startPush(Handler handler, String Ip, String CameraID, String userId) {
        //获得视频信息回调
        jniBaseMedia.SetMessageHandler(handler);
        // Stored before login because media_server_login reads this field.
        this.UserId = userId;
        VideoControl.getInstance().passHeart_initialize(userId);
        //登录媒体服务器
        VideoControl.getInstance().media_server_login(UserId, Ip);
        //视频推流
        VideoControl.getInstance().pushOnOff(true, CameraID);
        //推流标识
        isPushing = true;
        //音频推流
        startAudio();
    }

    /**
     * 停止推流
     */
    public void stopPush(String CameraID) {
        //推流标识
        isPushing = false;
        //停止推流
        VideoControl.getInstance().pushOnOff(false, CameraID);
        //退出媒体服务器
        VideoControl.getInstance().media_server_logout();
        //关闭麦克风
        closeAudio();
        //关闭摄像头
        closeCamera();
    }

    /**
     * 静音
     */
    public void setMic(boolean isOpen) {
        // The audio thread reads this for each chunk; muted chunks are still sent, filled with
        // zeros.
        isMute = !isOpen;
    }


    /**
     * Any exception from Camera.open, such as a missing permission, is caught and reported by a
     * toast, and the camera field is left unchanged.
     */
    private void openCamera(int cameraId) {
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            TostUtils.showOneToast("请先开启摄像头权限");
        }
    }


    /**
     * The preview callback is removed before stopPreview so no more frames reach onPreviewFrame.
     * The method does nothing when camera is null, so calling it again has no effect.
     */
    public void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            mPreviewRunning = false;
            camera.release();
            camera = null;
        }
    }

    /**
     * Releases the current camera, flips the side flag and opens the other camera on the same
     * SurfaceTexture.
     */
    public void changeCamera() {
        closeCamera();
        camera_is_Front = !camera_is_Front;
        openPreview(mTextureView.getSurfaceTexture());
    }


    /**
     * 打开或关闭闪光灯
     *
     * @param switc 打开为 ture
     */
    public void setFlashLight(boolean switc) {
        // The flash mode is changed only if the system lists FEATURE_CAMERA_FLASH. The parameters
        // are written back either way.
        Camera.Parameters parameters = camera.getParameters();
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {//判断设备是否支持闪光灯
                if (switc) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
        }
        camera.setParameters(parameters);
    }

    /**
     * Sets a fixed 640x480 NV21 preview, JPEG pictures and flash off. Focus is auto or continuous
     * on the back camera, depending on focus_is_manual, and fixed on the front. Each focus mode is
     * applied only if the camera lists it; otherwise the camera's default stays.
     */
    private void prviewCameraSet(SurfaceTexture surface, boolean isRoad) {
        if (camera == null) {
            LogUtils.info("摄像头为空");
            return;
        }
        if (mPreviewRunning) {
            LogUtils.info("正在运行，停止预览");
            camera.stopPreview();
        }
        mPreviewRunning = true;
        Camera.Parameters parameters = camera.getParameters();

        //获取支持预览大小
        camera.getParameters().getSupportedPreviewSizes();
        //获取支持图片大小
        camera.getParameters().getSupportedPictureSizes();
        //获取支持的聚焦模式
        List<String> listFocusMode = camera.getParameters().getSupportedFocusModes();
        //预览图片大小
        parameters.setPreviewSize(640, 480);
        //surfaceview上的预览图片格式 ImageFormat.NV21表示17
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPictureFormat(ImageFormat.JPEG);
        //关闭闪光灯
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        if (!camera_is_Front) {
            if (focus_is_manual) {  //手动对焦
                if (listFocusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            } else {
                if (listFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) { //连续对焦
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }
        } else {
            //前置摄像头固定对焦
            if (listFocusMode.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            }

        }

        // isRoad false sets 0 degrees for both the on-screen preview and picture rotation; true
        // sets 90 degrees.
        if (!isRoad) {  //横屏
            parameters.set("rotation", 0);
            camera.setDisplayOrientation(0);
            parameters.setRotation(0);
        } else {
            parameters.set("rotation", 90);
            camera.setDisplayOrientation(90);
            parameters.setRotation(90);
        }
        // The callback and texture are attached before the parameters and startPreview. An
        // exception, such as an IOException from setPreviewTexture, is logged and the preview does
        // not start.
        try {
            camera.setPreviewCallback(this);
            camera.setPreviewTexture(surface);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.exception(e);
        }

    }


    //音频推流
    private Runnable AudioThread = new Runnable() {
        @Override
        public void run() {
            // n counts the bytes waiting in abuffer that have not been sent yet.
            int n = 0;
            byte[] abuffer = new byte[204800];
            // 设置线程的优先级
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            int bufferRead = 0;
            // bufferSize is the minimum record buffer for 44100 Hz mono 16-bit audio; the recorder
            // is given ten times that.
            final int bufferSize = AudioRecord.getMinBufferSize(
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
            );

            byte[] tempBuffer = new byte[bufferSize];
            // A new recorder is built only when no earlier recorder remains in the field.
            if (null == mAudioRecord) {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize * 10);
            }

            try {
                mAudioRecord.startRecording();
            } catch (final IllegalStateException e) {
                e.printStackTrace();
                // The recorder can't start, e.g. without the microphone permission: it is released,
                // the thread ends without sending audio, and the user is told.
                mAudioRecord.release();
                mAudioRecord = null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        TostUtils.showOneToast("请先开启麦克风权限");
                    }
                });
                return;
            }

            while (mAudioWorking == 1) {
                // While not pushing, the loop spins without reading, and mAudioRecord keeps
                // recording.
                if (!isPushing) { //不推流状态下不读取
                    continue;
                }
                // Asks for half of tempBuffer's size, so each read fits in tempBuffer.
                bufferRead = mAudioRecord.read(tempBuffer, 0, bufferSize / 2);

                // Checks the working flag again after the blocking read. Zero or negative results,
                // which are error codes, are skipped.
                if ((mAudioWorking == 0) || bufferRead <= 0) {
                    continue;
                }

                // Appends the new samples to abuffer after the n bytes already waiting.
                System.arraycopy(tempBuffer, 0, abuffer, n, bufferRead);
                n += bufferRead;
                // 按2048字节分块推送缓存中的音频数据
                while (n > 2048) {
                    System.arraycopy(abuffer, 0, tempBuffer, 0, 2048);
                    System.arraycopy(abuffer, 2048, abuffer, 0, n - 2048);
                    n = n - 2048;

                    if (isMute) { //静音状态下发送空数据
                        Arrays.fill(tempBuffer, (byte) 0);
                    }

                    // tempBuffer is reused to hold the chunk and is overwritten by the next read.
                    VideoControl.getInstance().pushAudioData(tempBuffer, 2048);
                }


            }
            // Runs after closeAudio ends the loop; the recorder is released and the field cleared,
            // so a later start builds a new one.
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
            mAudioWorking = 0;
        }
    };

    @Override
    public void onDateReturn(String id, Map<String, Object> result) {

    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isPushing) {
            // A 640x480 NV21 frame is 640 * 480 * 3 / 2 = 460800 bytes, and data.length passes
            // that size to pushVideoData.
            VideoControl.getInstance().pushVideoData(data, data.length, 1000, 0);
        }
    }
}
