package com.qualator.android.api;

/**
 * Member data shown alongside the shop on Home: an id, an account amount stored as a double, a
 * bank status code, a user name and a mobile number. Home's constructor creates an empty one, so
 * numbers start at 0 and strings at null.
 */
public class User {

    private int mId;
    private double mAmount;
    private int mBankStatus;
    private String mUserName;
    private String mMobile;

    public void setId(int id) {
        mId = id;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public int getBankStatus() {
        return mBankStatus;
    }

    public void setBankStatus(int bankStatus) {
        mBankStatus = bankStatus;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }
}
