package cn.sharesdk.tencent.qq;

/**
 * Stand-in of the ShareSDK share service: the name of the QQ platform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
