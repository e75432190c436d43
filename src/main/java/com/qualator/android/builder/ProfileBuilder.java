/*
 * Builds a Profile from the same nested keys as the home payload: "shop", "member" (a User) and
 * "share". Each part is built through BuilderUnit, so an absent key leaves only that part null.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Profile;
import com.qualator.android.api.Share;
import com.qualator.android.api.Shop;
import com.qualator.android.api.User;

import org.json.JSONObject;

public class ProfileBuilder extends BaseBuilder<Profile> {

    @Override
    protected Profile onBuild(JSONObject json) {
        Profile profile = new Profile();
        
        Shop shop = BuilderUnit.build(ShopBuilder.class, json.optJSONObject("shop"));
        profile.setShop(shop);
        
        User user = BuilderUnit.build(UserBuilder.class, json.optJSONObject("member"));
        profile.setUser(user);
        
        Share share = BuilderUnit.build(ShareBuilder.class, json.optJSONObject("share"));
        profile.setShare(share);
        return profile;
    }

}
