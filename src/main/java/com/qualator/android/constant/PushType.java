/*
 * Integer codes distinguishing order pushes from discount pushes.
 */
package com.qualator.android.constant;

public final class PushType {

    public static final int ORDER = 0x01;

    public static final int DISCOUNT = 0x02;

}
