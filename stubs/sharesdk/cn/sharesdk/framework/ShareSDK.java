package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), with the members the app
 * calls. No share or sign-in service is reached: getPlatform hands out one Platform per name for
 * the process, whose showUser answers with a user made from the device (see Platform).
 */
public class ShareSDK {
    static Context context;
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Keeps the application context, which Platform.showUser reads the device's ANDROID_ID from.
     */
    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Nothing to release: the platforms and their signed-in users stay for the process.
     */
    public static void stopSDK(Context c) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
