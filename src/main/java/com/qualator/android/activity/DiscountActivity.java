/*
 * Lists discounts in a pull-to-refresh list. Each refresh sends GetDiscountsRequest, and the
 * listener replaces the contents of mDiscountList, which the adapter reads, and then ends the
 * refresh animation. The setRefreshing call in onCreate starts the first load through the same
 * path. Tapping a row opens DiscountDetailActivity with that discount's id.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.adapter.DiscountAdapter;
import com.qualator.android.api.Discount;
import com.qualator.android.api.Response;
import com.qualator.android.request.GetDiscountsRequest;
import com.qualator.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountActivity extends BaseActivity {
	/**
	 * The same list instance is given to the adapter, so it must be changed in place and never
	 * reassigned, or the adapter keeps showing the old list.
	 */
	private List<Discount> mDiscountList;
	private DiscountAdapter mDiscountAdapter;
	private PullToRefreshListView mListView;

	private GetDiscountsRequest.OnGetDiscountsFinishedListener mOnGetDiscountsFinishedListener = new GetDiscountsRequest.OnGetDiscountsFinishedListener() {
		@Override
		public void onGetDiscountsFinished(Response response, List<Discount> discountList) {
			if (response.isSuccess()) {
				mDiscountList.clear();
				// The previous items are cleared first, so a refresh replaces the list instead of
				// appending duplicates.
				mDiscountList.addAll(discountList);
				mDiscountAdapter.notifyDataSetInvalidated();
			} else {
				AppUtils.handleErrorResponse(DiscountActivity.this, response);
			}
			// Called in both branches, so the refresh header closes on failure too; the old items
			// then stay listed.
			mListView.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount);

		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mDiscountList = new ArrayList<Discount>();
		mDiscountAdapter = new DiscountAdapter(this, mDiscountList);

		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// The empty layout shows whenever the adapter has no rows, including before the first load
		// returns.
		mListView.setEmptyView(findViewById(R.id.layout_empty));
		mListView.setAdapter(mDiscountAdapter);
		// getDiscounts is reached only through mOnRefreshListener, so the initial load depends on
		// this call starting a refresh.
		mListView.setRefreshing();
	}

	/**
	 * No progress dialog is shown here; the list's refresh header is the only loading indicator.
	 */
	private void getDiscounts() {
		GetDiscountsRequest getDiscountsRequest = new GetDiscountsRequest();
		getDiscountsRequest.setListener(mOnGetDiscountsFinishedListener);
		getDiscountsRequest.send(this);
	}

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			getDiscounts();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(DiscountActivity.this, DiscountDetailActivity.class);
			// The clicked position is used directly as the index into mDiscountList to pick the id
			// sent to the detail screen.
			intent.putExtra("id", mDiscountList.get(position).getId());
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
