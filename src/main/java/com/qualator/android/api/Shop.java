/*
 * Holder for a shop's profile: id, name, logo, banner, description, and two view counters (page
 * views and user views). Home creates an empty instance, so the string fields are null and the
 * counters 0 until the setters fill them.
 */
package com.qualator.android.api;

public class Shop {

    private int mId;
    private String mName;
    private String mLogo;
    private String mBanner;
    private String mDescription;
    private int mPageView;
    private int mUserView;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public String getBanner() {
        return mBanner;
    }

    public void setBanner(String banner) {
        mBanner = banner;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getPageView() {
        return mPageView;
    }

    public void setPageView(int pageView) {
        mPageView = pageView;
    }

    public int getUserView() {
        return mUserView;
    }

    public void setUserView(int userView) {
        mUserView = userView;
    }
}
