/*
 * Issues a parameterless GET to ApiType.INIT_APPLY_SHOP and builds the whole JSON body into a
 * ShopApply. The ShopApply is passed to OnInitApplyShopFinishedListener, and failure passes null
 * instead.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.api.ShopApply;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.ShopApplyBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InitApplyShopRequest extends BaseRequest {

    private OnInitApplyShopFinishedListener mListener;

    public InitApplyShopRequest() {
        super(ApiType.INIT_APPLY_SHOP, HttpManager.GET);
    }

    public void setListener(OnInitApplyShopFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // Throws JSONException when the body is not a JSON object, which skips the listener call.
        JSONObject jsonResponse = new JSONObject(response.getBody());
        ShopApply shopApply = BuilderUnit.build(ShopApplyBuilder.class, jsonResponse);

        mListener.onInitApplyShopFinished(response, shopApply);
    }

    @Override
    public void onRequestFailed(Response response) {
        // shopApply is null on failure, but the Response is still delivered so the listener can
        // react to it.
        mListener.onInitApplyShopFinished(response, null);
    }

    /** 接口 */
    public interface OnInitApplyShopFinishedListener {

        public abstract void onInitApplyShopFinished(Response response, ShopApply shopApply);

    }
}
