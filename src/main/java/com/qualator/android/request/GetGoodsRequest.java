/*
 * Requests one page of goods from the ApiType.GET_GOODS endpoint by GET, filtered by name, status
 * and category. The caller sets the filter fields and a listener first. onBuildRequest packs the
 * fields into a JSON object, and onRequestSuccess parses the body into a Page plus a Goods list.
 * Success and failure both end in the listener's single callback.
 */
package com.qualator.android.request;

import com.qualator.android.api.Goods;
import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.GoodsBuilder;
import com.qualator.android.builder.PageBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsRequest extends BaseRequest {

    /**
     * Int filters left unset stay 0 and are sent as 0, never omitted.
     */
    private int mPage;
    private String mName;
    private int mStatus;
    private int mCategoryId;

    private OnGetGoodsFinishedListener mListener;

    public GetGoodsRequest() {
        super(ApiType.GET_GOODS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setListener(OnGetGoodsFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("page", mPage);
        // If mName is null, put removes the key, so no name parameter is sent.
        jsonRequest.put("name", mName);
        jsonRequest.put("status", mStatus);
        jsonRequest.put("category_id", mCategoryId);
        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getBody());
        // optJSONObject and optJSONArray yield null when "page" or "entries" is absent or of
        // another type, and the builders then receive that null.
        Page page = BuilderUnit.build(PageBuilder.class, jsonResponse.optJSONObject("page"));
        List<Goods> goodsList = BuilderUnit.build(GoodsBuilder.class, jsonResponse.optJSONArray("entries"));

        // setListener must have been called by now, since mListener is used without a null check.
        mListener.onGetGoodsFinished(response, page, goodsList);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onGetGoodsFinished(response, null, null);
    }

    /** 接口 */
    public interface OnGetGoodsFinishedListener {

        public abstract void onGetGoodsFinished(Response response, Page page, List<Goods> goodsList);

    }
}
