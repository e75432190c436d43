package com.qualator.android.request;

import com.qualator.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountRequest extends BaseRequest {

    public interface OnUpdateAccountFinishedListener {
        void onUpdateAccountFinished(Response response);
    }

    private String mUserName;
    private OnUpdateAccountFinishedListener mListener;

    public UpdateAccountRequest() {
        super("/v1/accounts/edit", 2);
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setListener(OnUpdateAccountFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null name removes the key, which leaves an empty body rather than a null username.
        jsonObject.put("username", mUserName);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // Nothing local is updated on success; only the callback runs.
        mListener.onUpdateAccountFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onUpdateAccountFinished(response);
    }

}
