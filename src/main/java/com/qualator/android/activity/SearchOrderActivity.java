/*
 * Lets the user search orders by id and open a result's details. Submitting the search box or
 * pulling down requests page 1, and pulling up requests the next page. The result handler replaces
 * the shared list for page 1 and appends any other page, and OrderAdapter renders that same list.
 * Every request is sent with a fixed status filter together with the last submitted id.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.adapter.OrderAdapter;
import com.qualator.android.api.Order;
import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.constant.OrderStatus;
import com.qualator.android.request.GetOrdersRequest;
import com.qualator.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchOrderActivity extends BaseActivity {

    private EditText mEditContent;
    private PullToRefreshListView mListView;

    /**
     * Status filter for every request. It is set to OrderStatus.ALL and no code in this class
     * changes it.
     */
    private int mStatus = OrderStatus.ALL;
    /**
     * Order id filter. It stays null until the first editor action, so a pull before any search
     * sends no id.
     */
    private String mOrderId;
    /**
     * Page number from the last successful response. At 0, a pull-up requests page 1.
     */
    private int mCurrentPage = 0;
    private List<Order> mOrderList;
    /**
     * The adapter gets the same list instance the result handler changes, so notifying it is
     * enough to redraw the rows.
     */
    private OrderAdapter mOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);

        // Keeps the keyboard open so the search box is ready for input right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mEditContent = (EditText) findViewById(R.id.edit_content);
        mEditContent.setOnEditorActionListener(mOnEditorActionListener);

        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnCancelOnClickListener);

        mOrderList = new ArrayList<>();
        mOrderAdapter = new OrderAdapter(this, mOrderList);

        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setEmptyView(findViewById(R.id.layout_empty));
        mListView.setAdapter(mOrderAdapter);
    }

    /**
     * Any editor action stores the trimmed text as the id filter and restarts from page 1, and
     * consumes the action.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            mOrderId = mEditContent.getText().toString().trim();
            getOrders(1);
            return true;
        }
    };

    private View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Shows the progress dialog, which the finished listener hides on both success and failure.
     */
    private void getOrders(int page) {
        showProgressDialog();

        GetOrdersRequest getOrdersRequest = new GetOrdersRequest();
        getOrdersRequest.setPage(page);
        getOrdersRequest.setStatus(mStatus);
        getOrdersRequest.setOrderId(mOrderId);
        getOrdersRequest.setListener(mOnGetOrdersFinishedListener);
        getOrdersRequest.send(this);
    }

    /**
     * Page 1 replaces the list and invalidates the adapter, and any other page is appended. A
     * failure leaves mCurrentPage unchanged, so a retried pull-up asks for the same page.
     */
    private GetOrdersRequest.OnGetOrdersFinishedListener mOnGetOrdersFinishedListener = new GetOrdersRequest.OnGetOrdersFinishedListener() {
        @Override
        public void onGetOrdersFinished(Response response, Page page, List<Order> orderList) {
            if (response.isSuccess()) {
                mCurrentPage = page.getCurrentPage();
                if (mCurrentPage == 1) {
                    mOrderList.clear();
                    mOrderList.addAll(orderList);
                    mOrderAdapter.notifyDataSetInvalidated();
                } else {
                    mOrderList.addAll(orderList);
                    mOrderAdapter.notifyDataSetChanged();
                }
            } else {
                AppUtils.handleErrorResponse(SearchOrderActivity.this, response);
            }
            mListView.onRefreshComplete();
            hideProgressDialog();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getOrders(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getOrders(mCurrentPage + 1);
        }
    };

    /**
     * Opens the detail screen for the order at the clicked position, passing its order id under
     * the "id" key.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SearchOrderActivity.this, OrderDetailActivity.class);
            intent.putExtra("id", mOrderList.get(position).getOrderId());
            startActivity(intent);
        }
    };
}
