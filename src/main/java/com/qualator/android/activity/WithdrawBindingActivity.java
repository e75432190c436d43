/*
 * Edits a bank-card binding passed in the intent under "bank", lets the user photograph or pick a
 * card image, and sends the binding to the server. Picking goes through a bottom dialog that
 * starts the camera or photo library; onActivityResult stores the chosen path in mBankBinding as a
 * "file" scheme value and shows it. On confirm, a "file" image is uploaded first and the upload
 * listener then calls bindingBank; any other image value goes straight to bindingBank. mImagePath
 * survives recreation through the saved instance state, so a camera result can still find its
 * file.
 */
package com.qualator.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.BankBinding;
import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.request.BindingBankRequest;
import com.qualator.android.request.UploadImageRequest;
import com.qualator.android.util.AppUtils;
import com.qualator.android.util.Scheme;

public class WithdrawBindingActivity extends BaseActivity {

	// 请求码
	public static final int REQUEST_PHOTO_LIBRARY = 1;
	public static final int REQUEST_IMAGE_CAPTURE = 2;

	// 银行卡
	private BankBinding mBankBinding;

	// 控件
	private EditText mEditUser;
	private EditText mEditName;
	private EditText mEditCard;
	private TextView mTxtNumber;
	private ImageView mImgCover;

	// 路径
	private String mImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_binding);

		// 接收参数
		mBankBinding = (BankBinding) getIntent().getSerializableExtra("bank");

		// 注册按钮单击事件
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);

		// 控件
		mEditUser = (EditText) findViewById(R.id.edit_user);
		mEditName = (EditText) findViewById(R.id.edit_name);
		mEditCard = (EditText) findViewById(R.id.edit_card);
		mTxtNumber = (TextView) findViewById(R.id.txt_number);
		mImgCover = (ImageView) findViewById(R.id.img_cover);
		mImgCover.setOnClickListener(mImgCoverOnClickListener);

		// 初始化
		mEditUser.setText(mBankBinding.getBankUser());
		mEditName.setText(mBankBinding.getBankName());
		mEditCard.setText(mBankBinding.getBankCard());
		mTxtNumber.setText(mBankBinding.getCardNumber());
		// Shows the binding's current card image; the third argument is the add-card drawable.
		BaseApplication.getImageManager().setImage(mImgCover, mBankBinding.getCardImage(), R.drawable.img_card_add);
	}

	// The camera may outlive this instance, so its result reads the path kept here.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("image_path", mImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Same key as onSaveInstanceState; if the key is missing the field becomes null.
		mImagePath = savedInstanceState.getString("image_path");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled camera or picker, changes nothing,
		// so the image shown and mBankBinding's card image stay as they were.
		if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
			// 设置文件
			mBankBinding.setCardImage(Scheme.wrap("file", mImagePath));

			// 显示图片
			BaseApplication.getImageManager().setImage(mImgCover, mBankBinding.getCardImage());
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_LIBRARY) {
			// 获取文件
			mImagePath = ActivityHelper.getFilePath(this, data.getData());

			// 设置文件
			mBankBinding.setCardImage(Scheme.wrap("file", mImagePath));

			// 显示图片
			BaseApplication.getImageManager().setImage(mImgCover, mBankBinding.getCardImage());
		}
	}

	// 事件-返回
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 关闭页面
			finish();
		}
	};

	// 事件-封面
	private View.OnClickListener mImgCoverOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 选择图片
			openSelectPhoto();
		}
	};

	// 事件-确定
	private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 用户
			String user = mEditUser.getText().toString().trim();

			// Fields are checked in order (user, bank name, card, image); the first empty one
			// shows its hint and stops, and nothing is copied into mBankBinding until all pass.
			if (TextUtils.isEmpty(user)) {
				// 提示输入
				AppUtils.showAlertDialog(WithdrawBindingActivity.this, R.string.bank_user_hint);
			} else {
				// 银行名称
				String name = mEditName.getText().toString().trim();

				if (TextUtils.isEmpty(name)) {
					// 提示输入
					AppUtils.showAlertDialog(WithdrawBindingActivity.this, R.string.bank_name_hint);
				} else {
					// 银行卡号
					String card = mEditCard.getText().toString().trim();

					if (TextUtils.isEmpty(card)) {
						// 提示输入
						AppUtils.showAlertDialog(WithdrawBindingActivity.this, R.string.bank_card_hint);
					} else if (TextUtils.isEmpty(mBankBinding.getCardImage())) {
						// 提示选择
						AppUtils.showAlertDialog(WithdrawBindingActivity.this, R.string.card_image_hint);
					} else if (TextUtils.equals("file", Scheme.ofUri(mBankBinding.getCardImage()))) {
						// 赋值，上传完成后绑定时使用
						mBankBinding.setBankUser(user);
						mBankBinding.setBankName(name);
						mBankBinding.setBankCard(card);

						// 上传图片
						uploadImage(Scheme.crop("file", mBankBinding.getCardImage()));
					} else {
						// 赋值
						mBankBinding.setBankUser(user);
						mBankBinding.setBankName(name);
						mBankBinding.setBankCard(card);

						// 绑定银行卡
						bindingBank();
					}
				}
			}
		}
	};

	// 事件-上传图片
	private UploadImageRequest.OnUploadImageFinishedListener mOnUploadImageFinishedListener = new UploadImageRequest.OnUploadImageFinishedListener() {

		@Override
		public void onUploadImageFinished(Response response, String url, String saveName) {
			if (response.isSuccess()) {
				// 赋值
				mBankBinding.setCardImage(url);
				mBankBinding.setNumberImage(saveName);

				// 绑定银行卡
				bindingBank();
			} else {
				AppUtils.handleErrorResponse(WithdrawBindingActivity.this, response);

				// 隐藏进度
				hideProgressDialog();
			}
		}
	};

	// 事件-绑定银行卡
	private BindingBankRequest.OnBindingBankFinishedListener mOnBindingBankFinishedListener = new BindingBankRequest.OnBindingBankFinishedListener() {

		@Override
		public void onBindingBankFinished(Response response) {
			if (response.isSuccess()) {
				// 提示消息
				AppUtils.showToast(WithdrawBindingActivity.this, response.getMessage());

				// 关闭页面
				finish();
			} else {
				AppUtils.handleErrorResponse(WithdrawBindingActivity.this, response);
			}
			// Hidden on both outcomes, ending the progress begun by uploadImage or bindingBank.
			hideProgressDialog();
		}
	};

	// 选择图片
	private void openSelectPhoto() {
		// 显示提示框
		final Dialog dialog = new Dialog(this, R.style.custom_animation_dialog);
		dialog.setContentView(R.layout.dialog_select_photo);
		dialog.findViewById(R.id.btn_image_capture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开摄像头
				mImagePath = ActivityHelper.openImageCapture(WithdrawBindingActivity.this, REQUEST_IMAGE_CAPTURE);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_photo_library).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开相册
				ActivityHelper.openPhotoLibrary(WithdrawBindingActivity.this, REQUEST_PHOTO_LIBRARY);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A full-width sheet sized to its content.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	// 上传图片
	private void uploadImage(String imagePath) {
		// 显示进度
		showProgressDialog();

		// 发送请求
		UploadImageRequest request = new UploadImageRequest();
		request.setImagePath(imagePath);
		request.setListener(mOnUploadImageFinishedListener);
		request.send(this);
	}

	// 绑定银行卡
	private void bindingBank() {
		// 显示进度
		showProgressDialog();

		// 发送请求
		BindingBankRequest request = new BindingBankRequest();
		request.setBankUser(mBankBinding.getBankUser());
		request.setBankName(mBankBinding.getBankName());
		request.setBankCard(mBankBinding.getBankCard());
		// The request's card image is the number image, which after an upload is its saveName, not
		// the card-image url that is displayed.
		request.setCardImage(mBankBinding.getNumberImage());
		request.setListener(mOnBindingBankFinishedListener);
		request.send(this);
	}
}
