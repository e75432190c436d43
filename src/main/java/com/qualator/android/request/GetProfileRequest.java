/*
 * Fetches profile data with a parameterless GET to ApiType.GET_PROFILE. It builds a Profile from
 * the entire JSON body and returns it through OnGetProfileFinishedListener.
 */
package com.qualator.android.request;

import com.qualator.android.api.Profile;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.ProfileBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileRequest extends BaseRequest {

    private OnGetProfileFinishedListener mListener;

    public GetProfileRequest() {
        super(ApiType.GET_PROFILE, HttpManager.GET);
    }

    public void setListener(OnGetProfileFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        // No query parameters are needed, so an empty object is returned.
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here, before any listener call.
        JSONObject jsonResponse = new JSONObject(response.getBody());
        Profile profile = BuilderUnit.build(ProfileBuilder.class, jsonResponse);
        mListener.onGetProfileFinished(response, profile);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Failure reports a null Profile alongside the response, so callers must null-check it
        // before reading its fields.
        mListener.onGetProfileFinished(response, null);
    }

    /** 接口 */
    public interface OnGetProfileFinishedListener {

        public abstract void onGetProfileFinished(Response response, Profile profile);

    }

}
