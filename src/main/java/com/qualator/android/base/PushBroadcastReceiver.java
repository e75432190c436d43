/*
 * Handles broadcasts from the JPush SDK and branches on the intent action. A registration-id
 * broadcast is turned into a local ActionType.UPDATE_DEVICE broadcast. A received notification is
 * removed from the tray and shown as a dialog, but only while the app is in the foreground. An
 * opened notification launches SplashActivity and hands the push extras to
 * ActivityHelper.openPushTarget. Any other action is ignored. The only data carried through is the
 * alert text and the raw extras string taken from the intent's bundle.
 */
package com.qualator.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.qualator.android.R;
import com.qualator.android.activity.ActivityHelper;
import com.qualator.android.activity.SplashActivity;
import com.qualator.android.constant.ActionType;
import com.qualator.android.util.AppUtils;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The SDK constant is the receiver of equals, so an intent with a null action matches no
        // branch and is ignored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            registration(context, bundle);
        }
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            receivedNotification(context, bundle);
        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            openedNotification(context, bundle);
        }
    }

    private void registration(Context context, Bundle bundle) {
        // The new intent carries no extras; it only tells components registered for UPDATE_DEVICE
        // that a registration id arrived.
        Intent intent = new Intent(ActionType.UPDATE_DEVICE);
        context.sendBroadcast(intent);
    }

    private void receivedNotification(Context context, Bundle bundle) {
        // In the background nothing is done here, so the SDK's tray notification stays and is
        // handled later through the opened branch.
        if (AppUtils.isAppOnForeground(context)) {
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // The tray entry is cleared so the same push does not show both as a tray notification
            // and as the dialog below.
            JPushInterface.clearNotificationById(context, notificationId);
            String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            showNotificationDialog(alert, extras);
        }
    }

    private void showNotificationDialog(String alert, final String extras) {
        // The dialog needs a window, so it is built on the current top activity. The "see" button
        // passes the raw extras string to openPushTarget.
        final Activity topActivity = ActivityHelper.getTopActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(topActivity);
        builder.setMessage(alert);
        builder.setPositiveButton(R.string.see, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityHelper.openPushTarget(topActivity, extras);
            }
        });
        // A null listener means the cancel button just dismisses the dialog.
        builder.setNeutralButton(R.string.cancel, null);
        builder.create().show();
    }

    private void openedNotification(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, SplashActivity.class);
        // NEW_TASK is required because the context here is the receiver's context, not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //若task已存在，则按需重置并调到前台
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // SplashActivity also receives the extras under the "notification" key.
        intent.putExtra("notification", extras);
        context.startActivity(intent);
        
        // startActivity returns before SplashActivity is created, so this yields the activity that
        // was already on top when the call was made.
        Activity topActivity = ActivityHelper.getTopActivity();
        ActivityHelper.openPushTarget(topActivity, extras);
    }

}
