package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), with the members the app
 * calls. showUser signs in without any client or web page: the user id is the platform's name and
 * the device's ANDROID_ID (name + "_" + ANDROID_ID, e.g. "QQ_9774d56d682e549c"), the user name is
 * the platform's name, gender and icon are empty. From then on isAuthValid is true until
 * removeAccount.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authValid;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    /**
     * No client app exists here to sign in through, so the choice changes nothing.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in and answers onComplete(this, ACTION_USER_INFOR, an empty map) posted to the main
     * looper, as the real SDK answers after its round trip; the user is in getDb(). account is
     * not used (the app passes null: the signed-in user).
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.userId = name + "_" + Settings.Secure.getString(
                        ShareSDK.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                db.userName = name;
                authValid = true;
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * Signs out: the db is emptied and isAuthValid is false. removeCookie is not used.
     */
    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db.userId = "";
        db.userName = "";
    }
}
