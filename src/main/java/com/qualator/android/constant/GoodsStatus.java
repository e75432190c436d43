/*
 * Integer codes for whether a goods item is on or off.
 */
package com.qualator.android.constant;

public final class GoodsStatus {

    public static final int ON = 0x01;

    public static final int OFF = 0x00;

}
