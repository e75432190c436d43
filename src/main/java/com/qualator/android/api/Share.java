/*
 * Content for sharing: an image, a title, a description and a url, all kept as strings. Home holds
 * one, which stays null until set. Being Serializable, it can travel as an Intent or Bundle extra.
 */
package com.qualator.android.api;

import java.io.Serializable;

public class Share implements Serializable {

    private String mImage;
    private String mTitle;
    private String mDesc;
    private String mUrl;

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
