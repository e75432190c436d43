/*
 * Maps a shop-application JSON object onto a ShopApply, with renamed keys: "id" becomes shopId,
 * "name" becomes shopName, "member_name" becomes realName and "cardno" becomes identityCard.
 */
package com.qualator.android.builder;

import com.qualator.android.api.ShopApply;

import org.json.JSONObject;

public class ShopApplyBuilder extends BaseBuilder<ShopApply> {

    @Override
    protected ShopApply onBuild(JSONObject json) {
        ShopApply shopApply = new ShopApply();
        shopApply.setShopId(json.optInt("id"));
        shopApply.setShopName(json.optString("name"));
        shopApply.setRealName(json.optString("member_name"));
        shopApply.setIdentityCard(json.optString("cardno"));
        return shopApply;
    }

}
