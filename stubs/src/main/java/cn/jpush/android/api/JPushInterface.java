/*
 * Mimics JPush, but the registration id is a random UUID kept in preferences rather than one
 * assigned by the push server, and onResume and onPause do nothing.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in of the JPush push service SDK, which no registry serves: the broadcast actions and
 * extras the app reads, a registration id kept per install, and notification clearing.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.api.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA";

    public static String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String id = preferences.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registration_id", id).commit();
        }
        return id;
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
