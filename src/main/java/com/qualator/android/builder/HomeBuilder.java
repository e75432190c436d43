/*
 * Assembles a Home from three nested objects: "shop" through ShopBuilder, "member" through
 * UserBuilder, and "share" through ShareBuilder. Each is built through BuilderUnit, so an absent
 * key leaves only that part null.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Home;
import com.qualator.android.api.Share;
import com.qualator.android.api.Shop;
import com.qualator.android.api.User;

import org.json.JSONObject;

public class HomeBuilder extends BaseBuilder<Home> {

    @Override
    protected Home onBuild(JSONObject json) {
        Home home = new Home();
        
        Shop shop = BuilderUnit.build(ShopBuilder.class, json.optJSONObject("shop"));
        home.setShop(shop);
        
        User user = BuilderUnit.build(UserBuilder.class, json.optJSONObject("member"));
        home.setUser(user);
        
        Share share = BuilderUnit.build(ShareBuilder.class, json.optJSONObject("share"));
        home.setShare(share);
        return home;
    }

}
