/*
 * Shows the shop's home dashboard and sends the user on to the app's other screens. A
 * pull-to-refresh on the scroll view, started once in onCreate, sends the home request. Its finish
 * listener fills in the title, logo, view counts and amount, and keeps the result in mHome, which
 * the shop and extend handlers read. The withdraw button makes a bank binding request instead and
 * picks its next screen from the response. Most other buttons open an activity directly.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qualator.android.R;
import com.qualator.android.api.BankBinding;
import com.qualator.android.api.Home;
import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.dialog.ShareDialog;
import com.qualator.android.request.GetHomeRequest;
import com.qualator.android.request.GetHomeRequest.OnGetHomeFinishedListener;
import com.qualator.android.request.InitBindingBankRequest;
import com.qualator.android.request.InitBindingBankRequest.OnInitBindingBankFinishedListener;
import com.qualator.android.util.AppUtils;

public class HomeActivity extends BaseActivity {

	private PullToRefreshScrollView mScrollView;

	private TextView mTxtTitle;
	private LinearLayout mLayoutTip;

	private ImageView mImgLogo;
	private TextView mTxtPageView;
	private TextView mTxtUserView;
	private TextView mTxtAmount;

	/**
	 * Replaced by each successful home load. It starts as a new object so the shop and extend
	 * handlers have one to read before then.
	 */
	private Home mHome = new Home();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		TextView btnShop = (TextView) findViewById(R.id.btn_shop);
		btnShop.setOnClickListener(mBtnShopOnClickListener);
		TextView btnExtend = (TextView) findViewById(R.id.btn_extend);
		btnExtend.setOnClickListener(mBtnExtendOnClickListener);

		TextView btnGoods = (TextView) findViewById(R.id.btn_goods);
		btnGoods.setOnClickListener(mBtnGoodsOnClickListener);
		FrameLayout btnPublish = (FrameLayout) findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(mBtnPublishOnClickListener);
		TextView btnOrder = (TextView) findViewById(R.id.btn_order);
		btnOrder.setOnClickListener(mBtnOrderOnClickListener);
		TextView btnSettlement = (TextView) findViewById(R.id.btn_settlement);
		btnSettlement.setOnClickListener(mBtnSettlementOnClickListener);
		TextView btnDiscount = (TextView) findViewById(R.id.btn_discount);
		btnDiscount.setOnClickListener(mBtnDiscountOnClickListener);
		TextView btnWithdraw = (TextView) findViewById(R.id.btn_withdraw);
		btnWithdraw.setOnClickListener(mBtnWithdrawOnClickListener);
		TextView btnTrade = (TextView) findViewById(R.id.btn_trade);
		btnTrade.setOnClickListener(mBtnTradeOnClickListener);

		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mLayoutTip = (LinearLayout) findViewById(R.id.layout_tip);

		mImgLogo = (ImageView) findViewById(R.id.img_logo);
		mTxtPageView = (TextView) findViewById(R.id.txt_page_view);
		mTxtUserView = (TextView) findViewById(R.id.txt_user_view);
		mTxtAmount = (TextView) findViewById(R.id.txt_amount);

		mLayoutTip.setVisibility(View.GONE);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		mScrollView.setOnRefreshListener(mOnRefreshListener);
		// Puts the scroll view into its refreshing state. The library then calls
		// mOnRefreshListener, which is how the first home request gets sent.
		mScrollView.setRefreshing();
	}

	private OnGetHomeFinishedListener mOnGetHomeFinishedListener = new OnGetHomeFinishedListener() {

		@Override
		public void onGetHomeFinished(Response response, Home home) {
			if (response.isSuccess()) {
				mHome = home;
				// The title is the shop name followed directly by the main_home string, with no
				// separator between them.
				mTxtTitle.setText(new StringBuilder().append(home.getShop()
						.getName()).append(getString(R.string.main_home))
						.toString());
				BaseApplication.getImageManager().setImage(mImgLogo,
						home.getShop().getLogo());
				mTxtPageView.setText(String.valueOf(home.getShop()
						.getPageView()));
				mTxtUserView.setText(String.valueOf(home.getShop()
						.getUserView()));
				mTxtAmount.setText(String.valueOf(home.getUser().getAmount()));
			} else {
				// On failure the views and mHome keep their previous values.
				AppUtils.handleErrorResponse(HomeActivity.this, response);
			}
			// Runs in both branches so the pull indicator always stops. getHome shows no progress
			// dialog, so this indicator is the only loading feedback.
			mScrollView.onRefreshComplete();
		}
	};

	private OnRefreshListener<ScrollView> mOnRefreshListener = new OnRefreshListener<ScrollView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			getHome();
		}
	};

	private OnClickListener mBtnShopOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this, WebActivity.class);
			// The shop id from the last home load goes into the address, and the share data from
			// that load is sent along as an extra.
			intent.putExtra("url", String.format("http://shop.mall.example/%d",
					mHome.getShop().getId()));
			intent.putExtra("share", mHome.getShare());
			startActivity(intent);
		}
	};

	private OnClickListener mBtnExtendOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ShareDialog dialog = new ShareDialog(HomeActivity.this,
					R.style.custom_animation_dialog);
			// Uses the share data from the last successful home load.
			dialog.setShare(mHome.getShare());
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};

	private OnClickListener mBtnGoodsOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this, GoodsActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnPublishOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					GoodsPublishActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnOrderOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this, OrderActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnSettlementOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					SettlementActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnDiscountOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					DiscountActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnWithdrawOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The finish listener hides this dialog in every one of its three outcomes.
			showProgressDialog();
			InitBindingBankRequest request = new InitBindingBankRequest();
			request.setListener(mOnInitBindingBankFinishedListener);
			request.send(HomeActivity.this);
		}
	};

	private OnInitBindingBankFinishedListener mOnInitBindingBankFinishedListener = new OnInitBindingBankFinishedListener() {

		@Override
		public void onInitBindingBankFinished(Response response,
				BankBinding bank) {
			// Success opens the binding screen with the returned bank data. A response code of 1
			// opens the withdraw record screen instead, and any other failure goes to
			// handleErrorResponse.
			if (response.isSuccess()) {
				Intent intent = new Intent(HomeActivity.this,
						WithdrawBindingActivity.class);
				intent.putExtra("bank", bank);
				startActivity(intent);
			} else if (response.getCode() == 1) {
				Intent intent = new Intent(HomeActivity.this,
						WithdrawRecordActivity.class);
				startActivity(intent);
			} else {
				AppUtils.handleErrorResponse(HomeActivity.this, response);
			}
			hideProgressDialog();
		}
	};

	private OnClickListener mBtnTradeOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this, WebActivity.class);
			intent.putExtra("url", "http://my.mall.example/exchange");
			startActivity(intent);
		}
	};

	/**
	 * No progress dialog is shown here. The only caller is the pull-to-refresh listener, whose
	 * indicator is ended by onRefreshComplete in the finish listener.
	 */
	private void getHome() {
		GetHomeRequest request = new GetHomeRequest();
		request.setListener(mOnGetHomeFinishedListener);
		request.send(this);
	}
}
