/*
 * Builds a Settlement with its sale and commission totals and the Goods list from the "goodies"
 * array. A missing array gives an empty list, and missing totals become NaN through optDouble.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Settlement;

import org.json.JSONObject;

public class SettlementBuilder extends BaseBuilder<Settlement> {

    @Override
    protected Settlement onBuild(JSONObject json) {
        Settlement settlement = new Settlement();
        settlement.setId(json.optInt("id"));
        settlement.setShopId(json.optInt("shop_id"));
        settlement.setOrderId(json.optString("order_id"));
        settlement.setSaleTotal(json.optDouble("sale_total"));
        settlement.setCommissionTotal(json.optDouble("commission_total"));
        settlement.setGoodsList(BuilderUnit.build(GoodsBuilder.class, json.optJSONArray("goodies")));
        return settlement;
    }

}
