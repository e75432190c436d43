/*
 * Binds settlement records to recycled list rows. Each row shows the order number, the commission
 * total and the sale total, with both money values formatted through the price_unit string
 * resource. The list is held by reference and read on every getCount and getView call.
 */
package com.qualator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Settlement;

import java.util.List;

public class SettlementAdapter extends BaseAdapter {
	private Context mContext;
	private List<Settlement> mSettlementList;

	public SettlementAdapter(Context context, List<Settlement> settlementList) {
		mContext = context;
		mSettlementList = settlementList;
	}
	
	@Override
	public int getCount() {
		return mSettlementList.size();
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
			// A row layout is inflated only when there is no recycled view to rebind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_settlement_item, parent, false);
		}
		TextView txtOrderNumber = (TextView)convertView.findViewById(R.id.txt_number);
		TextView txtCommission = (TextView)convertView.findViewById(R.id.txt_commission);
		TextView txtSaleAmount = (TextView)convertView.findViewById(R.id.txt_sale_amount);
		
		Settlement settlement = mSettlementList.get(position);
		
		// The order number label reuses the order_number_title resource that order rows use, so
		// both lists format the id the same way.
		txtOrderNumber.setText(mContext.getString(R.string.order_number_title, settlement.getOrderId()));
		txtCommission.setText(mContext.getString(R.string.price_unit, settlement.getCommissionTotal()));
		txtSaleAmount.setText(mContext.getString(R.string.price_unit, settlement.getSaleTotal()));
		
		return convertView;
	}

}
