/*
 * Posts the device's push id together with a fixed device type and forwards the response to one
 * listener whatever the outcome.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceRequest extends BaseRequest {

    public interface OnUpdateDeviceFinishedListener {
        void onUpdateDeviceFinished(Response response);
    }

    private String mPushId;
    private OnUpdateDeviceFinishedListener mListener;

    public UpdateDeviceRequest() {
        super(ApiType.UPDATE_DEVICE, HttpManager.POST);
    }

    public void setPushId(String pushId) {
        mPushId = pushId;
    }

    public void setListener(OnUpdateDeviceFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The device type is always the literal "android"; only the push id varies between
        // requests.
        jsonObject.put("device_type", "android");
        // If setPushId was never called the field is null and org.json omits "push_id", so the
        // body holds only "device_type".
        jsonObject.put("push_id", mPushId);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onUpdateDeviceFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Same callback as success; the listener inspects the response to tell them apart.
        mListener.onUpdateDeviceFinished(response);
    }

}
