/*
 * Maps a share JSON object (image, title, desc, url) onto a Share; a missing key becomes "".
 */
package com.qualator.android.builder;

import com.qualator.android.api.Share;

import org.json.JSONObject;

public class ShareBuilder extends BaseBuilder<Share> {

    @Override
    protected Share onBuild(JSONObject json) {
        Share share = new Share();
        share.setImage(json.optString("image"));
        share.setTitle(json.optString("title"));
        share.setDesc(json.optString("desc"));
        share.setUrl(json.optString("url"));
        return share;
    }

}
