/*
 * Maps one goods JSON object onto a Goods, covering price, commission, stock and category fields.
 * It is used for the "goodies" arrays of discounts, orders and settlements. An optional nested
 * "share" object is built through ShareBuilder.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Goods;
import com.qualator.android.api.Share;

import org.json.JSONObject;

public class GoodsBuilder extends BaseBuilder<Goods> {

    @Override
    protected Goods onBuild(JSONObject json) {
        Goods goods = new Goods();
        goods.setGoodsId(json.optInt("goods_id"));
        goods.setName(json.optString("name"));
        goods.setImage(json.optString("img"));
        
        // optDouble yields NaN, not 0, when a key is missing, which affects price, commission,
        // cash_price and discount_rate.
        goods.setPrice(json.optDouble("price"));
        goods.setCount(json.optInt("count"));
        goods.setCommission(json.optDouble("commission"));
        goods.setExtId(json.optInt("ext_id"));
        goods.setExtName(json.optString("ext_name"));
        goods.setStatus(json.optInt("status"));
        goods.setSorted(json.optInt("sorted"));
        goods.setCashPrice(json.optDouble("cash_price"));
        goods.setDiscountRate(json.optDouble("discount_rate"));
        goods.setSingleCount(json.optInt("single_count"));
        goods.setStockCount(json.optInt("stock_count"));
        goods.setCategoryId(json.optInt("category_id"));
        
        // A missing or non-object "share" leaves the share null.
        Share share = BuilderUnit.build(ShareBuilder.class, json.optJSONObject("share"));
        goods.setShare(share);
        return goods;
    }

}
