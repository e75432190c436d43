/*
 * Maps a withdrawal-application JSON object onto a WithdrawApply, with the bank card details,
 * amount and mobile. A missing amount becomes NaN through optDouble.
 */
package com.qualator.android.builder;

import com.qualator.android.api.WithdrawApply;

import org.json.JSONObject;

public class WithdrawApplyBuilder extends BaseBuilder<WithdrawApply> {

    @Override
    protected WithdrawApply onBuild(JSONObject json) {
        WithdrawApply apply = new WithdrawApply();
        apply.setBankCard(json.optString("bank_cardno"));
        apply.setBankName(json.optString("bank_name"));
        apply.setBankUser(json.optString("bank_user"));
        apply.setAmount(json.optDouble("amount"));
        apply.setMobile(json.optString("mobile"));
        return apply;
    }

}
