/*
 * Posts the old, new and confirmation passwords and, on success, rebuilds the Session from the
 * response body and stores it as logged in, in the same steps as a login. The listener gets only
 * the response; the parsed session reaches callers only through the config manager. Set all three
 * passwords and the listener before the request runs.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.api.Session;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.SessionBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends BaseRequest {

    public interface OnResetPasswordFinishedListener {
        void onResetPasswordFinished(Response response);
    }

    private String mOldPassword;
    private String mNewPassword;
    private String mConfirmPassword;
    private OnResetPasswordFinishedListener mListener;

    public ResetPasswordRequest() {
        super(ApiType.RESET_PASSWORD, HttpManager.POST);
    }

    public void setOldPassword(String oldPassword) {
        mOldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        mNewPassword = newPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        mConfirmPassword = confirmPassword;
    }

    public void setListener(OnResetPasswordFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        // The three values are sent as set: this class does not compare the new password with its
        // confirmation, and a null value drops its key from the body.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("old_password", mOldPassword);
        jsonObject.put("new_password", mNewPassword);
        jsonObject.put("new_password_confirm", mConfirmPassword);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here, before the stored session,
        // flag or headers change.
        JSONObject jsonObject = new JSONObject(response.getBody());
        Session session = BuilderUnit.build(SessionBuilder.class, jsonObject);
        BaseApplication.getConfigManager().setSession(session);
        BaseApplication.getConfigManager().setLogined(true);
        BaseApplication.getHttpManager().initDefaultHeaders();
        mListener.onResetPasswordFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Failure leaves the stored session, login flag and headers untouched.
        mListener.onResetPasswordFinished(response);
    }

}
