package cn.sharesdk.sina.weibo;

/**
 * Stand-in of the ShareSDK share service: the name of the SinaWeibo platform.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
