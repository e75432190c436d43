/*
 * Adapter for a ListView of campaigns. Count and items come straight from the caller's list, and
 * each row's id is its position. Each row is inflated once and then recycled through convertView.
 * It is filled with the name, the "start - end" time, the goods count and a publish label. Because
 * the list is held by reference, the caller changes it and then calls notifyDataSetChanged.
 */
package com.qualator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Discount;

import java.util.List;

/**
 * Lists discount campaigns. The caller's list is kept by reference.
 */
public class DiscountAdapter extends BaseAdapter {
    private Context mContext;
    private List<Discount> mDiscountList;

    public DiscountAdapter(Context context, List<Discount> discountList) {
        mContext = context;
        mDiscountList = discountList;
    }

    @Override
    public int getCount() {
        return mDiscountList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiscountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id means ids shift whenever the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing attachToRoot false uses the parent's layout params but leaves adding the row
            // to the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_discount_item, parent, false);
        }

        // The lookups run on every call, so the row layout must contain all four ids.
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
        TextView txtCount = (TextView) convertView.findViewById(R.id.txt_count);
        TextView txtStatus = (TextView) convertView.findViewById(R.id.txt_status);

        Discount discount = mDiscountList.get(position);
        txtName.setText(discount.getName());
        // For example, times "10:00" and "12:00" show as "10:00 - 12:00".
        txtTime.setText(discount.getStartTime() + " - " + discount.getEndTime());
        // String.valueOf is required: setText(int) would treat the count as a string resource id.
        txtCount.setText(String.valueOf(discount.getGoodsCount()));
        // Status 0 means not yet published, as on the detail screen.
        txtStatus.setText(discount.getStatus() == 0 ? R.string.publish : R.string.published);

        return convertView;
    }
}
