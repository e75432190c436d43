/*
 * Maps a shop JSON object onto a Shop, including the logo and banner image URLs; the "pv" and "uv"
 * counts are stored as page view and user view.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Shop;

import org.json.JSONObject;

public class ShopBuilder extends BaseBuilder<Shop> {

    @Override
    protected Shop onBuild(JSONObject json) {
        Shop shop = new Shop();
        shop.setId(json.optInt("id"));
        shop.setName(json.optString("name"));
        shop.setLogo(json.optString("logo_img"));
        shop.setBanner(json.optString("banner_img"));
        shop.setDescription(json.optString("description"));
        shop.setPageView(json.optInt("pv"));
        shop.setUserView(json.optInt("uv"));
        return shop;
    }

}
