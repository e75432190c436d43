/*
 * Sends an account name and password as a JSON POST body and, on success, turns the response body
 * into a Session that it stores as the logged-in state before notifying the listener. Set the
 * account, password and listener before the request runs, since both outcomes call the listener
 * without a null check.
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

public class LoginRequest extends BaseRequest {

    public interface OnLoginFinishedListener {
        void onLoginFinished(Response response, Session session);
    }

    private String mAccount;
    private String mPassword;
    private OnLoginFinishedListener mListener;

    public LoginRequest() {
        super(ApiType.LOGIN, HttpManager.POST);
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setListener(OnLoginFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // org.json drops a key whose value is null, so an unset account or password leaves
        // "username" or "password" out of the body.
        jsonObject.put("username", mAccount);
        jsonObject.put("password", mPassword);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here, before any session or login
        // flag is changed.
        JSONObject jsonObject = new JSONObject(response.getBody());
        Session session = BuilderUnit.build(SessionBuilder.class, jsonObject);
        BaseApplication.getConfigManager().setSession(session);
        BaseApplication.getConfigManager().setLogined(true);
        // Default headers are reset only after the session and flag are stored, so anything they
        // read from the config manager already sees the new login.
        BaseApplication.getHttpManager().initDefaultHeaders();
        mListener.onLoginFinished(response, session);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Failure passes a null session, so the listener must check it before use.
        mListener.onLoginFinished(response, null);
    }

}
