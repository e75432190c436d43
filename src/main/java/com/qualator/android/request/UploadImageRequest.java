/*
 * Uploads one image file under the form field "file" and, on success, reads the "url" and
 * "save_name" strings from the JSON response for the listener. Failure reports null for both.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageRequest extends BaseRequest {

    public interface OnUploadImageFinishedListener {
        void onUploadImageFinished(Response response, String url, String saveName);
    }

    private String mImagePath;
    private OnUploadImageFinishedListener mListener;

    public UploadImageRequest() {
        // This class supplies its content through onUploadFiles rather than overriding
        // onBuildRequest.
        super(ApiType.UPLOAD_IMAGE, HttpManager.UPLOAD);
    }

    public void setImagePath(String path) {
        mImagePath = path;
    }

    public void setListener(OnUploadImageFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public Map<String, File> onUploadFiles() {
        Map<String, File> files = new HashMap<String, File>();
        // new File throws NullPointerException if setImagePath was never called; whether the file
        // exists is not checked here.
        files.put("file", new File(mImagePath));
        return files;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optString returns an empty string for a missing key, so a success without "url" gives ""
        // rather than null; null appears only on failure.
        String url = jsonObject.optString("url");
        String saveName = jsonObject.optString("save_name");
        mListener.onUploadImageFinished(response, url, saveName);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onUploadImageFinished(response, null, null);
    }

}
