package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in of the ShareSDK share service: the result callbacks of a share.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
