/*
 * Application subclass that publishes itself through a static field, starts the video layer when
 * the process is created and stops it in onTerminate. It also offers a registration step that runs
 * only when no token has been stored yet.
 */
package com.garnonia.luyan.app;

import com.norbenia.projectframe.app.LibContext;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.VideoControl;

public class AppContext extends LibContext {

    /**
     * Assigned in onCreate. Android runs Application.onCreate before any activity, so activities
     * such as AppStart can read it, but code that runs earlier would see null.
     */
    public static AppContext appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        VideoControl.getInstance().api_initialize();
    }

    /**
     * Reads the "token" preference and calls DataControl's registration only when
     * StringUtils.isEmpty reports it empty. A LibException from either step is logged and not
     * rethrown, so a failed registration never stops the caller.
     */
    public void driverRegister() {
        try {
            SharedPreferUtils sharedPreferUtils = SharedPreferUtils.getInstanse(this);
            String token = sharedPreferUtils.getString("token");
            if (StringUtils.isEmpty(token)) {
                DataControl.getInstance().driverRegister();
            }
        } catch (LibException e) {
            LogUtils.exception(e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        VideoControl.getInstance().api_uninitialize();
    }
}
