package com.garnonia.luyan.VideoPlay.view.setting;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garnonia.luyan.VideoPlay.model.PlayDataBean;
import com.garnonia.luyan.base.BaseActivity;

import java.util.List;

/**
 * Base of the screens that play a replay. intPlay plays the newest entry of the play list in a
 * VideoView. A tap on the player shows or hides its controls, a double tap switches between the
 * portrait layout and landscape full screen, and Back in full screen returns to portrait. While
 * playing, updateHadByTime gets the play position every second.
 */
public abstract class PlaySetting extends BaseActivity {

    private static final long PROGRESS_INTERVAL = 1000;

    protected List<PlayDataBean> playDataBeanList;

    protected VideoView videoPlayView;

    private MediaController mediaController;

    private boolean isFullScreen = false;

    /**
     * The player area's height in portrait, restored when full screen ends.
     */
    private int portraitHeight;

    private Handler handler = new Handler();

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoPlayView.isPlaying()) {
                updateHadByTime(videoPlayView.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Plays the last entry of list in the VideoView with id playerViewId. Each call restarts the
     * player with the list's newest entry.
     */
    public void intPlay(Activity activity, int playerViewId, List<PlayDataBean> list) {
        if (videoPlayView == null) {
            videoPlayView = (VideoView) activity.findViewById(playerViewId);
            mediaController = new MediaController(activity);
            videoPlayView.setMediaController(mediaController);
            final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (isFullScreen) {
                        showPortraitScreenFunction();
                    } else {
                        showLandscapeFullScreenFunction();
                    }
                    return true;
                }
            });
            videoPlayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return true;
                }
            });
        }
        PlayDataBean bean = list.get(list.size() - 1);
        videoPlayView.setVideoURI(Uri.parse(bean.getUrl()));
        if (bean.getPosition() > 0) {
            videoPlayView.seekTo(bean.getPosition());
        }
        videoPlayView.start();
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    /**
     * Portrait: the player area gets its height back and the status bar returns. Subclasses show
     * their own views again and call super.
     */
    public void showPortraitScreenFunction() {
        isFullScreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View area = (View) videoPlayView.getParent();
        area.getLayoutParams().height = portraitHeight;
        area.requestLayout();
    }

    /**
     * Landscape full screen: the player area fills the window. Subclasses hide their own views and
     * call super.
     */
    public void showLandscapeFullScreenFunction() {
        isFullScreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View area = (View) videoPlayView.getParent();
        portraitHeight = area.getLayoutParams().height;
        area.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        area.requestLayout();
    }

    /**
     * Called every second while the player plays, with its position in ms. Nothing to do here.
     */
    public void updateHadByTime(int currentTime) {
    }

    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            showPortraitScreenFunction();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressTask);
        if (videoPlayView != null) {
            videoPlayView.stopPlayback();
        }
    }
}
