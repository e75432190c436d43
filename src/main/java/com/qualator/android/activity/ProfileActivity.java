/*
 * Shows the user's account and shop profile and lets the user edit the shop's name, description,
 * logo and banner. Every reload goes through the pull-to-refresh view. Calling setRefreshing at
 * start, after a successful shop update, or when an UPDATE_ACCOUNT broadcast arrives runs
 * getProfile. Its listener fills the views and stores the result in mProfile for the click
 * handlers to read. Text edits come back through onActivityResult and go straight to updateShop,
 * while images are first uploaded and the returned saved name is then sent by updateShop, so two
 * requests are chained through their listeners. mImageType and mImagePath carry the pending image
 * across the picker or camera and across recreation of the instance.
 */
package com.qualator.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qualator.android.R;
import com.qualator.android.api.BankBinding;
import com.qualator.android.api.Profile;
import com.qualator.android.api.Response;
import com.qualator.android.api.Shop;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.constant.ActionType;
import com.qualator.android.constant.BankStatus;
import com.qualator.android.dialog.ShareDialog;
import com.qualator.android.request.GetProfileRequest.OnGetProfileFinishedListener;
import com.qualator.android.request.GetProfileRequest;
import com.qualator.android.request.InitBindingBankRequest.OnInitBindingBankFinishedListener;
import com.qualator.android.request.InitBindingBankRequest;
import com.qualator.android.request.UpdateShopRequest.OnUpdateShopFinishedListener;
import com.qualator.android.request.UpdateShopRequest;
import com.qualator.android.request.UploadImageRequest.OnUploadImageFinishedListener;
import com.qualator.android.request.UploadImageRequest;
import com.qualator.android.util.AppUtils;

public class ProfileActivity extends BaseActivity {
	
	/**
	 * Values for mImageType that choose whether an uploaded image becomes the shop logo or the
	 * banner; they are compared only with mImageType, so sharing numbers with the REQUEST_* codes
	 * causes no clash.
	 */
	public static final int TYPE_LOGO = 1;
	public static final int TYPE_BANNER = 2;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each must
	 * differ from the other three so that a result is routed to exactly one branch.
	 */
	public static final int REQUEST_IMAGE_CAPTURE = 2;
	public static final int REQUEST_PHOTO_LIBRARY = 1;
	
	public static final int REQUEST_SHOP_NAME = 3;
	public static final int REQUEST_SHOP_DESC = 4;
	
	private PullToRefreshScrollView mScrollView;
	
	private TextView mTxtAccount;
	private TextView mTxtWithdraw;
	
	private TextView mTxtShopName;
	private TextView mTxtShopDesc;
	
	private ImageView mImgShopLogo;
	private ImageView mImgShopBanner;
	
	/**
	 * Starts as an empty Profile and is replaced on each successful load; the settings, name,
	 * description and share handlers pass on the last loaded values from it.
	 */
	private Profile mProfile = new Profile();
	
	/**
	 * Camera output path returned by ActivityHelper.openImageCapture; the capture result is read
	 * from here rather than from the result Intent.
	 */
	private String mImagePath;
	private int mImageType;
	
	/**
	 * Registered in onCreate for ActionType.UPDATE_ACCOUNT and removed in onDestroy; any such
	 * broadcast reloads the profile through the pull-to-refresh listener.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	mScrollView.setRefreshing();
        }
	};
	
	private OnUploadImageFinishedListener mOnUploadImageFinishedListener = new OnUploadImageFinishedListener() {
		@Override
		public void onUploadImageFinished(Response response, String url, String saveName) {
			// mImageType was set by the logo or banner click before the picker opened, and it
			// decides which single Shop field gets the uploaded image. On failure the progress
			// dialog is closed here; on success it stays up until the update listener closes it.
			if (response.isSuccess() && mImageType == TYPE_LOGO) {
				Shop shop = new Shop();
				// The saveName argument, not url, is what gets stored as the shop's logo or banner.
				shop.setLogo(saveName);
				updateShop(shop);
			} else if (response.isSuccess() && mImageType == TYPE_BANNER) {
				Shop shop = new Shop();
				shop.setBanner(saveName);
				updateShop(shop);
			} else {
				AppUtils.handleErrorResponse(ProfileActivity.this, response);
				hideProgressDialog();
			}
		}
	};
	
	/**
	 * Ends both the direct text-edit path and the upload-then-update path, so it closes the
	 * progress dialog in every case; on success it triggers a reload so the views show the
	 * server's values.
	 */
	private OnUpdateShopFinishedListener mOnUpdateShopFinishedListener = new OnUpdateShopFinishedListener() {
		@Override
		public void onUpdateShopFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(ProfileActivity.this, response.getMessage());
				mScrollView.setRefreshing();
			} else {
				AppUtils.handleErrorResponse(ProfileActivity.this, response);
			}
			hideProgressDialog();
		}
	};
	
	/**
	 * Runs for every refresh and calls onRefreshComplete on failure as well as success, so the
	 * pull-to-refresh view always leaves its loading state.
	 */
	private OnGetProfileFinishedListener mOnGetProfileFinishedListener = new OnGetProfileFinishedListener() {
		@Override
		public void onGetProfileFinished(Response response, Profile profile) {
			if (response.isSuccess()) {
				// The whole profile is kept so that later clicks pass the current name,
				// description and share data to their screens.
				mProfile = profile;
				
				mTxtAccount.setText(profile.getUser().getMobile());
				// BankStatus turns the user's bank status value into the text resource shown on
				// the withdraw row.
				mTxtWithdraw.setText(BankStatus.getResTextByValue(profile.getUser().getBankStatus()));
				
				mTxtShopName.setText(profile.getShop().getName());
				mTxtShopDesc.setText(profile.getShop().getDescription());
				
				BaseApplication.getImageManager().setImage(mImgShopLogo, profile.getShop().getLogo());
				BaseApplication.getImageManager().setImage(mImgShopBanner, profile.getShop().getBanner());
			} else {
				AppUtils.handleErrorResponse(ProfileActivity.this, response);
			}
			mScrollView.onRefreshComplete();
		}
	};
	
	/**
	 * The only caller of getProfile; programmatic setRefreshing calls also reach it through this
	 * listener.
	 */
	private OnRefreshListener<ScrollView> mOnRefreshListener = new OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			getProfile();
		}
	};
	
	private OnClickListener mBtnSettingOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProfileActivity.this, AccountSettingActivity.class);
			intent.putExtra("account", mProfile.getUser().getMobile());
			intent.putExtra("name", mProfile.getUser().getUserName());
			startActivity(intent);
		}
	};
	
	/**
	 * Asks the server to start bank binding; the progress dialog opened here is closed by
	 * mOnInitBindingBankFinishedListener in every branch.
	 */
	private OnClickListener mBtnWithdrawOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showProgressDialog();
			
			InitBindingBankRequest request = new InitBindingBankRequest();
			request.setListener(mOnInitBindingBankFinishedListener);
			request.send(ProfileActivity.this);
		}
	};
	
	private OnInitBindingBankFinishedListener mOnInitBindingBankFinishedListener = new OnInitBindingBankFinishedListener() {
		@Override
		public void onInitBindingBankFinished(Response response, BankBinding bankBinding) {
			if (response.isSuccess()) {
				Intent intent = new Intent(ProfileActivity.this, WithdrawBindingActivity.class);
				intent.putExtra("bank", bankBinding);
				startActivity(intent);
			} else {
				// A response code of 1 is not reported as an error and opens
				// AccountWithdrawActivity instead of the binding screen.
				if (response.getCode() == 1) {
					Intent intent = new Intent(ProfileActivity.this, AccountWithdrawActivity.class);
					startActivity(intent);
				} else {
					AppUtils.handleErrorResponse(ProfileActivity.this, response);
				}
			}
			hideProgressDialog();
		}
	};
	
	private OnClickListener mBtnNameOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The current name is passed in for editing, and the edited value comes back under the
			// same key in onActivityResult.
			Intent intent = new Intent(ProfileActivity.this, ShopNameActivity.class);
			intent.putExtra("name", mProfile.getShop().getName());
			startActivityForResult(intent, REQUEST_SHOP_NAME);
		}
	};
	
	private OnClickListener mBtnDescOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProfileActivity.this, ShopDescActivity.class);
			intent.putExtra("desc", mProfile.getShop().getDescription());
			startActivityForResult(intent, REQUEST_SHOP_DESC);
		}
	};
	
	private OnClickListener mBtnLogoOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Must be set before the picker opens, because the upload listener reads it much later
			// to choose between logo and banner.
			mImageType = TYPE_LOGO;
			
			openSelectPhoto();
		}
	};
	
	private OnClickListener mBtnBannerOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mImageType = TYPE_BANNER;
			
			openSelectPhoto();
		}
	};
	
	private OnClickListener mBtnHelpOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProfileActivity.this, WebActivity.class);
			intent.putExtra("url", "http://shop.vendor.example/help/app");
			startActivity(intent);
		}
	};
	
	private OnClickListener mBtnShareOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The share data comes from the last loaded profile.
			ShareDialog dialog = new ShareDialog(ProfileActivity.this, R.style.custom_animation_dialog);
			dialog.setShare(mProfile.getShare());
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		
		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_ACCOUNT);
        registerReceiver(mHandleMessageReceiver, filter);
		
		LinearLayout btnSetting = (LinearLayout) findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(mBtnSettingOnClickListener);
		
		LinearLayout btnWithdraw = (LinearLayout) findViewById(R.id.btn_withdraw);
		btnWithdraw.setOnClickListener(mBtnWithdrawOnClickListener);
		
		LinearLayout btnName = (LinearLayout) findViewById(R.id.btn_name);
		btnName.setOnClickListener(mBtnNameOnClickListener);
		
		LinearLayout btnDesc = (LinearLayout) findViewById(R.id.btn_desc);
		btnDesc.setOnClickListener(mBtnDescOnClickListener);
		
		LinearLayout btnLogo = (LinearLayout) findViewById(R.id.btn_logo);
		btnLogo.setOnClickListener(mBtnLogoOnClickListener);
		
		LinearLayout btnBanner = (LinearLayout) findViewById(R.id.btn_banner);
		btnBanner.setOnClickListener(mBtnBannerOnClickListener);
		
		LinearLayout btnHelp = (LinearLayout) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(mBtnHelpOnClickListener);
		
		LinearLayout btnShare = (LinearLayout) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(mBtnShareOnClickListener);
		
		mTxtAccount = (TextView) findViewById(R.id.txt_account);
		mTxtWithdraw = (TextView) findViewById(R.id.txt_withdraw);
		
		mTxtShopName = (TextView) findViewById(R.id.txt_name);
		mTxtShopDesc = (TextView) findViewById(R.id.txt_desc);
		
		mImgShopLogo = (ImageView) findViewById(R.id.img_logo);
		mImgShopBanner = (ImageView) findViewById(R.id.img_banner);
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		mScrollView.setOnRefreshListener(mOnRefreshListener);
		
		// Must follow setOnRefreshListener, because this call starts the first profile load
		// through that listener.
		mScrollView.setRefreshing();
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}
	
	// The camera may outlive this instance, so its result reads the path and type kept here.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("image_path", mImagePath);
		outState.putInt("image_type", mImageType);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the pending camera path and image type, so a capture result that arrives after
		// the activity was recreated still uploads the right file into the right field.
		mImagePath = savedInstanceState.getString("image_path");
		mImageType = savedInstanceState.getInt("image_type");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results act; cancelled results and unknown codes fall through without
		// sending a request, and data is read only in the name, description and library branches.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SHOP_NAME) {
			Shop shop = new Shop();
			shop.setName(data.getStringExtra("name"));
			
			updateShop(shop);
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SHOP_DESC) {
			Shop shop = new Shop();
			shop.setDescription(data.getStringExtra("desc"));
			
			updateShop(shop);
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
			// Camera results use the path stored before the camera was launched.
			uploadImage(mImagePath);
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO_LIBRARY) {
			// Library results carry a content Uri that ActivityHelper turns into a file path for
			// the upload.
			uploadImage(ActivityHelper.getFilePath(this, data.getData()));
		}
	}
	
	private void uploadImage(String imagePath) {
		// The progress dialog stays up across the upload and the update that follows it; one of
		// the two listeners closes it.
		showProgressDialog();
		
		UploadImageRequest request = new UploadImageRequest();
		request.setImagePath(imagePath);
		request.setListener(mOnUploadImageFinishedListener);
		request.send(this);
	}
	
	/**
	 * Copies all four fields into the request; every caller in this class sets just one of them on
	 * a fresh Shop, so each call sends a single change.
	 */
	private void updateShop(Shop shop) {
		showProgressDialog();
		
		UpdateShopRequest request = new UpdateShopRequest();
		request.setName(shop.getName());
		request.setDescription(shop.getDescription());
		request.setLogoImage(shop.getLogo());
		request.setBannerImage(shop.getBanner());
		request.setListener(mOnUpdateShopFinishedListener);
		request.send(this);
	}
	
	private void getProfile() {
		GetProfileRequest request = new GetProfileRequest();
		request.setListener(mOnGetProfileFinishedListener);
		request.send(this);
	}
	
	/**
	 * Bottom sheet offering camera, library or cancel; each button dismisses it, and the chosen
	 * source's result arrives later in onActivityResult.
	 */
	private void openSelectPhoto() {
		final Dialog dialog = new Dialog(this, R.style.custom_animation_dialog);
		dialog.setContentView(R.layout.dialog_select_photo);
		
		dialog.findViewById(R.id.btn_image_capture).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mImagePath = ActivityHelper.openImageCapture(ProfileActivity.this, REQUEST_IMAGE_CAPTURE);
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.btn_photo_library).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.openPhotoLibrary(ProfileActivity.this, REQUEST_PHOTO_LIBRARY);
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Window size and gravity are set after setContentView and before show, so the sheet spans
		// the full width at the bottom of the screen.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	
}
