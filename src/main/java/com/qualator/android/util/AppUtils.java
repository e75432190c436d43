/*
 * Static UI helpers: short toasts from a string or a resource id, an alert with only an OK button,
 * an error toast for a Response, a check of whether this app's process is in the foreground, and
 * hiding the soft keyboard.
 */
package com.qualator.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.qualator.android.api.Response;

import java.util.List;

public class AppUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context context, int resId) {
        // A null click listener makes OK simply dismiss the dialog.
        new AlertDialog.Builder(context).setMessage(resId)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    // The message is the server's, or network_error / json_parse_error from HttpManager.
    public static void handleErrorResponse(Context context, Response response) {
        showToast(context, response.getMessage());
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not in the foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process whose name equals the package name counts, and it must be exactly
                // IMPORTANCE_FOREGROUND. A process that is visible but not in front reports
                // IMPORTANCE_VISIBLE, so the result is false.
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view nothing happens, even if the keyboard is showing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
