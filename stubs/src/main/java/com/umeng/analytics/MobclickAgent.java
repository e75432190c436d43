package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in of the Umeng analytics SDK: there is no analytics service here, so fetching the
 * online configuration does nothing.
 */
public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }
}
