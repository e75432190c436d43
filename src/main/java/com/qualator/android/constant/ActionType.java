/*
 * Two constant action strings, one for account updates and one for device updates.
 */
package com.qualator.android.constant;

public final class ActionType {

    public static final String UPDATE_ACCOUNT = "com.qualator.android.UPDATE_ACCOUNT";

    public static final String UPDATE_DEVICE = "com.qualator.android.UPDATE_DEVICE";

}
