package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform class: only its NAME, which the app hands to
 * ShareSDK.getPlatform and OnekeyShare.setPlatform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
