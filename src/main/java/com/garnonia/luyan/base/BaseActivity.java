/*
 * Common base for the app's activities. It decodes two placeholder bitmaps while the layout is set
 * up, and on KitKat and later it applies a translucent, tinted status bar unless a subclass has
 * turned immersion off. It reports resume and pause to Umeng analytics. It closes the loading
 * dialog whenever data returns or an error is printed through printLog. Its onClick finishes the
 * activity for the action-bar back button, after a fast-click guard.
 */
package com.garnonia.luyan.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.norbenia.projectframe.base.activity.LibBaseActivity;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public abstract class BaseActivity extends LibBaseActivity {

    /**
     * Decoded in changeLayout and recycled in onDestroy. It can only be used between those two
     * calls.
     */
    protected Bitmap defaultHead;

    protected Bitmap defaultVideo;

    /**
     * Created only inside ImmerseLayout when both the version check and isImmerse pass, and null
     * otherwise.
     */
    SystemBarTintManager tintManager;

    /**
     * Defaults to true. It only takes effect if it is changed before ImmerseLayout runs, which
     * AppStart does from setContent.
     */
    private boolean isImmerse = true;

    @Override
    protected void changeLayout() {
        defaultHead = BitmapFactory.decodeResource(AppContext.resources, R.mipmap.icon_default_head);
        defaultVideo = BitmapFactory.decodeResource(AppContext.resources, R.drawable.img_video_default);

    }

    @Override
    public void ImmerseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isImmerse) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            setStateBarIsActivation(true);
            // 设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.color5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // When isFastClick reports a repeated click, the whole handler is skipped, including
        // hiding the keyboard.
        if (!viewUtils.isFastClick()) {
            viewUtils.hideInput(v);
            switch (v.getId()) {
                case R.id.iv_actionbar_return:
                    finish();
                    break;
            }
        }
    }

    public void hidenKyeBoard() {
        // Both the focused view and its window token are checked, because hideSoftInputFromWindow
        // needs a token. With nothing focused, the method does nothing.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDateReturn(String requestCode, Map<String, Object> datas) {
        // The loading dialog is closed before the result is passed to the library, so every
        // response ends the loading state.
        DialogUtils.closeLoding();
        super.onDateReturn(requestCode, datas);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycle frees the bitmap's pixel memory, and the field is nulled so the freed bitmap
        // cannot be drawn again.
        defaultHead.recycle();
        defaultHead = null;
    }

    public void setIsImmerse(boolean isImmerse) {
        this.isImmerse = isImmerse;
    }

    /**
     * 设置状态栏是否激活
     *
     * @param isActivation true 激活，false 关闭
     */
    public void setStateBarIsActivation(boolean isActivation) {
        // Uses the same guard as ImmerseLayout. It must be called only after ImmerseLayout has
        // created tintManager, because before that the field is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isImmerse) {
            tintManager.setStatusBarTintEnabled(isActivation);
        }
    }

    /**
     * Shared failure path: it shows the string resource as a single toast, logs the exception and
     * closes the loading dialog.
     */
    public void printLog(int toastMessage, Exception e) {
        TostUtils.showOneToast(viewUtils.getString(toastMessage));
        LogUtils.exception(e);
        DialogUtils.closeLoding();
    }
}
