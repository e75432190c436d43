package com.qualator.android.api;

public class Profile {

    private Shop mShop;
    private User mUser;
    private Share mShare;

    public Profile() {
        mShop = new Shop();
        mUser = new User();
    }

    public Shop getShop() {
        return mShop;
    }

    public void setShop(Shop shop) {
        mShop = shop;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public Share getShare() {
        return mShare;
    }

    public void setShare(Share share) {
        mShare = share;
    }
}
