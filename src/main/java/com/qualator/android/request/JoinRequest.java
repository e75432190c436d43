/*
 * Submits account, password and SMS code by POST to ApiType.JOIN. On success it builds a Session
 * from the JSON body and stores it through the config manager. It also sets the logged-in flag and
 * refreshes the HTTP manager's default headers before notifying the listener. On failure nothing
 * is stored and the listener gets a null Session.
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

public class JoinRequest extends BaseRequest {

    private String mAccount;
    private String mPassword;
    private String mSmsCode;

    private OnJoinFinishedListener mListener;

    public JoinRequest() {
        super(ApiType.JOIN, HttpManager.POST);
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setSmsCode(String smsCode) {
        mSmsCode = smsCode;
    }

    public void setListener(OnJoinFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // The account is sent under the "username" key, and null fields drop their key from the
        // object.
        jsonRequest.put("username", mAccount);
        jsonRequest.put("password", mPassword);
        jsonRequest.put("sms_code", mSmsCode);
        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getBody());
        Session session = BuilderUnit.build(SessionBuilder.class, jsonResponse);
        // Cache session & change auth state
        BaseApplication.getConfigManager().setSession(session);
        BaseApplication.getConfigManager().setLogined(true);
        // Called only after the session and login flag are set, so any header built from that
        // state sees the new values.
        BaseApplication.getHttpManager().initDefaultHeaders();
        // The listener runs last, so the session, the login flag and the headers are all updated
        // by then.
        mListener.onJoinFinished(response, session);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Failure leaves the stored session and the login flag untouched.
        mListener.onJoinFinished(response, null);
    }

    /** 接口 */
    public interface OnJoinFinishedListener {

        public abstract void onJoinFinished(Response response, Session session);

    }
}
