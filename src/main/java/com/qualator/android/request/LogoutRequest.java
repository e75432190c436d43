/*
 * Posts an empty JSON body and, on success, replaces the stored session with a fresh Session,
 * clears the logged-in flag and removes the default headers before calling the listener. A failure
 * leaves all stored state as it was.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.api.Session;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest extends BaseRequest {

    public interface OnLogoutFinishedListener {
        void onLogoutFinished(Response response);
    }

    private OnLogoutFinishedListener mListener;

    public LogoutRequest() {
        super(ApiType.LOGOUT, HttpManager.POST);
    }

    public void setListener(OnLogoutFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        BaseApplication.getConfigManager().setSession(new Session());
        BaseApplication.getConfigManager().setLogined(false);
        BaseApplication.getHttpManager().removeDefaultHeaders();
        mListener.onLogoutFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Both outcomes reach the same callback with only the response, so the listener has to
        // inspect the response to tell them apart.
        mListener.onLogoutFinished(response);
    }

}
