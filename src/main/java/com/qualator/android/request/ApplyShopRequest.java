/*
 * Holds the applicant's entered fields until the request is sent, then maps them to the JSON keys
 * of the shop endpoint. Success and failure both reach one listener, which is called without a
 * null check, so setListener must come before send.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a shop application as a POST.
 */
public class ApplyShopRequest extends BaseRequest {

	public interface OnApplyShopFinishedListener {
		public void onApplyShopFinished(Response response);
	}

	private String mRealName;
	private String mIdentityCard;
	private String mShopName;
	private String mRecommender;
	private OnApplyShopFinishedListener mListener;

	public ApplyShopRequest() {
		super(ApiType.APPLY_SHOP, HttpManager.POST);
	}

	public void setRealName(String realName) {
		mRealName = realName;
	}

	public void setIdentityCard(String identityCard) {
		mIdentityCard = identityCard;
	}

	public void setShopName(String shopName) {
		mShopName = shopName;
	}

	public void setRecommender(String recommender) {
		mRecommender = recommender;
	}

	public void setListener(OnApplyShopFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		// Keys differ from the setter names: the shop name goes to name, the real name to
		// member_name, the identity card to cardno and the recommender to invite. A field that was
		// never set stays null, and put then leaves that key out.
		JSONObject json = new JSONObject();
		json.put("name", mShopName);
		json.put("member_name", mRealName);
		json.put("cardno", mIdentityCard);
		json.put("invite", mRecommender);
		return json;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		mListener.onApplyShopFinished(response);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onApplyShopFinished(response);
	}

}
