/*
 * Maps one withdrawal record onto a Withdraw, with the bank card details, amount, status and
 * remark. A missing amount becomes NaN, and a missing status becomes 0.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Withdraw;

import org.json.JSONObject;

public class WithdrawBuilder extends BaseBuilder<Withdraw> {

    @Override
    protected Withdraw onBuild(JSONObject json) {
        Withdraw withdraw = new Withdraw();
        withdraw.setId(json.optInt("id"));
        withdraw.setBankCard(json.optString("bank_cardno"));
        withdraw.setBankName(json.optString("bank_name"));
        withdraw.setBankUser(json.optString("bank_user"));
        withdraw.setAmount(json.optDouble("amount"));
        withdraw.setStatus(json.optInt("status"));
        withdraw.setRemark(json.optString("remark"));
        return withdraw;
    }

}
