/*
 * Declares the app's custom permission name as a string constant for code to reference.
 */
package com.qualator.android;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.qualator.android.permission.JPUSH_MESSAGE";
    }
}
