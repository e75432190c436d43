/*
 * Issues a parameterless GET to ApiType.INIT_APPLY_WITHDRAW, parses the entire JSON body into a
 * WithdrawApply and hands it to the listener. On failure the listener receives the response and a
 * null WithdrawApply.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.api.WithdrawApply;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.WithdrawApplyBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InitApplyWithdrawRequest extends BaseRequest {

    private OnInitApplyWithdrawFinishedListener mListener;

    public InitApplyWithdrawRequest() {
        super(ApiType.INIT_APPLY_WITHDRAW, HttpManager.GET);
    }

    public void setListener(OnInitApplyWithdrawFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        // The endpoint takes no parameters, so an empty object is returned.
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // Non-object or malformed JSON throws JSONException from here, before the listener is
        // reached.
        JSONObject jsonResponse = new JSONObject(response.getBody());
        WithdrawApply withdrawApply = BuilderUnit.build(WithdrawApplyBuilder.class, jsonResponse);

        // setListener must have been called, since mListener is used without a check.
        mListener.onInitApplyWithdrawFinished(response, withdrawApply);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onInitApplyWithdrawFinished(response, null);
    }

    /** 接口 */
    public interface OnInitApplyWithdrawFinishedListener {

        public abstract void onInitApplyWithdrawFinished(Response response, WithdrawApply withdrawApply);

    }
}
