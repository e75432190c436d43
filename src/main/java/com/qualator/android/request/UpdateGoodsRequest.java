/*
 * Sends category, status and sort values for one goods item as a PUT to a path built from its id,
 * and forwards the response to one listener for either outcome.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGoodsRequest extends BaseRequest {

    public interface OnUpdateGoodsFinishedListener {
        void onUpdateGoodsFinished(Response response);
    }

    /**
     * These three ints default to 0 and all are always written, so a caller changing only the
     * status still sends the other two: setStatus(1) alone gives
     * {"category_id":0,"status":1,"sorted":0}. Set all three to the intended values before the
     * request runs.
     */
    private int mCategoryId;
    private int mStatus;
    private int mSorted;
    private OnUpdateGoodsFinishedListener mListener;

    public UpdateGoodsRequest(int goodsId) {
        super(String.format(ApiType.UPDATE_GOODS, goodsId), HttpManager.PUT);
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setSorted(int sorted) {
        mSorted = sorted;
    }

    public void setListener(OnUpdateGoodsFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id", mCategoryId);
        jsonObject.put("status", mStatus);
        jsonObject.put("sorted", mSorted);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onUpdateGoodsFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onUpdateGoodsFinished(response);
    }

}
