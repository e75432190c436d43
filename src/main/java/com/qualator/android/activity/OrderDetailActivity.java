/*
 * Loads one order by the id from the "id" extra and fills a scrolling detail view. The scroll view
 * stays hidden until a successful response, so an empty form is never shown. getOrderDetail shows
 * the progress dialog, and the listener hides it after either outcome. The listener also stores
 * the loaded order and builds one row per goods item, tagged with its list index. Tapping a row
 * opens WebActivity for that item's page, and the express button opens the express page for the
 * order id.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Goods;
import com.qualator.android.api.Order;
import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.constant.OrderStatus;
import com.qualator.android.request.GetOrderDetailRequest;
import com.qualator.android.util.AppUtils;
import com.qualator.android.wrap.ItemViewClickWrap;
import com.qualator.android.wrap.OnItemViewClickListener;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * Taken from the "id" extra and used for both the detail request and the express link.
	 */
	private String mOrderId;
	/**
	 * Set to an empty Order in onCreate and replaced on success; goods rows exist only after
	 * success, so the goods click listener always reads the loaded order.
	 */
	private Order mOrder;

	private ScrollView mScrollView;
	private TextView mTxtStatus;
	private TextView mTxtNumber;
	private TextView mTxtAmount;
	private TextView mTxtName;
	private TextView mTxtPhone;
	private TextView mTxtAddress;
	private LinearLayout mLayoutExpress;
	private TextView mTxtExpressName;
	private TextView mTxtExpressNumber;
	private LinearLayout mLayoutGoods;
	private TextView mTxtGoodsCount;
	private TextView mTxtActualAmount;

	private GetOrderDetailRequest.OnGetOrderDetailFinishedListener mOnGetOrderDetailFinishedListener = new GetOrderDetailRequest.OnGetOrderDetailFinishedListener() {

		@Override
		public void onGetOrderDetailFinished(Response response, Order order) {
			if (response.isSuccess()) {
				// Stored before the rows are built, so each row's index matches this order's goods
				// list.
				mOrder = order;
				// Maps the status code to a string resource id, which is then formatted into the
				// status title.
				String status = getString(OrderStatus.getResTextByValue(order
						.getStatus()));
				// The cash amount goes through price_unit and then into order_amount_title, while
				// the actual-amount field shows price_unit alone.
				String amount = getString(R.string.price_unit,
						order.getCashAmount());
				mTxtStatus.setText(getString(R.string.order_status_title,
						status));
				mTxtNumber.setText(getString(R.string.order_number_title,
						order.getOrderId()));
				mTxtAmount.setText(getString(R.string.order_amount_title,
						amount));
				mTxtName.setText(order.getName());
				mTxtPhone.setText(order.getPhone());
				mTxtAddress.setText(order.getAddress());
				// The express block shows only when the express number is non-empty; its two texts
				// are set in either case.
				mLayoutExpress
						.setVisibility(TextUtils.isEmpty(order
								.getExpressNumber()) ? View.GONE
								: View.VISIBLE);
				mTxtExpressName.setText(getString(R.string.express_name_title,
						order.getExpressName()));
				mTxtExpressNumber.setText(getString(
						R.string.express_number_title,
						order.getExpressNumber()));
				// Shows the number of list entries, not the sum of quantities: two goods with
				// counts 3 and 1 show 2.
				mTxtGoodsCount.setText(String
						.valueOf(order.getGoodsList().size()));
				mTxtActualAmount.setText(getString(R.string.price_unit,
						order.getCashAmount()));
				updateGoodsList(order.getGoodsList());
				// Reached only on success, so a failed load leaves the details hidden.
				mScrollView.setVisibility(View.VISIBLE);
			} else {
				AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			}
			hideProgressDialog();
		}
	};

	private OnItemViewClickListener mBtnGoodsOnClickListener = new OnItemViewClickListener() {

		@Override
		public void onClick(View view, int tag) {
			// The tag is the row's list index set in initGoodsView, so it picks the same goods
			// item from mOrder.
			Goods goods = mOrder.getGoodsList().get(tag);
			int goodsId = goods.getGoodsId();
			Intent intent = new Intent(OrderDetailActivity.this,
					WebActivity.class);
			// Builds the item page address from the shop id and goods id, both formatted as
			// integers.
			intent.putExtra(
					"url",
					String.format("http://shop.example/%d/goods/%d",
							mOrder.getShopId(), goodsId));
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnExpressOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OrderDetailActivity.this,
					WebActivity.class);
			// Uses mOrderId from the intent rather than the loaded order, so this link does not
			// wait for the load.
			intent.putExtra(
					"url",
					String.format(
							"http://shop.admin.example/order/expressdetail/%s",
							mOrderId));
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mOrderId = getIntent().getStringExtra("id");
		// A placeholder so mOrder is never null before the request returns.
		mOrder = new Order();
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		Button btnExpress = (Button) findViewById(R.id.btn_express);
		btnExpress.setOnClickListener(mBtnExpressOnClickListener);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mTxtStatus = (TextView) findViewById(R.id.txt_status);
		mTxtNumber = (TextView) findViewById(R.id.txt_number);
		mTxtAmount = (TextView) findViewById(R.id.txt_amount);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtPhone = (TextView) findViewById(R.id.txt_phone);
		mTxtAddress = (TextView) findViewById(R.id.txt_address);
		mLayoutExpress = (LinearLayout) findViewById(R.id.layout_express);
		mTxtExpressName = (TextView) findViewById(R.id.txt_express_name);
		mTxtExpressNumber = (TextView) findViewById(R.id.txt_express_number);
		mLayoutGoods = (LinearLayout) findViewById(R.id.layout_goods);
		mTxtGoodsCount = (TextView) findViewById(R.id.txt_goods_count);
		mTxtActualAmount = (TextView) findViewById(R.id.txt_actual_amount);
		// Hidden until data arrives; the success listener makes it visible.
		mScrollView.setVisibility(View.GONE);
		getOrderDetail();
	}

	private void getOrderDetail() {
		showProgressDialog();
		GetOrderDetailRequest getOrderDetailRequest = new GetOrderDetailRequest(
				mOrderId);
		getOrderDetailRequest.setListener(mOnGetOrderDetailFinishedListener);
		getOrderDetailRequest.send(this);
	}

	private void updateGoodsList(List<Goods> goodsList) {
		// Clears earlier rows so a repeated call does not add duplicates.
		mLayoutGoods.removeAllViews();
		for (int i = 0; i < goodsList.size(); i++) {
			initGoodsView(mLayoutGoods, goodsList.get(i), i);
		}
	}

	private void initGoodsView(LinearLayout parent, Goods goods, int tag) {
		// Passing the parent with attach false applies its layout params to the row, which is then
		// added explicitly.
		View item = getLayoutInflater().inflate(
				R.layout.layout_order_goods_item, parent, false);
		ImageView imgCover = (ImageView) item.findViewById(R.id.img_cover);
		TextView txtName = (TextView) item.findViewById(R.id.txt_name);
		TextView txtPrice = (TextView) item.findViewById(R.id.txt_price);
		TextView txtCount = (TextView) item.findViewById(R.id.txt_count);
		TextView txtProperty = (TextView) item.findViewById(R.id.txt_property);
		BaseApplication.getImageManager().setImage(imgCover, goods.getImage());
		txtName.setText(goods.getName());
		txtPrice.setText(getString(R.string.price_unit, goods.getCashPrice()));
		txtCount.setText(getString(R.string.count_unit, goods.getCount()));
		txtProperty.setText(goods.getExtName());
		// The wrapper pairs the row index with the shared goods listener, which receives it as its
		// tag.
		item.setOnClickListener(new ItemViewClickWrap(tag,
				mBtnGoodsOnClickListener));
		parent.addView(item);
	}
}
