/*
 * Hosts three tab screens (home, union, profile) in a TabHost whose tab is switched by a
 * SegmentBar index. It registers with ActivityHelper and with an UPDATE_DEVICE broadcast receiver
 * in onCreate and undoes both in onDestroy. It opens any push target carried in the launch intent.
 * It sends the device's JPush registration id to the server on create and again on each
 * UPDATE_DEVICE broadcast. A new intent delivered to the running activity restarts through
 * WelcomeActivity, and back needs two presses within two seconds to go through.
 */
package com.qualator.android.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.constant.ActionType;
import com.qualator.android.request.UpdateDeviceRequest;
import com.qualator.android.util.AppUtils;
import com.qualator.android.widget.SegmentBar;

public class MainActivity extends TabActivity {

	private TabHost mTabHost;
	private SegmentBar mSegmentBar;
	/**
	 * Time of the last back press that showed the exit tip; starting at 0 makes the first press
	 * always show the tip, since the current time minus 0 exceeds 2000.
	 */
	private long mClickTime = 0;

	/**
	 * Any broadcast with the UPDATE_DEVICE action resends the current registration id.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateDevice();
		}
	};

	/**
	 * The result is not used; the device update is sent without follow-up on success or failure.
	 */
	private UpdateDeviceRequest.OnUpdateDeviceFinishedListener mOnUpdateDeviceFinishedListener = new UpdateDeviceRequest.OnUpdateDeviceFinishedListener() {

		@Override
		public void onUpdateDeviceFinished(Response response) {
		}
	};

	/**
	 * The bar's index goes straight to setCurrentTab, so it must follow the order tabs are added
	 * below: 0 HOME, 1 UNION, 2 PROFILE.
	 */
	private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

		@Override
		public void onTabSelectionChanged(int tabIndex) {
			mTabHost.setCurrentTab(tabIndex);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.pushActivity(this);

		setContentView(R.layout.activity_main);

		// The extra is absent on a normal launch and is then passed on as null.
		String notification = getIntent().getStringExtra("notification");
		ActivityHelper.openPushTarget(this, notification);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionType.UPDATE_DEVICE);
		registerReceiver(mHandleMessageReceiver, filter);

		mTabHost = getTabHost();
		// Indicators are empty because the SegmentBar draws the visible tab buttons.
		mTabHost.addTab(mTabHost.newTabSpec("HOME").setIndicator("")
				.setContent(new Intent(this, HomeActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("UNION").setIndicator("")
				.setContent(new Intent(this, UnionActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("PROFILE").setIndicator("")
				.setContent(new Intent(this, ProfileActivity.class)));

		mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		mSegmentBar.setTabSelectionListener(mOnTabSelectionChanged);

		// Sends the id once at start, apart from any later broadcast.
		updateDevice();
	}

	@Override
	protected void onDestroy() {
		// Balances registerReceiver in onCreate; the receiver would stay registered after this
		// activity is gone without it.
		unregisterReceiver(mHandleMessageReceiver);
		ActivityHelper.popActivity(this);
		super.onDestroy();
	}

	private void updateDevice() {
		String pushId = JPushInterface.getRegistrationID(this);
		UpdateDeviceRequest updateDeviceRequest = new UpdateDeviceRequest();
		updateDeviceRequest.setPushId(pushId);
		updateDeviceRequest
				.setListener(mOnUpdateDeviceFinishedListener);
		updateDeviceRequest.send(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// startWelcomeActivity also finishes this activity, so the new intent replaces the current
		// screen.
		startWelcomeActivity();
	}

	private void startWelcomeActivity() {
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Stays true when the exit tip is shown, which consumes that back press.
		boolean result = true;

		// A second back press within two seconds exits
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: mClickTime 0, press at 10000 gives 10000 > 2000, so the tip shows and
			// mClickTime becomes 10000; a press at 11500 gives 1500, so the event goes to default
			// handling. Back key-up events take the outer else branch.
			if (System.currentTimeMillis() - mClickTime > 2000) {
				AppUtils.showToast(this, R.string.exit_app_tip);
				mClickTime = System.currentTimeMillis();
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}
}
