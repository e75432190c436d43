/*
 * Issues a PUT with an empty JSON body to a path built from the discount id, and reports either
 * outcome to one listener with just the response.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishDiscountRequest extends BaseRequest {

    public interface OnPublishDiscountFinishedListener {
        void onPublishDiscountFinished(Response response);
    }

    private OnPublishDiscountFinishedListener mListener;

    public PublishDiscountRequest(int discountId) {
        // The id is formatted into the ApiType path template at construction, so each instance
        // targets exactly one discount and cannot be pointed at another.
        super(String.format(ApiType.PUBLISH_DISCOUNT, discountId), HttpManager.PUT);
    }

    public void setListener(OnPublishDiscountFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onPublishDiscountFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        // The listener must be set before the request completes, as neither callback checks it for
        // null.
        mListener.onPublishDiscountFinished(response);
    }

}
