/*
 * Maps a member JSON object onto a User. Amount is read with optDouble, so a missing amount is NaN
 * rather than 0.
 */
package com.qualator.android.builder;

import com.qualator.android.api.User;

import org.json.JSONObject;

public class UserBuilder extends BaseBuilder<User> {

    @Override
    protected User onBuild(JSONObject json) {
        User user = new User();
        user.setId(json.optInt("id"));
        user.setAmount(json.optDouble("amount"));
        user.setBankStatus(json.optInt("bank_status"));
        user.setUserName(json.optString("username"));
        user.setMobile(json.optString("mobile"));
        return user;
    }

}
