/*
 * Requests one page of orders from ApiType.GET_ORDERS by GET, optionally filtered by status and
 * order id. The fields set through the setters feed onBuildRequest. onRequestSuccess reads "page"
 * and "entries" from the body into a Page and an Order list and passes both to the listener, while
 * failure passes nulls.
 */
package com.qualator.android.request;

import com.qualator.android.api.Order;
import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.OrderBuilder;
import com.qualator.android.builder.PageBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.constant.OrderStatus;
import com.qualator.android.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrdersRequest extends BaseRequest {

    private int mPage;
    /**
     * Compared with OrderStatus.ALL when the parameters are built, and defaults to 0 if setStatus
     * is never called.
     */
    private int mStatus;
    private String mOrderId;

    private OnGetOrdersFinishedListener mListener;

    public GetOrdersRequest() {
        super(ApiType.GET_ORDERS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public void setListener(OnGetOrdersFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("page", mPage);
        // OrderStatus.ALL means no status filter. The ternary yields a null Integer and put drops the "status"
        // key; the Object overload is chosen, so nothing is unboxed. Other values, including 0
        // when never set, are sent as they are.
        jsonRequest.put("status", mStatus == OrderStatus.ALL ? null : mStatus);
        // A null mOrderId removes the "order_id" key, so an unset id sends no order filter.
        jsonRequest.put("order_id", mOrderId);
        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getBody());
        // When the "page" or "entries" key is missing or of another type, the opt methods hand
        // null to the builders instead of throwing.
        Page page = BuilderUnit.build(PageBuilder.class, jsonResponse.optJSONObject("page"));
        List<Order> orderList = BuilderUnit.build(OrderBuilder.class, jsonResponse.optJSONArray("entries"));

        // mListener is dereferenced without a check, so setListener must be called before the
        // request completes.
        mListener.onGetOrdersFinished(response, page, orderList);
    }

    @Override
    public void onRequestFailed(Response response) {
        mListener.onGetOrdersFinished(response, null, null);
    }

    /** 接口 */
    public interface OnGetOrdersFinishedListener {

        public abstract void onGetOrdersFinished(Response response, Page page, List<Order> orderList);

    }
}
