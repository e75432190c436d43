package cn.sharesdk.wechat.moments;

/**
 * Stand-in of the ShareSDK share service: the name of the WechatMoments platform.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
