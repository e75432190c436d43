/*
 * Requests one page of withdraw records from ApiType.GET_WITHDRAWS by GET, sending only the page
 * number. On success the "page" object and "entries" array are built into a Page and a Withdraw
 * list and handed to the listener. On failure the listener gets the response with nulls.
 */
package com.qualator.android.request;

import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.api.Withdraw;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.PageBuilder;
import com.qualator.android.builder.WithdrawBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWithdrawsRequest extends BaseRequest {

    /**
     * Defaults to 0 and is always sent, even if setPage was never called.
     */
    private int mPage;

    private OnGetWithdrawsFinishedListener mListener;

    public GetWithdrawsRequest() {
        super(ApiType.GET_WITHDRAWS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setListener(OnGetWithdrawsFinishedListener listener) {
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
        // optJSONObject and optJSONArray return null for missing keys, so the builders may be
        // handed null instead of this line throwing.
        Page page = BuilderUnit.build(PageBuilder.class, jsonResponse.optJSONObject("page"));
        List<Withdraw> withdrawList = BuilderUnit.build(WithdrawBuilder.class, jsonResponse.optJSONArray("entries"));

        // mListener must be non-null by now, since it is not checked.
        mListener.onGetWithdrawsFinished(response, page, withdrawList);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onGetWithdrawsFinished(response, null, null);
    }

    /** 接口 */
    public interface OnGetWithdrawsFinishedListener {

        public abstract void onGetWithdrawsFinished(Response response, Page page, List<Withdraw> withdrawList);

    }
}
