package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb: the signed-in user of a Platform, filled by
 * Platform.showUser. Empty strings while nobody is signed in; gender and icon are always empty.
 */
public class PlatformDb {
    String userId = "";
    String userName = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }
}
