package com.qualator.android.api;

import java.io.Serializable;

/**
 * The logged-in account: id, user name, mobile, email, access token and manager status.
 * ConfigManager saves each field to SharedPreferences, ActivityHelper sends the token as a WebView
 * header, and WelcomeActivity routes on the manager status. Being Serializable, it can be put into
 * an Intent or Bundle.
 */
public class Session implements Serializable {

    private int mId;
    private String mUserName;
    private String mMobile;
    private String mEmail;
    private String mToken;
    private int mManagerStatus;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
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

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public int getManagerStatus() {
        return mManagerStatus;
    }

    public void setManagerStatus(int managerStatus) {
        mManagerStatus = managerStatus;
    }
}
