/*
 * Fetches one order by id with a GET whose path is ApiType.GET_ORDER_DETAIL formatted with that
 * id, then builds an Order from the whole JSON body. Success passes the Order to the listener, and
 * failure passes null.
 */
package com.qualator.android.request;

import com.qualator.android.api.Order;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.OrderBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDetailRequest extends BaseRequest {

    private OnGetOrderDetailFinishedListener mListener;

    public GetOrderDetailRequest(String id) {
        // The id is substituted into the endpoint format string, so it becomes part of the path
        // rather than a request parameter.
        super(String.format(ApiType.GET_ORDER_DETAIL, id), HttpManager.GET);
    }

    public void setListener(OnGetOrderDetailFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        // No parameters are sent, because the id already travels in the path.
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getBody());
        Order order = BuilderUnit.build(OrderBuilder.class, jsonResponse);

        mListener.onGetOrderDetailFinished(response, order);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Order is null here, so listeners must check it before use.
        mListener.onGetOrderDetailFinished(response, null);
    }

    /** 接口 */
    public interface OnGetOrderDetailFinishedListener {

        public abstract void onGetOrderDetailFinished(Response response, Order order);

    }

}
