/*
 * Edits a nickname and hands it back to the caller as the "name" extra with RESULT_OK; it sends no
 * server request itself. The field is prefilled from the launching intent's "name" extra when one
 * is present. Back finishes without a result, which the caller receives as RESULT_CANCELED.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.util.AppUtils;

public class ChangeNicknameActivity extends BaseActivity {
	private EditText mEditNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);

		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		TextView btnSave = (TextView) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(mBtnSaveOnClickListener);

		mEditNickname = (EditText) findViewById(R.id.edit_nickname);
		
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		mEditNickname.setText(name);
	}

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnSaveOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String nickname = mEditNickname.getText().toString().trim();
			// The input is trimmed, so a blank or all-space entry shows the hint alert and keeps
			// the screen open.
			if (TextUtils.isEmpty(nickname)) {
				AppUtils.showAlertDialog(ChangeNicknameActivity.this, R.string.nickname_hint);
			} else {
				Intent data = new Intent();
				// The key "name" must match the one AccountSettingActivity reads in
				// onActivityResult, or the caller receives null.
				data.putExtra("name", nickname);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};
}
