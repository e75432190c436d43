/*
 * Builds a Discount from a JSON object, including its time range, goods count and status, plus the
 * nested "goodies" array, which GoodsBuilder turns into Goods entries.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Discount;

import org.json.JSONObject;

public class DiscountBuilder extends BaseBuilder<Discount> {

    @Override
    protected Discount onBuild(JSONObject json) {
        Discount discount = new Discount();
        discount.setId(json.optInt("id"));
        discount.setName(json.optString("name"));
        discount.setStartTime(json.optString("start_time"));
        discount.setEndTime(json.optString("end_time"));
        // Only the value 1 gives true; a missing key or any other number gives false.
        discount.setBeginBuy(json.optInt("is_begin_buy") == 1);
        discount.setGoodsCount(json.optInt("goods_count"));
        discount.setStatus(json.optInt("status"));
        // A missing "goodies" array gives an empty list, not null.
        discount.setGoodsList(BuilderUnit.build(GoodsBuilder.class, json.optJSONArray("goodies")));
        return discount;
    }

}
