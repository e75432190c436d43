/*
 * Turns one bank-binding JSON object into a BankBinding using optInt and optString, so a missing
 * key becomes 0 or "" instead of throwing. Two card numbers are read: "bank_cardno" goes to
 * bankCard and "cardno" to cardNumber, each with its own image URL.
 */
package com.qualator.android.builder;

import com.qualator.android.api.BankBinding;

import org.json.JSONObject;

public class BankBindingBuilder extends BaseBuilder<BankBinding> {

    @Override
    protected BankBinding onBuild(JSONObject json) {
        BankBinding binding = new BankBinding();
        binding.setId(json.optInt("id"));
        binding.setBankCard(json.optString("bank_cardno"));
        binding.setBankName(json.optString("bank_name"));
        binding.setBankUser(json.optString("bank_user"));
        binding.setCardNumber(json.optString("cardno"));
        binding.setCardImage(json.optString("card_img"));
        binding.setNumberImage(json.optString("cardno_img"));
        binding.setStatus(json.optInt("status"));
        return binding;
    }

}
