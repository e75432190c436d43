/*
 * Maps an order JSON object onto an Order, reading the recipient and address fields, the express
 * details and the "goodies" array, which becomes a Goods list through GoodsBuilder. The order id
 * is kept as a string.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Order;

import org.json.JSONObject;

public class OrderBuilder extends BaseBuilder<Order> {

    @Override
    protected Order onBuild(JSONObject json) {
        Order order = new Order();
        order.setOrderId(json.optString("order_id"));
        order.setShopId(json.optInt("shop_id"));
        order.setMemberId(json.optInt("member_id"));
        order.setStatus(json.optInt("status"));
        order.setCashAmount(json.optDouble("cash_amount"));
        order.setName(json.optString("name"));
        order.setPhone(json.optString("phone"));
        order.setProvince(json.optString("province"));
        order.setCity(json.optString("city"));
        order.setRegion(json.optString("region"));
        order.setAddress(json.optString("address"));
        order.setExpressId(json.optInt("express_id"));
        // optInt truncates a fractional value, so an express_price of 12.5 becomes 12, while
        // cash_amount keeps its decimals.
        order.setExpressPrice(json.optInt("express_price"));
        order.setExpressName(json.optString("express_name"));
        order.setExpressNumber(json.optString("express_number"));
        // A missing "goodies" array gives an empty list.
        order.setGoodsList(BuilderUnit.build(GoodsBuilder.class, json.optJSONArray("goodies")));
        return order;
    }

}
