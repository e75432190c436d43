/*
 * Sends the user name in a PUT body and passes the response to one listener on success or failure,
 * without parsing it or changing stored state.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountRequest extends BaseRequest {

    public interface OnUpdateAccountFinishedListener {
        void onUpdateAccountFinished(Response response);
    }

    private String mUserName;
    private OnUpdateAccountFinishedListener mListener;

    public UpdateAccountRequest() {
        super(ApiType.UPDATE_ACCOUNT, HttpManager.PUT);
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
        // A null user name removes the key, so the body becomes the empty object {}.
        jsonObject.put("username", mUserName);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onUpdateAccountFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        // The listener is called without a null check, so it must be set before the request
        // completes; success and failure look the same from its arguments.
        mListener.onUpdateAccountFinished(response);
    }

}
