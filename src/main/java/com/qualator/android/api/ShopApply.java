/*
 * Holder for the details of a shop application: shop id, shop name, the applicant's real name and
 * identity card number. Each string field is null until set. The shop id is an int and stays 0
 * until set.
 */
package com.qualator.android.api;

public class ShopApply {

    private int mShopId;
    private String mShopName;
    private String mRealName;
    private String mIdentityCard;

    public void setShopId(int shopId) {
        mShopId = shopId;
    }

    public String getShopName() {
        return mShopName;
    }

    public void setShopName(String shopName) {
        mShopName = shopName;
    }

    public String getRealName() {
        return mRealName;
    }

    public void setRealName(String realName) {
        mRealName = realName;
    }

    public String getIdentityCard() {
        return mIdentityCard;
    }

    public void setIdentityCard(String identityCard) {
        mIdentityCard = identityCard;
    }
}
