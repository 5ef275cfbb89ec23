package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat (friends) platform class: only its NAME, which the app hands to
 * ShareSDK.getPlatform and OnekeyShare.setPlatform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
