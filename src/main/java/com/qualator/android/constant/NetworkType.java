/*
 * Integer codes for the connection kind: none, Wi-Fi or mobile.
 */
package com.qualator.android.constant;

public final class NetworkType {

    public static final int NONE = 0x00;

    public static final int WIFI = 0x01;

    public static final int MOBILE = 0x02;

}
