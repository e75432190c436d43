/*
 * Manager state codes: not activated, without a shop, or with one.
 */
package com.qualator.android.constant;

public final class ManagerStatus {

    public static final int NOT_ACTIVATED = -0x01;

    public static final int NOT_SHOP = 0x00;

    public static final int HAS_SHOP = 0x01;

}
