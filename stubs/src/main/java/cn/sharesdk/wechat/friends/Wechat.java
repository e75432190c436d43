package cn.sharesdk.wechat.friends;

/**
 * Stand-in of the ShareSDK share service: the name of the Wechat platform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
