/*
 * Shows the goods of one discount, picked by the "id" intent extra, in a pull-to-refresh list, and
 * lets the user publish that discount. onCreate wires the views and calls setRefreshing, whose
 * refresh listener sends the detail request. The detail callback refills the shared goods list,
 * redraws the adapter, ends the refresh and sets the publish button from the discount status.
 * Tapping publish sends a second request whose callback marks the button as published, and tapping
 * a row opens a web page for that goods id.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.api.Discount;
import com.qualator.android.api.Goods;
import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.request.GetDiscountDetailRequest;
import com.qualator.android.request.GetDiscountDetailRequest.OnGetDiscountDetailFinishedListener;
import com.qualator.android.request.PublishDiscountRequest;
import com.qualator.android.request.PublishDiscountRequest.OnPublishDiscountFinishedListener;
import com.qualator.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠专享详情
 */
public class DiscountDetailActivity extends BaseActivity {
	/**
	 * Discount id from the "id" extra, 0 when the extra is absent; both the detail and the publish
	 * requests send it.
	 */
	private int mDiscountId;
	private TextView mBtnPublish;
	private PullToRefreshListView mListView;
	/**
	 * Backing list shared by the adapter, the detail callback and the item click listener.
	 */
	private List<Goods> mGoodsList;
	private GoodsAdapter mGoodsAdapter;

	private OnGetDiscountDetailFinishedListener mOnGetDiscountDetailFinishedListener = new OnGetDiscountDetailFinishedListener() {
		@Override
		public void onGetDiscountDetailFinished(Response response,
				Discount discount) {
			if (response.isSuccess()) {
				// Cleared before refilling so each refresh replaces the rows instead of appending
				// duplicates.
				mGoodsList.clear();
				mGoodsList.addAll(discount.getGoodsList());
				mGoodsAdapter.notifyDataSetInvalidated();
				// Status 0 is the only value that leaves the button enabled with the publish
				// label; any other status shows the published label and disables it.
				boolean canPublish = discount.getStatus() == 0;
				mBtnPublish.setText(canPublish ? R.string.publish
						: R.string.published);
				mBtnPublish.setEnabled(canPublish);
			} else {
				AppUtils.handleErrorResponse(DiscountDetailActivity.this,
						response);
			}
			// Runs on success and on failure, so the refresh indicator is always stopped once the
			// request answers.
			mListView.onRefreshComplete();
		}
	};

	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener mBtnPublishOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is hidden only in the publish callback, after either outcome.
			showProgressDialog();
			PublishDiscountRequest request = new PublishDiscountRequest(
					mDiscountId);
			request.setListener(mOnPublishDiscountFinishedListener);
			request.send(DiscountDetailActivity.this);
		}
	};

	private OnPublishDiscountFinishedListener mOnPublishDiscountFinishedListener = new OnPublishDiscountFinishedListener() {
		@Override
		public void onPublishDiscountFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(DiscountDetailActivity.this,
						response.getMessage());
				// Sets the same label and disabled state that the detail callback uses for a
				// non-zero status, without reloading the detail.
				mBtnPublish.setText(R.string.published);
				mBtnPublish.setEnabled(false);
			} else {
				AppUtils.handleErrorResponse(DiscountDetailActivity.this,
						response);
			}
			hideProgressDialog();
		}
	};

	private OnRefreshListener<ListView> mOnRefreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling down resends the detail request; the old rows stay visible until the
			// callback replaces them.
			getDiscountDetail();
		}
	};

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int goodsId = mGoodsList.get(position).getGoodsId();
			Intent intent = new Intent(DiscountDetailActivity.this,
					WebActivity.class);
			// The goods id is substituted for %d in the page address, which is passed under the
			// "url" extra.
			intent.putExtra(
					"url",
					String.format("http://shop.admin.example/goods/%d",
							goodsId));
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);

		mDiscountId = getIntent().getIntExtra("id", 0);

		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		mBtnPublish = (TextView) findViewById(R.id.btn_publish);
		mBtnPublish.setOnClickListener(mBtnPublishOnClickListener);

		// Created before setAdapter and setRefreshing so the adapter and the refresh callback
		// never see a null list.
		mGoodsList = new ArrayList<>();
		mGoodsAdapter = new GoodsAdapter();

		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setEmptyView(findViewById(R.id.layout_empty));
		mListView.setAdapter(mGoodsAdapter);
		// Starts the first load: entering the refreshing state invokes the refresh listener, which
		// sends the detail request.
		mListView.setRefreshing();
	}

	private void getDiscountDetail() {
		GetDiscountDetailRequest request = new GetDiscountDetailRequest(
				mDiscountId);
		request.setListener(mOnGetDiscountDetailFinishedListener);
		request.send(this);
	}

	/**
	 * Reads straight from mGoodsList, so the row count follows whatever the detail callback last
	 * stored.
	 */
	private class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is given; every field is then rebound on each
			// call so a reused row shows no stale data.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_discount_goods_item, parent, false);
			}
			ImageView imgCover = (ImageView) convertView
					.findViewById(R.id.img_cover);
			TextView txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			TextView txtDiscount = (TextView) convertView
					.findViewById(R.id.txt_discount);
			TextView txtPrice = (TextView) convertView
					.findViewById(R.id.txt_price);
			Goods goods = mGoodsList.get(position);
			BaseApplication.getImageManager()
					.setImage(imgCover, goods.getImage());
			txtName.setText(goods.getName());
			// The discounted price is price times discount rate, e.g. price 100 and rate 0.8 give
			// 80, formatted with the same price_unit string as the original price.
			txtDiscount.setText(getString(R.string.price_unit,
					goods.getPrice() * goods.getDiscountRate()));
			txtPrice.setText(getString(R.string.price_unit, goods.getPrice()));
			// Strikes through the original price; setFlags replaces the paint's flags and runs on
			// every bind because rows are recycled.
			txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			return convertView;
		}
	};
}
