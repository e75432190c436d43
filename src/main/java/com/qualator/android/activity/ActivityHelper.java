/*
 * Static helpers shared by the activities. BaseActivity and BaseFragmentActivity keep a
 * process-wide stack of live activities up to date from their create and destroy callbacks. The
 * other helpers open the screen a push payload names, load a WebView with the stored session token
 * as a header, and start the camera or gallery. When a picked image comes back, getFilePath turns
 * its Uri into a file path; for camera captures the caller keeps the path that openImageCapture
 * returned.
 */
package com.qualator.android.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qualator.android.base.BaseApplication;
import com.qualator.android.constant.AppConstant;
import com.qualator.android.constant.PushType;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHelper {

    /**
     * Kept in creation order: push appends and pop removes the first equal entry, so the last
     * element is the newest activity not yet destroyed.
     */
    private static final LinkedList<Activity> sActivityStack = new LinkedList<Activity>();

    public static void pushActivity(Activity activity) {
        sActivityStack.add(activity);
    }

    public static void popActivity(Activity activity) {
        sActivityStack.remove(activity);
    }

    public static Activity getTopActivity() {
        // Returns null when no activity is on the stack, for example before the first
        // BaseActivity's onCreate or after every one is destroyed.
        return sActivityStack.isEmpty() ? null : sActivityStack.getLast();
    }

    /**
     * Opens the screen a push message points to. extras is JSON: {"type":1,"id":"..."} for an
     * order, {"type":2,"id":12} for a discount.
     */
    public static void openPushTarget(Activity activity, String extras) {
        if (activity == null || TextUtils.isEmpty(extras)) {
            return;
        }
        // A payload that is not valid JSON throws JSONException, which the empty catch swallows,
        // so nothing opens.
        try {
            JSONObject json = new JSONObject(extras);
            // optInt gives 0 when "type" is missing or not numeric. A type matching neither
            // constant leaves intent null, so nothing is started.
            int type = json.optInt("type");
            Intent intent = null;
            if (type == PushType.ORDER) {
                intent = new Intent(activity, OrderDetailActivity.class);
                // The order id goes in as a String and the discount id as an int, so each target
                // screen must read "id" with the matching getter.
                intent.putExtra("id", json.optString("id"));
            } else if (type == PushType.DISCOUNT) {
                intent = new Intent(activity, DiscountDetailActivity.class);
                intent.putExtra("id", json.optInt("id"));
            }
            if (intent != null) {
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
        }
    }

    public static void loadUrlWithHeader(WebView webView, String url) {
        Map<String, String> headers = new HashMap<String, String>();
        // The token is read from the current session on every call, so a later login is used
        // without reconfiguring the WebView.
        headers.put("Http-X-User-Access-Token", BaseApplication.getConfigManager().getSession().getToken());
        webView.loadUrl(url, headers);
    }

    /**
     * Starts the camera writing to a new file and returns that file's absolute path.
     */
    public static String openImageCapture(Activity activity, int requestCode) {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstant.EXT_STORAGE_DIR);
        // mkdirs does nothing when the folder already exists, and its result is not checked.
        dir.mkdirs();
        // The name comes from the millisecond clock, so two captures clash only if they start
        // within the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        // The camera writes to this file only after it finishes, so callers must store the path
        // and read the file when the result for requestCode arrives.
        return file.getAbsolutePath();
    }

    public static void openPhotoLibrary(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // path stays null when the query returns no cursor or no rows.
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
