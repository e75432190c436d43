/*
 * Posts a goods id and a category id as JSON and hands the response, on success or failure alike,
 * to one listener. Nothing is parsed or stored locally.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishGoodsRequest extends BaseRequest {

    public interface OnPublishGoodsFinishedListener {
        void onPublishGoodsFinished(Response response);
    }

    /**
     * Both ids are ints that default to 0, so an unset value is sent as 0 rather than omitted;
     * calling only setGoodsId(5) yields {"goods_id":5,"category_id":0}.
     */
    private int mGoodsId;
    private int mCategoryId;
    private OnPublishGoodsFinishedListener mListener;

    public PublishGoodsRequest() {
        super(ApiType.PUBLISH_GOODS, HttpManager.POST);
    }

    public void setGoodsId(int goodsId) {
        mGoodsId = goodsId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setListener(OnPublishGoodsFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("goods_id", mGoodsId);
        jsonObject.put("category_id", mCategoryId);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onPublishGoodsFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Same callback as success, so the listener reads the response to know which happened.
        mListener.onPublishGoodsFinished(response);
    }

}
