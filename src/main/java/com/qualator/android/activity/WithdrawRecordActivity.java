/*
 * Lists the user's withdrawals page by page in a pull-to-refresh list and opens the withdrawal
 * form. Pull-down requests page 1 and pull-up requests the page after mCurrentPage; the page
 * number in the response decides whether the list is replaced or appended to. The apply button
 * first fetches a WithdrawApply from the server and passes it to WithdrawApplyActivity under the
 * "withdraw" key that activity reads.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.adapter.WithdrawAdapter;
import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.api.Withdraw;
import com.qualator.android.api.WithdrawApply;
import com.qualator.android.request.GetWithdrawsRequest;
import com.qualator.android.request.InitApplyWithdrawRequest;
import com.qualator.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseActivity {

	// 数据
	private List<Withdraw> mWithdrawList;
	private WithdrawAdapter mWithdrawAdapter;
	/**
	 * Last page number reported by a successful response; 0 until the first load, so a pull-up
	 * before then asks for page 1.
	 */
	private int mCurrentPage = 0;

	// 控件
	private PullToRefreshListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_record);

		// 注册按钮单击事件
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		ImageView btnApply = (ImageView) findViewById(R.id.btn_apply);
		btnApply.setOnClickListener(mBtnApplyOnClickListener);

		// 初始化Adapter
		mWithdrawList = new ArrayList<Withdraw>();
		mWithdrawAdapter = new WithdrawAdapter(this, mWithdrawList);

		// 初始化ListView
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setEmptyView(findViewById(R.id.layout_empty));
		mListView.setAdapter(mWithdrawAdapter);

		// 刷新列表
		mListView.setRefreshing();
	}

	// 获取提现
	private void getWithdraws(int page) {
		// 发送请求
		GetWithdrawsRequest request = new GetWithdrawsRequest();
		request.setPage(page);
		request.setListener(mOnGetWithdrawsFinishedListener);
		request.send(this);
	}

	// 事件-获取提现
	private GetWithdrawsRequest.OnGetWithdrawsFinishedListener mOnGetWithdrawsFinishedListener = new GetWithdrawsRequest.OnGetWithdrawsFinishedListener() {

		@Override
		public void onGetWithdrawsFinished(Response response, Page page, List<Withdraw> withdrawList) {
			if (response.isSuccess()) {
				// 设置页码
				mCurrentPage = page.getCurrentPage();

				// Page 1 replaces the rows and any other page appends: after page 2 loads, a
				// pull-up requests page 3 and its rows follow page 2's.
				if (mCurrentPage == 1) {
					// 刷新列表
					mWithdrawList.clear();
					mWithdrawList.addAll(withdrawList);
					mWithdrawAdapter.notifyDataSetInvalidated();
				} else {
					// 加载更多
					mWithdrawList.addAll(withdrawList);
					mWithdrawAdapter.notifyDataSetChanged();
				}
			} else {
				AppUtils.handleErrorResponse(WithdrawRecordActivity.this, response);
			}
			// Called on success and failure alike so the pull indicator stops.
			mListView.onRefreshComplete();
		}
	};

	// 事件-刷新
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 刷新列表
			getWithdraws(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 加载更多
			getWithdraws(mCurrentPage + 1);
		}
	};

	// 事件-列表项单击
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	// 事件-返回
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 关闭页面
			finish();
		}
	};

	// 事件-申请提现
	private View.OnClickListener mBtnApplyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 显示进度
			showProgressDialog();

			// 发送请求
			InitApplyWithdrawRequest request = new InitApplyWithdrawRequest();
			request.setListener(mOnInitApplyWithdrawFinishedListener);
			request.send(WithdrawRecordActivity.this);
		}
	};

	// 事件-申请提现
	private InitApplyWithdrawRequest.OnInitApplyWithdrawFinishedListener mOnInitApplyWithdrawFinishedListener = new InitApplyWithdrawRequest.OnInitApplyWithdrawFinishedListener() {

		@Override
		public void onInitApplyWithdrawFinished(Response response, WithdrawApply withdrawApply) {
			// Only a successful init opens the form; the WithdrawApply it returns supplies the
			// bank, card, amount and phone shown there.
			if (response.isSuccess()) {
				// 打开申请提现页面
				Intent intent = new Intent(WithdrawRecordActivity.this, WithdrawApplyActivity.class);
				intent.putExtra("withdraw", withdrawApply);
				startActivity(intent);
			} else {
				AppUtils.handleErrorResponse(WithdrawRecordActivity.this, response);
			}
			hideProgressDialog();
		}
	};

}
