/*
 * Loads home data with a parameterless GET to ApiType.GET_HOME and reports it through
 * OnGetHomeFinishedListener. The whole response body, not a nested key, is parsed as one JSON
 * object and built into a Home.
 */
package com.qualator.android.request;

import com.qualator.android.api.Home;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.HomeBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeRequest extends BaseRequest {

    private OnGetHomeFinishedListener mListener;

    public GetHomeRequest() {
        super(ApiType.GET_HOME, HttpManager.GET);
    }

    public void setListener(OnGetHomeFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // new JSONObject throws JSONException if the body is not a JSON object, which leaves this
        // method before the listener is called.
        JSONObject jsonResponse = new JSONObject(response.getBody());
        Home home = BuilderUnit.build(HomeBuilder.class, jsonResponse);

        mListener.onGetHomeFinished(response, home);
    }

    @Override
    public void onRequestFailed(Response response) {
        // The listener gets the failed Response and a null Home.
        mListener.onGetHomeFinished(response, null);
    }

    /** 接口 */
    public interface OnGetHomeFinishedListener {

        public abstract void onGetHomeFinished(Response response, Home home);

    }
}
