/*
 * Sends a shop's name, description, logo image and banner image as a PUT body and forwards the
 * response to one listener for either outcome, without parsing it.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateShopRequest extends BaseRequest {

    public interface OnUpdateShopFinishedListener {
        void onUpdateShopFinished(Response response);
    }

    private String mName;
    private String mDescription;
    /**
     * The image fields are plain strings passed through as given; this class neither uploads nor
     * checks them.
     */
    private String mLogoImage;
    private String mBannerImage;
    private OnUpdateShopFinishedListener mListener;

    public UpdateShopRequest() {
        super(ApiType.UPDATE_SHOP, HttpManager.PUT);
    }

    public void setName(String name) {
        mName = name;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setLogoImage(String logoImage) {
        mLogoImage = logoImage;
    }

    public void setBannerImage(String bannerImage) {
        mBannerImage = bannerImage;
    }

    public void setListener(OnUpdateShopFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Any field left null is dropped by org.json, so setting only the name yields a body
        // holding just the "name" key.
        jsonObject.put("name", mName);
        jsonObject.put("description", mDescription);
        jsonObject.put("logo_img", mLogoImage);
        jsonObject.put("banner_img", mBannerImage);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onUpdateShopFinished(response);
    }

    @Override
    public void onRequestFailed(Response response) {
        // The listener must be set beforehand, since neither callback checks it for null.
        mListener.onUpdateShopFinished(response);
    }

}
