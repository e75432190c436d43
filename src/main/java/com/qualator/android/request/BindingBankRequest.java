/*
 * Binds a bank account by posting the holder, the bank, the card number and a card image value.
 * The image goes into the JSON body as a plain string, not through onUploadFiles. One listener
 * receives both outcomes, so it must be set before send and must read the response to tell them
 * apart.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingBankRequest extends BaseRequest {

	public interface OnBindingBankFinishedListener {
		public void onBindingBankFinished(Response response);
	}

	private String mBankUser;
	private String mBankName;
	private String mBankCard;
	private String mCardImage;
	private OnBindingBankFinishedListener mListener;

	public BindingBankRequest() {
		super(ApiType.BINDING_BANK, HttpManager.POST);
	}

	public void setBankUser(String bankUser) {
		mBankUser = bankUser;
	}

	public void setBankName(String bankName) {
		mBankName = bankName;
	}

	public void setBankCard(String bankCard) {
		mBankCard = bankCard;
	}

	public void setCardImage(String cardImage) {
		mCardImage = cardImage;
	}

	public void setListener(OnBindingBankFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject json = new JSONObject();
		// The card number travels under bank_cardno and the image string under card_img. Fields
		// that were never set are left out by put.
		json.put("bank_user", mBankUser);
		json.put("bank_name", mBankName);
		json.put("bank_cardno", mBankCard);
		json.put("card_img", mCardImage);
		return json;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		mListener.onBindingBankFinished(response);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onBindingBankFinished(response);
	}

}
