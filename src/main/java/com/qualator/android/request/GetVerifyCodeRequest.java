/*
 * Sends a POST to ApiType.GET_VERIFY_CODE carrying a phone number and an SMS template name. No
 * response body is parsed, and the listener receives only the Response, on success and failure
 * alike.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeRequest extends BaseRequest {

    private String mPhone;
    private String mTemplate;

    private OnGetVerifyCodeFinishedListener mListener;

    public GetVerifyCodeRequest() {
        super(ApiType.GET_VERIFY_CODE, HttpManager.POST);
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setTemplate(String template) {
        mTemplate = template;
    }

    public void setListener(OnGetVerifyCodeFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("mobile", mPhone);
        // A null phone or template removes the matching key instead of sending null.
        jsonRequest.put("sms_template", mTemplate);
        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The same callback serves both outcomes, so the listener must tell success from failure
        // through the Response itself.
        mListener.onGetVerifyCodeFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onGetVerifyCodeFinished(response);
    }

    /** 接口 */
    public interface OnGetVerifyCodeFinishedListener {

        public abstract void onGetVerifyCodeFinished(Response response);

    }

}
