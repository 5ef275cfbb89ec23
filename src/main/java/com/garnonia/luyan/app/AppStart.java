/*
 * Splash screen that shows the start layout full-screen without status-bar tinting, runs a
 * garbage-collection call and the token registration check, fades the root layout in, and then
 * opens MainPageActivity. changeLayout must run before initAnimation, because the animation uses
 * the view that changeLayout looks up. The data callbacks from BaseActivity are left empty.
 */
package com.garnonia.luyan.app;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.util.StackUtils;
import com.norbenia.projectframe.util.SystemUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.ui.activity.MainPageActivity;

import java.util.Map;

public class AppStart extends BaseActivity {

    private RelativeLayout relativeLayout;

    @Override
    protected int setContent() {
        setFullScream();
        // Turned off before the base class builds its status bar, so this screen keeps the plain
        // full-screen look.
        setIsImmerse(false);
        // If MainPageActivity is already on the stack and not finishing, the splash finishes
        // itself. setContent still goes on and returns the layout.
        Activity aty = StackUtils.getInstanse().getActivity(MainPageActivity.class);
        if (aty != null && !aty.isFinishing()) {
            finish();
        }
        SystemUtils.gc(AppContext.appContext);
        // Registration only happens when no token is stored yet; see AppContext.driverRegister.
        AppContext.appContext.driverRegister();
        return R.layout.activity_start;
    }

    @Override
    protected void changeLayout() {
        super.changeLayout();
        // Stored in a field so that initAnimation can animate the same view.
        relativeLayout = (RelativeLayout) viewUtils.getView(R.id.start_layout);
        changeBackground(relativeLayout);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAnimation() {
        // Opacity rises from 0.5 to 1.0 over 2000 ms. The listener's onAnimationEnd then calls
        // redirectTo.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(2000);
        relativeLayout.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redirectTo();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDataOk(String cmdFlag, Map<String, Object> data) {

    }

    @Override
    protected void onDataError(String cmdFlag) {

    }

    /**
     * Empty here. It receives the root layout right after it is found, so a subclass can override
     * it to restyle that layout.
     */
    protected void changeBackground(RelativeLayout relativeLayout) {

    }

    private void redirectTo() {
            viewUtils.intent(this, MainPageActivity.class, true);
    }
}
