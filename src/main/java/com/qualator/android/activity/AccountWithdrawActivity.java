/*
 * On opening, fetches the user's bound bank card with GetBindingBankRequest and fills the holder
 * name, bank, card, number and cover image from the returned BankBinding. The progress dialog is
 * shown before the request is sent, and the listener hides it on both success and failure. On
 * failure the error goes to AppUtils.handleErrorResponse and the views keep their layout contents.
 * The back button only finishes the screen.
 */
package com.qualator.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.BankBinding;
import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.request.GetBindingBankRequest;
import com.qualator.android.util.AppUtils;

public class AccountWithdrawActivity extends BaseActivity {
	private TextView mTxtName;
	private TextView mTxtBank;
	private TextView mTxtCard;
	private TextView mTxtNumber;
	private ImageView mImgCover;

	private GetBindingBankRequest.OnGetBindingBankFinishedListener mOnGetBindingBankFinishedListener = new GetBindingBankRequest.OnGetBindingBankFinishedListener() {
		@Override
		public void onGetBindingBankFinished(Response response, BankBinding bankBinding) {
			if (response.isSuccess()) {
				mTxtName.setText(bankBinding.getBankUser());
				mTxtBank.setText(bankBinding.getBankName());
				mTxtCard.setText(bankBinding.getBankCard());
				mTxtNumber.setText(bankBinding.getCardNumber());
				// The cover is loaded through the application-wide image manager from the value
				// returned by getCardImage, not set directly.
				BaseApplication.getImageManager().setImage(mImgCover, bankBinding.getCardImage());
			} else {
				AppUtils.handleErrorResponse(AccountWithdrawActivity.this, response);
			}
			hideProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_withdraw);

		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtBank = (TextView) findViewById(R.id.txt_bank);
		mTxtCard = (TextView) findViewById(R.id.txt_card);
		mTxtNumber = (TextView) findViewById(R.id.txt_number);
		mImgCover = (ImageView) findViewById(R.id.img_cover);

		// Called only after every view is found, because the listener writes into these fields
		// when the response arrives.
		getBindingBank();
	}

	private void getBindingBank() {
		showProgressDialog();

		GetBindingBankRequest getBindingBankRequest = new GetBindingBankRequest();
		getBindingBankRequest.setListener(mOnGetBindingBankFinishedListener);
		getBindingBankRequest.send(this);
	}
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
