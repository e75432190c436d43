/*
 * Lists a supplier's goods grouped by category, and lets the user publish a goods item into a
 * chosen category or create a new category. Startup loads the categories and rebuilds the tab bar
 * from them. A tab selection stores that category's id and loads page 1 of its goods. Pull-down
 * reloads page 1, and pull-up asks for the page after the last one received. The callbacks share
 * mCategoryId, mCurrentPage and mGoodsList. Each of the four requests shows the progress dialog
 * first, and its finish listener, or the goods reload it triggers, hides it again.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.api.Category;
import com.qualator.android.api.Goods;
import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.dialog.CategoryEditDialog;
import com.qualator.android.dialog.CategoryEditDialog.OnSaveListener;
import com.qualator.android.dialog.CategorySelectDialog;
import com.qualator.android.dialog.CategorySelectDialog.OnCreateCategoryListener;
import com.qualator.android.dialog.CategorySelectDialog.OnSelectCategoryListener;
import com.qualator.android.request.CreateCategoryRequest;
import com.qualator.android.request.CreateCategoryRequest.OnCreateCategoryFinishedListener;
import com.qualator.android.request.GetSupplierCategoriesRequest;
import com.qualator.android.request.GetSupplierCategoriesRequest.OnGetSupplierCategoriesFinishedListener;
import com.qualator.android.request.GetSupplierGoodsRequest;
import com.qualator.android.request.GetSupplierGoodsRequest.OnGetSupplierGoodsFinishedListener;
import com.qualator.android.request.PublishGoodsRequest;
import com.qualator.android.request.PublishGoodsRequest.OnPublishGoodsFinishedListener;
import com.qualator.android.util.AppUtils;
import com.qualator.android.widget.SegmentBar;
import com.qualator.android.widget.SegmentBar.OnTabSelectionChanged;
import com.qualator.android.wrap.ItemViewClickWrap;
import com.qualator.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsPublishActivity extends BaseActivity {

	/**
	 * Id sent with every goods request. It stays -1 until a tab is selected, so a pull before then
	 * sends -1.
	 */
	private int mCategoryId = -1;
	/**
	 * Holds the page number the server last reported, not the one requested. Pull-up asks for this
	 * plus one, so after page 3 arrives the next pull-up requests page 4.
	 */
	private int mCurrentPage = 0;

	private HorizontalScrollView mScrollView;
	private SegmentBar mSegmentBar;

	private PullToRefreshListView mListView;
	private GoodsAdapter mGoodsAdapter;

	/**
	 * Tabs in mSegmentBar are built in this list's order, which is what lets a selected tab index
	 * be used directly as an index here.
	 */
	private List<Category> mCategoryList;
	/**
	 * Backing data for GoodsAdapter; its positions are also the positions handed to the row click
	 * listeners.
	 */
	private List<Goods> mGoodsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_publish);

		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		ImageView btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(mBtnSearchOnClickListener);

		mCategoryList = new ArrayList<Category>();
		mScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		mSegmentBar.setTabSelectionListener(mOnTabSelectionChanged);

		mGoodsList = new ArrayList<Goods>();
		mGoodsAdapter = new GoodsAdapter();
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setEmptyView(findViewById(R.id.layout_empty));
		mListView.setAdapter(mGoodsAdapter);

		// Only categories are fetched here; goods are requested later, from a tab selection or a
		// pull.
		getSupplierCategories();
	}

	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener mBtnSearchOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GoodsPublishActivity.this,
					SearchGoodsActivity.class);
			startActivity(intent);
		}
	};

	private OnTabSelectionChanged mOnTabSelectionChanged = new OnTabSelectionChanged() {

		@Override
		public void onTabSelectionChanged(int index) {
			// Scroll so that the selected tab is centered
			View tabView = mSegmentBar.getChildTabViewAt(index);
			int width = mScrollView.getWidth() - mScrollView.getPaddingLeft()
					- mScrollView.getPaddingRight();
			// With a 400 px wide view, no padding, and a tab at left 500 with width 100, scrollPos
			// is 500 - (400 - 100) / 2 = 350. That shows 350 to 750, with the tab at 500 to 600 in
			// the middle.
			int scrollPos = tabView.getLeft()
					- (width - tabView.getWidth()) / 2;
			mScrollView.smoothScrollTo(scrollPos, 0);

			// The id must be stored before loading, because getSupplierGoods reads mCategoryId
			// instead of taking it as a parameter.
			mCategoryId = mCategoryList.get(index).getId();
			getSupplierGoods(1);
		}
	};

	private OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getSupplierGoods(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Based on the page the server last returned, so a failed load leaves mCurrentPage
			// unchanged and the same page is asked for again.
			getSupplierGoods(mCurrentPage + 1);
		}
	};

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	private OnItemViewClickListener mImgCoverOnClickListener = new OnItemViewClickListener() {

		@Override
		public void onClick(View v, int position) {
			// The position comes from the wrapper set in getView, and the goods id taken from it
			// is put into the page address passed to WebActivity as the url extra.
			int goodsId = mGoodsList.get(position).getGoodsId();
			Intent intent = new Intent(GoodsPublishActivity.this,
					WebActivity.class);
			intent.putExtra("url", String.format(
					"http://shop.admin.mall.example/goods/%d", goodsId));
			startActivity(intent);
		}
	};

	private OnItemViewClickListener mBtnPublishOnClickListener = new OnItemViewClickListener() {

		@Override
		public void onClick(View v, int position) {
			CategorySelectDialog dialog = new CategorySelectDialog(
					GoodsPublishActivity.this, R.style.custom_animation_dialog);
			dialog.setOnSelectCategoryListener(mOnSelectCategoryListener);
			dialog.setOnCreateCategoryListener(mOnCreateCategoryListener);
			// The dialog carries the goods so that its select callback can hand it back together
			// with the chosen category id.
			dialog.setGoods(mGoodsList.get(position));
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};

	private OnSelectCategoryListener mOnSelectCategoryListener = new OnSelectCategoryListener() {

		@Override
		public void onSelectCategoryFinished(Goods goods, int categoryId) {
			// This dialog stays up for the whole publish request. On success it is hidden by the
			// goods reload that follows, not by the publish listener.
			showProgressDialog();
			PublishGoodsRequest request = new PublishGoodsRequest();
			request.setGoodsId(goods.getGoodsId());
			request.setCategoryId(categoryId);
			request.setListener(mOnPublishGoodsFinishedListener);
			request.send(GoodsPublishActivity.this);
		}
	};

	private OnPublishGoodsFinishedListener mOnPublishGoodsFinishedListener = new OnPublishGoodsFinishedListener() {

		@Override
		public void onPublishGoodsFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(GoodsPublishActivity.this,
						response.getMessage());
				// Reloading page 1 refreshes the list and, when it finishes, hides the progress
				// dialog; that is why only the failure branch hides it here.
				getSupplierGoods(1);
			} else {
				AppUtils.handleErrorResponse(GoodsPublishActivity.this, response);
				hideProgressDialog();
			}
		}
	};

	private OnCreateCategoryListener mOnCreateCategoryListener = new OnCreateCategoryListener() {

		@Override
		public void onCreateCategoryFinished(Goods goods) {
			// Opens a category editor whose save callback sends the create request.
			CategoryEditDialog dialog = new CategoryEditDialog(
					GoodsPublishActivity.this, R.style.custom_animation_dialog);
			dialog.setOnSaveListener(mCreateOnSaveListener);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};

	private OnSaveListener mCreateOnSaveListener = new OnSaveListener() {

		@Override
		public void onSaveFinished(Category category, String categoryName,
				String sort) {
			showProgressDialog();
			// Only the name and sort text reach the request; the category argument of
			// onSaveFinished is not used when creating.
			CreateCategoryRequest request = new CreateCategoryRequest();
			request.setName(categoryName);
			request.setSorted(sort);
			request.setListener(mOnCreateCategoryFinishedListener);
			request.send(GoodsPublishActivity.this);
		}
	};

	private OnCreateCategoryFinishedListener mOnCreateCategoryFinishedListener = new OnCreateCategoryFinishedListener() {

		@Override
		public void onCreateCategoryFinished(Response response, Category category) {
			// Both outcomes end by hiding the progress dialog shown in onSaveFinished.
			if (response.isSuccess()) {
				AppUtils.showToast(GoodsPublishActivity.this,
						response.getMessage());
			} else {
				AppUtils.handleErrorResponse(GoodsPublishActivity.this, response);
			}
			hideProgressDialog();
		}
	};

	private OnGetSupplierCategoriesFinishedListener mOnGetSupplierCategoriesFinishedListener = new OnGetSupplierCategoriesFinishedListener() {

		@Override
		public void onGetSupplierCategoriesFinished(Response response,
				List<Category> categories) {
			if (response.isSuccess()) {
				// Clearing and then adding replaces the contents in place, so the tab handler
				// keeps reading the same list instance.
				mCategoryList.clear();
				mCategoryList.addAll(categories);
				updateGoodsCategoryList();
				// Without a category no tab gets selected, so no goods load hides the dialog.
				if (mCategoryList.isEmpty()) {
					hideProgressDialog();
				}
			} else {
				AppUtils.handleErrorResponse(GoodsPublishActivity.this, response);
				hideProgressDialog();
			}
		}
	};

	private OnGetSupplierGoodsFinishedListener mOnGetSupplierGoodsFinishedListener = new OnGetSupplierGoodsFinishedListener() {

		@Override
		public void onGetSupplierGoodsFinished(Response response, Page page,
				List<Goods> goodsList) {
			if (response.isSuccess()) {
				// The server's page number, not the requested one, decides between replacing and
				// appending. Page 1 clears the list first, so a pull-down or a new tab never keeps
				// rows from before.
				mCurrentPage = page.getCurrentPage();
				if (mCurrentPage == 1) {
					mGoodsList.clear();
					mGoodsList.addAll(goodsList);
					mGoodsAdapter.notifyDataSetInvalidated();
				} else {
					mGoodsList.addAll(goodsList);
					mGoodsAdapter.notifyDataSetChanged();
				}
			} else {
				AppUtils.handleErrorResponse(GoodsPublishActivity.this, response);
			}
			// Runs in both branches, so a failed load still ends the pull indicator and the
			// progress dialog.
			mListView.onRefreshComplete();
			hideProgressDialog();
		}
	};

	/**
	 * The progress dialog shown here is hidden by the categories listener on error or on an empty
	 * result; otherwise the goods load that follows hides it.
	 */
	private void getSupplierCategories() {
		showProgressDialog();
		GetSupplierCategoriesRequest request = new GetSupplierCategoriesRequest();
		request.setListener(mOnGetSupplierCategoriesFinishedListener);
		request.send(this);
	}

	/**
	 * Inflates one text tab per category in list order, so tab i matches mCategoryList index i.
	 * Existing tabs are removed first so a second load does not add duplicate tabs.
	 */
	private void updateGoodsCategoryList() {
		mSegmentBar.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < mCategoryList.size(); i++) {
			TextView view = (TextView) inflater.inflate(
					R.layout.layout_category_item, mSegmentBar, false);
			view.setText(mCategoryList.get(i).getName());
			mSegmentBar.addView(view, view.getLayoutParams());
		}
	}

	/**
	 * Page 1 is what makes the goods listener replace the list instead of appending to it.
	 */
	private void getSupplierGoods(int page) {
		showProgressDialog();
		GetSupplierGoodsRequest request = new GetSupplierGoodsRequest();
		request.setPage(page);
		request.setCategoryId(mCategoryId);
		request.setListener(mOnGetSupplierGoodsFinishedListener);
		request.send(this);
	}

	/**
	 * Reads mGoodsList directly, so every change to that list must be followed by a notify call,
	 * as the goods listener does.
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
			// Recycled rows are reused as they are. Each child view is looked up again and every
			// field is reset below, so nothing carries over from the row shown before.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_goods_publish_item, parent, false);
			}

			ImageView imgCover = (ImageView) convertView
					.findViewById(R.id.img_cover);
			TextView txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			TextView txtPrice = (TextView) convertView
					.findViewById(R.id.txt_price);
			TextView txtCommission = (TextView) convertView
					.findViewById(R.id.txt_commission);
			TextView txtStock = (TextView) convertView
					.findViewById(R.id.txt_stock);
			ImageView btnPublish = (ImageView) convertView
					.findViewById(R.id.btn_publish);

			Goods goods = mGoodsList.get(position);
			BaseApplication.getImageManager().setImage(imgCover,
					goods.getImage());
			txtName.setText(goods.getName());
			txtPrice.setText(getString(R.string.price_unit, goods.getPrice()));
			txtCommission.setText(getString(R.string.price_unit,
					goods.getCommission()));
			txtStock.setText(getString(R.string.stock_unit,
					goods.getStockCount()));

			// New wrappers built with this call's position replace the listeners from an earlier
			// bind, so a recycled row reports the position it now shows.
			imgCover.setOnClickListener(new ItemViewClickWrap(position,
					mImgCoverOnClickListener));
			btnPublish.setOnClickListener(new ItemViewClickWrap(position,
					mBtnPublishOnClickListener));

			return convertView;
		}
	}

}
