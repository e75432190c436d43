/*
 * Lists orders split by status across five tabs in a FragmentTabHost, each tab an OrderFragment
 * given its status code under the "status" argument. Fragments go into layout_content, and the
 * SegmentBar switches tabs by index. The back button finishes, and the search icon opens
 * SearchOrderActivity.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.constant.OrderStatus;
import com.qualator.android.fragment.OrderFragment;
import com.qualator.android.widget.SegmentBar;

public class OrderActivity extends BaseFragmentActivity {

	/**
	 * Used as tab tags, so each must stay distinct within the FragmentTabHost.
	 */
	public static final String ORDER_ALL = "all";
	public static final String ORDER_PENDING = "pending";
	public static final String ORDER_PAID = "paid";
	public static final String ORDER_DELIVERED = "delivered";
	public static final String ORDER_FINISHED = "finished";

	private SegmentBar mSegmentBar;
	private FragmentTabHost mFragmentTabHost;

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(OrderActivity.this,
					SearchOrderActivity.class);
			startActivity(intent);
		}
	};

	private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

		@Override
		public void onTabSelectionChanged(int tabIndex) {
			mFragmentTabHost.setCurrentTab(tabIndex);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		ImageView btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(mBtnSearchOnClickListener);
		mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		mSegmentBar.setTabSelectionListener(mOnTabSelectionChanged);
		mFragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; layout_content is the container the tab fragments
		// are placed in.
		mFragmentTabHost
				.setup(this, getSupportFragmentManager(), R.id.layout_content);
		// The tab order must match the SegmentBar, since its index goes straight to setCurrentTab.
		// Status codes 2 and 4 get no tab.
		addTabByStatus(OrderStatus.ALL, ORDER_ALL);
		addTabByStatus(OrderStatus.PENDING, ORDER_PENDING);
		addTabByStatus(OrderStatus.PAID, ORDER_PAID);
		addTabByStatus(OrderStatus.DELIVERED, ORDER_DELIVERED);
		addTabByStatus(OrderStatus.FINISHED, ORDER_FINISHED);
	}

	/**
	 * The bundle becomes the fragment's arguments, so each OrderFragment reads its own status code
	 * from "status".
	 */
	private void addTabByStatus(int status, String tabTag) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", status);
		// The indicator is empty because the SegmentBar supplies the visible tab labels.
		TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(tabTag)
				.setIndicator("");
		mFragmentTabHost.addTab(tabSpec, OrderFragment.class, bundle);
	}
}
