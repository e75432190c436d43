/*
 * Shop-application form. On creation it sends InitApplyShopRequest to prefill the real name,
 * identity card and shop name. On confirm it checks that those three fields are not blank, then
 * sends ApplyShopRequest with them plus an optional recommender. A successful application opens
 * MainActivity and closes this screen. A failure of either request goes to
 * AppUtils.handleErrorResponse and leaves the form open. Each request shows the progress dialog
 * before sending, and its listener hides it.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.api.ShopApply;
import com.qualator.android.request.ApplyShopRequest;
import com.qualator.android.request.InitApplyShopRequest;
import com.qualator.android.util.AppUtils;

public class ActivateActivity extends BaseActivity {
	private EditText mEditRealName;
	private EditText mEditIdentityCard;
	private EditText mEditShopName;
	private EditText mEditRecommender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);

		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);

		mEditRealName = (EditText) findViewById(R.id.edit_real_name);
		mEditIdentityCard = (EditText) findViewById(R.id.edit_identity_card);
		mEditShopName = (EditText) findViewById(R.id.edit_shop_name);
		mEditRecommender = (EditText) findViewById(R.id.edit_recommender);

		// Runs after the fields are looked up, because the prefill listener writes straight into
		// them.
		initApplyShop();
	}
	
	private void initApplyShop(){
		showProgressDialog();

		InitApplyShopRequest initApplyShopRequest = new InitApplyShopRequest();
		initApplyShopRequest.setListener(mOnInitApplyShopFinishedListener);
		initApplyShopRequest.send(this);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * already exists when initApplyShop passes it.
	 */
	private InitApplyShopRequest.OnInitApplyShopFinishedListener mOnInitApplyShopFinishedListener = new InitApplyShopRequest.OnInitApplyShopFinishedListener() {
		@Override
		public void onInitApplyShopFinished(Response response, ShopApply shopApply) {
			if (response.isSuccess()) {
				mEditRealName.setText(shopApply.getRealName());
				mEditIdentityCard.setText(shopApply.getIdentityCard());
				// The recommender is not prefilled, so it starts blank, and on failure all four
				// fields keep what the layout set.
				mEditShopName.setText(shopApply.getShopName());
			} else {
				AppUtils.handleErrorResponse(ActivateActivity.this, response);
			}
			hideProgressDialog();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each input is trimmed, so whitespace-only counts as empty. The checks run in order
			// and stop at the first failure: with both name and identity card blank, only the
			// real-name hint appears.
			String realName = mEditRealName.getText().toString().trim();
			if (TextUtils.isEmpty(realName)) {
				AppUtils.showAlertDialog(ActivateActivity.this, R.string.real_name_hint);
				return;
			}

			String identityCard = mEditIdentityCard.getText().toString().trim();
			if (TextUtils.isEmpty(identityCard)) {
				AppUtils.showAlertDialog(ActivateActivity.this, R.string.identity_card_hint);
				return;
			}

			String shopName = mEditShopName.getText().toString().trim();
			if (TextUtils.isEmpty(shopName)) {
				AppUtils.showAlertDialog(ActivateActivity.this, R.string.shop_name_hint);
				return;
			}

			// The recommender is optional and is sent as-is, possibly as an empty string.
			String recommender = mEditRecommender.getText().toString().trim();

			// The progress dialog appears only after every check passes, so a failed check never
			// leaves it showing.
			showProgressDialog();

			ApplyShopRequest applyShopRequest = new ApplyShopRequest();
			applyShopRequest.setRealName(realName);
			applyShopRequest.setIdentityCard(identityCard);
			applyShopRequest.setShopName(shopName);
			applyShopRequest.setRecommender(recommender);
			applyShopRequest.setListener(mOnApplyShopFinishedListener);
			applyShopRequest.send(ActivateActivity.this);
		}
	};

	private ApplyShopRequest.OnApplyShopFinishedListener mOnApplyShopFinishedListener = new ApplyShopRequest.OnApplyShopFinishedListener() {
		@Override
		public void onApplyShopFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(ActivateActivity.this, response.getMessage());
				
				// Started with no flags, and this form is finished right after, so pressing back
				// from MainActivity does not return to the submitted form.
				Intent intent = new Intent(ActivateActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				AppUtils.handleErrorResponse(ActivateActivity.this, response);
			}
			hideProgressDialog();
		}
	};
}
