/*
 * Shows a withdrawal form filled from the WithdrawApply passed in the launching intent under
 * "withdraw", asks the server for an SMS code for the displayed phone, and submits the entered
 * amount and code. A successful code request disables the code button and starts CountdownTask on
 * mCountdownHandler, timed against mCountdownStartTime. The task reposts itself every second and
 * re-enables the button after 60 seconds, and onDestroy removes any pending run. Submission is
 * checked locally before the request is sent, and a successful reply closes the screen.
 */
package com.qualator.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.api.WithdrawApply;
import com.qualator.android.constant.SmsTemplate;
import com.qualator.android.request.ApplyWithdrawRequest;
import com.qualator.android.request.GetVerifyCodeRequest;
import com.qualator.android.util.AppUtils;
import com.qualator.android.util.Utils;

public class WithdrawApplyActivity extends BaseActivity {

	// 提现
	private WithdrawApply mWithdrawApply;

	// 控件
	private TextView mTxtBank;
	private TextView mTxtCard;
	private TextView mTxtAmount;
	private TextView mTxtPhone;
	private EditText mEditAmount;
	private EditText mEditCode;
	private Button mBtnGetCode;

	// 倒计时
	private Handler mCountdownHandler;
	private CountdownTask mCountdownTask;
	/**
	 * Wall-clock time of the last successful code request; CountdownTask works out the seconds
	 * left from it rather than counting its runs, so a late handler post does not stretch the
	 * 60-second wait.
	 */
	private long mCountdownStartTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_apply);

		// 接收参数
		mWithdrawApply = (WithdrawApply) getIntent().getSerializableExtra("withdraw");

		// 倒计时Handler
		mCountdownHandler = new Handler();
		mCountdownTask = new CountdownTask();

		// 注册按钮单击事件
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(mBtnGetCodeOnClickListener);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);

		// 控件
		mTxtBank = (TextView) findViewById(R.id.txt_bank);
		mTxtCard = (TextView) findViewById(R.id.txt_card);
		mTxtAmount = (TextView) findViewById(R.id.txt_amount);
		mTxtPhone = (TextView) findViewById(R.id.txt_phone);
		mEditAmount = (EditText) findViewById(R.id.edit_amount);
		mEditCode = (EditText) findViewById(R.id.edit_code);

		// 初始化
		mTxtBank.setText(mWithdrawApply.getBankName());
		mTxtCard.setText(mWithdrawApply.getBankCard());
		mTxtAmount.setText(String.valueOf(mWithdrawApply.getAmount()));
		mTxtPhone.setText(mWithdrawApply.getMobile());
	}

	@Override
	protected void onDestroy() {
		// 停止倒计时
		mCountdownHandler.removeCallbacks(mCountdownTask);
		super.onDestroy();
	}

	// 事件-返回
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 关闭页面
			finish();
		}
	};

	// 事件-获取验证码
	private View.OnClickListener mBtnGetCodeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 显示进度
			showProgressDialog();

			// 发送请求
			GetVerifyCodeRequest request = new GetVerifyCodeRequest();
			// The phone is the label filled from mWithdrawApply.getMobile() in onCreate, not user
			// input.
			request.setPhone(mTxtPhone.getText().toString().trim());
			request.setTemplate(SmsTemplate.WITHDRAW);
			request.setListener(mOnGetVerifyCodeFinishedListener);
			request.send(WithdrawApplyActivity.this);
		}
	};

	// 事件-获取验证码
	private GetVerifyCodeRequest.OnGetVerifyCodeFinishedListener mOnGetVerifyCodeFinishedListener = new GetVerifyCodeRequest.OnGetVerifyCodeFinishedListener() {

		@Override
		public void onGetVerifyCodeFinished(Response response) {
			if (response.isSuccess()) {
				// 提示消息
				AppUtils.showToast(WithdrawApplyActivity.this, response.getMessage());

				// 设置按钮
				mBtnGetCode.setEnabled(false);

				// 设置焦点
				mEditCode.requestFocus();

				// 倒计时
				mCountdownStartTime = System.currentTimeMillis();
				// Clearing first keeps at most one task queued, so a second success cannot start a
				// parallel chain that would tick twice per second.
				mCountdownHandler.removeCallbacks(mCountdownTask);
				mCountdownHandler.postDelayed(mCountdownTask, 1000L);
			} else {
				AppUtils.handleErrorResponse(WithdrawApplyActivity.this, response);
			}
			// Hides the progress dialog opened by the code-button click, on both outcomes.
			hideProgressDialog();
		}
	};

	// 事件-确定
	private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 获取指定金额
			String amount = mEditAmount.getText().toString().trim();

			// Checks run in order and stop at the first failure: empty amount, amount above the
			// available balance, then empty code.
			if (TextUtils.isEmpty(amount)) {
				// 提示输入
				AppUtils.showAlertDialog(WithdrawApplyActivity.this, R.string.withdraw_amount_hint);
			} else if (Utils.stringToDouble(amount) > mWithdrawApply.getAmount()) {
				// 提示金额不足
				AppUtils.showAlertDialog(WithdrawApplyActivity.this, R.string.withdraw_amount_more);
			} else {
				// 获取验证码
				String code = mEditCode.getText().toString().trim();

				if (TextUtils.isEmpty(code)) {
					// 提示输入
					AppUtils.showAlertDialog(WithdrawApplyActivity.this, R.string.code_hint);
				} else {
					// 显示进度
					showProgressDialog();

					// 发送请求
					ApplyWithdrawRequest request = new ApplyWithdrawRequest();
					// The trimmed text is sent as typed, not the parsed number.
					request.setAmount(amount);
					request.setSmsCode(code);
					request.setListener(mOnApplyWithdrawFinishedListener);
					request.send(WithdrawApplyActivity.this);
				}
			}
		}
	};

	// 事件-提交申请
	private ApplyWithdrawRequest.OnApplyWithdrawFinishedListener mOnApplyWithdrawFinishedListener = new ApplyWithdrawRequest.OnApplyWithdrawFinishedListener() {

		@Override
		public void onApplyWithdrawFinished(Response response) {
			if (response.isSuccess()) {
				// 提示消息
				AppUtils.showToast(WithdrawApplyActivity.this, response.getMessage());

				// 关闭页面
				finish();
			} else {
				AppUtils.handleErrorResponse(WithdrawApplyActivity.this, response);
			}
			// Runs after finish() too, which only schedules the close, so the dialog is dismissed
			// either way.
			hideProgressDialog();
		}
	};

	// 倒计时
	private class CountdownTask implements Runnable {

		@Override
		public void run() {
			// 计算剩余时间
			long currentTime = System.currentTimeMillis();
			long duration = currentTime - mCountdownStartTime;

			// Example: a run 59.5 s after the start shows 60 - 59 = 1; the first run, about 1 s
			// in, shows 59. Once 60 s have passed the task stops reposting and restores the
			// button.
			if (duration < 60 * 1000L) {
				// 刷新时间
				int leftTime = 60 - (int) (duration / 1000L);
				mBtnGetCode.setText(getString(R.string.second_unit, leftTime));
				mCountdownHandler.postDelayed(this, 1000L);
			} else {
				// 停止倒计时
				mBtnGetCode.setEnabled(true);
				mBtnGetCode.setText(R.string.get_code);
			}
		}
	}
}
