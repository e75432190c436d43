/*
 * Requests a page of supplier goods from ApiType.GET_SUPPLIER_GOODS by GET, filtered by name and
 * category, with no status filter. The setters fill the fields and onBuildRequest serializes them.
 * onRequestSuccess turns "page" and "entries" into a Page and a Goods list for the listener.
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

public class GetSupplierGoodsRequest extends BaseRequest {

    private int mPage;
    private String mName;
    /**
     * Sent as 0 when never set, because the int default is not omitted.
     */
    private int mCategoryId;

    private OnGetSupplierGoodsFinishedListener mListener;

    public GetSupplierGoodsRequest() {
        super(ApiType.GET_SUPPLIER_GOODS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setListener(OnGetSupplierGoodsFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("page", mPage);
        // put drops the key when mName is null, so no name filter is sent.
        jsonRequest.put("name", mName);
        jsonRequest.put("category_id", mCategoryId);
        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class, jsonResponse.optJSONObject("page"));
        // Absent or mistyped keys reach the builders as null through the opt accessors.
        List<Goods> goodsList = BuilderUnit.build(GoodsBuilder.class, jsonResponse.optJSONArray("entries"));

        mListener.onGetSupplierGoodsFinished(response, page, goodsList);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Both the page and the list are null on failure.
        mListener.onGetSupplierGoodsFinished(response, null, null);
    }

    /** 接口 */
    public interface OnGetSupplierGoodsFinishedListener {

        public abstract void onGetSupplierGoodsFinished(Response response, Page page, List<Goods> goodsList);

    }
}
