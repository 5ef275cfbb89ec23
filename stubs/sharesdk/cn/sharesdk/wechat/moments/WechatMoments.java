package cn.sharesdk.wechat.moments;

/**
 * Stand-in for ShareSDK's WechatMoments platform class: only its NAME, which the app hands to
 * OnekeyShare.setPlatform.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
