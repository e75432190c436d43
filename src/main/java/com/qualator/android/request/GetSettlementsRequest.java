/*
 * Requests one page of settlements from ApiType.GET_SETTLEMENTS with a GET whose only parameter is
 * the page number. onRequestSuccess builds a Page from the "page" object and a Settlement list
 * from the "entries" array, then reports both to the listener. Failure reports nulls in their
 * place.
 */
package com.qualator.android.request;

import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.api.Settlement;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.PageBuilder;
import com.qualator.android.builder.SettlementBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettlementsRequest extends BaseRequest {

    /**
     * Sent as it is, and stays 0 if setPage is not called.
     */
    private int mPage;

    private OnGetSettlementsFinishedListener mListener;

    public GetSettlementsRequest() {
        super(ApiType.GET_SETTLEMENTS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setListener(OnGetSettlementsFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("page", mPage);
        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getBody());
        // optJSONObject and optJSONArray give null rather than throwing when a key is absent, so
        // only a malformed body raises JSONException here.
        Page page = BuilderUnit.build(PageBuilder.class, jsonResponse.optJSONObject("page"));
        List<Settlement> settlementList = BuilderUnit.build(SettlementBuilder.class, jsonResponse.optJSONArray("entries"));

        // A listener must be set beforehand, since it is called without a null check.
        mListener.onGetSettlementsFinished(response, page, settlementList);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onGetSettlementsFinished(response, null, null);
    }

    /** 接口 */
    public interface OnGetSettlementsFinishedListener {

        public abstract void onGetSettlementsFinished(Response response, Page page, List<Settlement> settlementList);

    }
}
