/*
 * Binds a list of orders to list rows, and each row holds a nested list of goods rows that getView
 * fills in. A row shows the order number, the status text, a finished marker, the cash amount, and
 * one child view per goods item, built or rebound by getChildView. Goods child views left inside a
 * recycled row are reused in place, new ones are appended only when an order has more goods than
 * the row already holds, and spare ones are hidden. The express button shows only for delivered
 * orders. It goes through one shared listener that looks up the order by position when clicked and
 * opens WebActivity with a URL built from that order's id.
 */
package com.qualator.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.activity.WebActivity;
import com.qualator.android.api.Goods;
import com.qualator.android.api.Order;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.constant.OrderStatus;
import com.qualator.android.wrap.ItemViewClickWrap;
import com.qualator.android.wrap.OnItemViewClickListener;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so getCount, getView and the express listener all read the
	 * caller's current list contents.
	 */
	private List<Order> mOrderList;
	
	public OrderAdapter(Context context, List<Order> orderList) {
		mContext = context;
		mOrderList = orderList;
	}

	@Override
	public int getCount() {
		return mOrderList.size();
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
		if(convertView == null) {
			// Inflating with the parent but attachToRoot false applies the parent's layout params
			// without adding the view, because the list adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_item, parent, false);
		}
		
		TextView txtNumber = (TextView)convertView.findViewById(R.id.txt_number);
		TextView txtStatus = (TextView)convertView.findViewById(R.id.txt_status);
		ImageView imgFinished = (ImageView)convertView.findViewById(R.id.img_finished);
		LinearLayout layoutGoods = (LinearLayout)convertView.findViewById(R.id.layout_goods);
		TextView txtActualAmount = (TextView)convertView.findViewById(R.id.txt_actual_amount);
		TextView btnExpress = (TextView)convertView.findViewById(R.id.btn_express);
		
		Order order = mOrderList.get(position);
		
		List<Goods> goodsList = order.getGoodsList();
		
		// For example, a recycled row that already holds 3 goods children and an order with 2
		// goods rebinds children 0 and 1, and the next loop hides child 2. An order with 4 goods
		// rebinds children 0 to 2 and inflates and appends child 3. goodsList must be non-null
		// because size() is called on it.
		for(int i = 0; i < goodsList.size(); i++) {
			Goods goods = goodsList.get(i);
			
			if(i < layoutGoods.getChildCount()) {
				View childView = getChildView(goods, layoutGoods.getChildAt(i), layoutGoods);
				// Making the view visible is needed because an earlier binding of this recycled
				// row may have hidden this child in the loop below.
				childView.setVisibility(View.VISIBLE);
			} else {
				View childView = getChildView(goods, null, layoutGoods);
				layoutGoods.addView(childView);
			}
		}
		
		// Extra children are hidden rather than removed, so the goods layout never shrinks and
		// keeps as many children as the largest order bound to this row view.
		for(int i = goodsList.size(); i < layoutGoods.getChildCount(); i++) {
			View childView = layoutGoods.getChildAt(i);
			childView.setVisibility(View.GONE);
		}
		
		txtNumber.setText(mContext.getString(R.string.order_number_title, order.getOrderId()));
		txtStatus.setText(OrderStatus.getResTextByValue(order.getStatus()));
		// Status is an int compared with OrderStatus constants. FINISHED shows the marker here,
		// and DELIVERED alone shows the express button below.
		imgFinished.setVisibility(order.getStatus() == OrderStatus.FINISHED ? View.VISIBLE : View.GONE);
		txtActualAmount.setText(mContext.getString(R.string.price_unit, order.getCashAmount()));
		
		btnExpress.setVisibility(order.getStatus() == OrderStatus.DELIVERED ? View.VISIBLE : View.GONE);
		// A new wrapper carrying the current position is attached on every bind, so a recycled
		// button does not keep the position from the row it showed before.
		btnExpress.setOnClickListener(new ItemViewClickWrap(position, mBtnExpressOnItemViewClickListener));
		
		return convertView;
	}

	/**
	 * One listener instance serves every row. The position it receives picks the order from
	 * mOrderList at click time, not at bind time.
	 */
	private OnItemViewClickListener mBtnExpressOnItemViewClickListener = new OnItemViewClickListener() {
		
		@Override
		public void onClick(View v, int position) {
			Intent intent = new Intent(mContext, WebActivity.class);
			// The order id is formatted into the express detail address and passed under the "url"
			// extra.
			intent.putExtra("url", String.format("http://shop.admin.example/order/expressdetail/%s", mOrderList.get(position).getOrderId()));
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * Inflates a goods row only when convertView is null and otherwise rebinds the view it was
	 * given. The caller decides whether the returned view must still be added to the parent.
	 */
	private View getChildView(Goods goods, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_goods_item, parent, false);
		}
		ImageView imgCover = (ImageView)convertView.findViewById(R.id.img_cover);
		TextView txtName = (TextView)convertView.findViewById(R.id.txt_name);
		TextView txtPrice = (TextView)convertView.findViewById(R.id.txt_price);
		TextView txtCount = (TextView)convertView.findViewById(R.id.txt_count);
		TextView txtProperty = (TextView)convertView.findViewById(R.id.txt_property);
		
		// Image loading is handed to the application-wide image manager rather than done here.
		BaseApplication.getImageManager().setImage(imgCover, goods.getImage());
		txtName.setText(goods.getName());
		// The goods row shows the cash price, not getPrice, formatted with the same price_unit
		// resource as the order total.
		txtPrice.setText(mContext.getString(R.string.price_unit, goods.getCashPrice()));
		txtCount.setText(mContext.getString(R.string.count_unit, goods.getCount()));
		txtProperty.setText(goods.getExtName());
		
		return convertView;
	}
}
