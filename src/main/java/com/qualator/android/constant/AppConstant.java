/*
 * Application-wide settings: the charset name, the API base address, a splash delay value, a
 * storage folder name and web page addresses, some of which are format templates.
 */
package com.qualator.android.constant;

public final class AppConstant {

    public static final String DEFAULT_CHARSET = "utf-8";

    public static final String APP_WEB_URL = "https://api.app.sample-mall.example";

    public static final int SPLASH_DELAY_TIME = 3000;

    /**
     * Ends with a separator so a file name can be appended directly.
     */
    public static final String EXT_STORAGE_DIR = "qualator/";

    public static final String AGREEMENT_WEB_URL = "http://passport.sample-mall.example/agreement";

    public static final String HELP_WEB_URL = "http://shop.sample-mall.example/help/app";

    public static final String EXCHANGE_WEB_URL = "http://my.sample-mall.example/exchange";

    public static final String ALLIANCE_WEB_URL = "http://shop.admin.sample-mall.example/alliance";

    public static final String EXPRESS_WEB_URL = "http://shop.admin.sample-mall.example/order/expressdetail/%s";

    public static final String SHOP_WEB_URL = "http://shop.sample-mall.example/%d";

    public static final String PREVIEW_GOODS_WEB_URL = "http://shop.admin.sample-mall.example/goods/%d";

    /**
     * Two %d slots: the first argument fills the segment before /goods/, the second the one after.
     */
    public static final String SHOP_GOODS_WEB_URL = "http://shop.sample-mall.example/%d/goods/%d";

}
