/*
 * Loads one settlement by its numeric id. The id is formatted into ApiType.GET_SETTLEMENT_DETAIL
 * to form the GET path, and the full JSON body is built into a Settlement for the listener.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.api.Settlement;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.SettlementBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettlementDetailRequest extends BaseRequest {

    private OnGetSettlementDetailFinishedListener mListener;

    public GetSettlementDetailRequest(int id) {
        // The id is an int here, so ApiType.GET_SETTLEMENT_DETAIL must use a specifier that
        // accepts integers, or String.format throws during construction.
        super(String.format(ApiType.GET_SETTLEMENT_DETAIL, id), HttpManager.GET);
    }

    public void setListener(OnGetSettlementDetailFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        // The parameters are empty, because the id travels in the path.
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getBody());
        Settlement settlement = BuilderUnit.build(SettlementBuilder.class, jsonResponse);

        mListener.onGetSettlementDetailFinished(response, settlement);
    }

    @Override
    public void onRequestFailed(Response response) {
        // The listener receives a null Settlement on failure.
        mListener.onGetSettlementDetailFinished(response, null);
    }

    /** 接口 */
    public interface OnGetSettlementDetailFinishedListener {

        public abstract void onGetSettlementDetailFinished(Response response, Settlement settlement);

    }
}
