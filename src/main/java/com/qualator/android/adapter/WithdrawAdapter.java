/*
 * Binds withdrawal records to recycled list rows. A row shows the bank name with the card's last
 * four characters, the amount, and the status text, colored red when the status is FAILED and gray
 * otherwise. A remark row appears only for failed records that carry a remark. The list is held by
 * reference and read on every getCount and getView call.
 */
package com.qualator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Withdraw;
import com.qualator.android.constant.WithdrawStatus;

import java.util.List;

public class WithdrawAdapter extends BaseAdapter {
	private Context mContext;
	private List<Withdraw> mWithdrawList;
	
	public WithdrawAdapter(Context context, List<Withdraw> withdrawList) {
		mContext = context;
		mWithdrawList = withdrawList;
	}

	@Override
	public int getCount() {
		return mWithdrawList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_withdraw_record_item, parent, false);
		}
		
		TextView txtBank = (TextView)convertView.findViewById(R.id.txt_bank);
		TextView txtAmount = (TextView)convertView.findViewById(R.id.txt_amount);
		TextView txtStatus = (TextView)convertView.findViewById(R.id.txt_status);
		TextView txtRemark = (TextView)convertView.findViewById(R.id.txt_remark);
		LinearLayout layoutRemark = (LinearLayout)convertView.findViewById(R.id.layout_remark);
		
		Withdraw withdraw = mWithdrawList.get(position);
		
		String bankName = withdraw.getBankName();
		String bankCard = withdraw.getBankCard();
		String tailNumber;
		
		// The card number must be non-null here. For a card "6222001234" of length 10, 10 - 4 = 6
		// > 0, so substring(6) gives "1234". A card of 4 or fewer characters gives 0 or less, so
		// the whole string is shown.
		if(bankCard.length() - 4 > 0) {
			tailNumber = bankCard.substring(bankCard.length() - 4);
		} else {
			tailNumber = bankCard;
		}
		
		// FAILED alone turns the status text red and allows the remark row.
		boolean withdrawFailed = withdraw.getStatus() == WithdrawStatus.FAILED;
		
		// The withdraw_bank_info resource receives two arguments, the bank name and the tail
		// computed above.
		txtBank.setText(mContext.getString(R.string.withdraw_bank_info, bankName, tailNumber));
		txtAmount.setText(mContext.getString(R.string.price_unit, withdraw.getAmount()));
		// The status maps to a string resource id, which getString turns into text.
		txtStatus.setText(mContext.getString(WithdrawStatus.getResTextByValue(withdraw.getStatus())));
		txtStatus.setTextColor(mContext.getResources().getColor(withdrawFailed ? R.color.red : R.color.gray));
		// The remark row shows only when the status is FAILED and the remark is non-empty. The text is set
		// either way.
		layoutRemark.setVisibility(!TextUtils.isEmpty(withdraw.getRemark()) && withdrawFailed ? View.VISIBLE : View.GONE);
		txtRemark.setText(withdraw.getRemark());
		
		return convertView;
	}

}
