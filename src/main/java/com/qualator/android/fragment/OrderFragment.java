/*
 * Shows the orders for one status in a pull-to-refresh list, paging through GetOrdersRequest.
 * Pulling down fetches page 1 and replaces mOrderList, and pulling up fetches the page after the
 * last one the server confirmed and appends it. Tapping a row opens OrderDetailActivity for that
 * order's id.
 */
package com.qualator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.activity.OrderDetailActivity;
import com.qualator.android.adapter.OrderAdapter;
import com.qualator.android.api.Order;
import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.request.GetOrdersRequest;
import com.qualator.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {

    /**
     * The -1 default is replaced in onCreate by the "status" argument, which is sent with every
     * request. getInt reads that argument as 0 when it is absent.
     */
    private int mStatus = -1;
    private int mCurrentPage = 0;
    private OrderAdapter mOrderAdapter;
    private List<Order> mOrderList;
    private PullToRefreshListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = getArguments().getInt("status");
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // OrderAdapter is given this list object. Afterwards the list is only changed in place
        // through clear and addAll, never reassigned, and each change is followed by a notify
        // call.
        mOrderList = new ArrayList<Order>();
        mOrderAdapter = new OrderAdapter(getActivity(), mOrderList);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setEmptyView(view.findViewById(R.id.layout_empty));
        mListView.setAdapter(mOrderAdapter);
        // Starts the first load through mOnRefreshListener without any pull from the user.
        mListView.setRefreshing();
        return view;
    }

    private void getOrders(int currentPage) {
        final GetOrdersRequest getOrdersRequest = new GetOrdersRequest();
        getOrdersRequest.setPage(currentPage);
        getOrdersRequest.setStatus(mStatus);
        getOrdersRequest.setListener(mOnGetOrdersFinishedListener);
        getOrdersRequest.send(getActivity());
    }

    private GetOrdersRequest.OnGetOrdersFinishedListener mOnGetOrdersFinishedListener = new GetOrdersRequest.OnGetOrdersFinishedListener() {
        @Override
        public void onGetOrdersFinished(Response response, Page page, List<Order> orderList) {
            if (response.isSuccess()) {
                // Page 1 replaces the rows and invalidates the adapter, and any other page number
                // appends. For example, with pages 1 and 2 shown, a pull-up requests page 3, while
                // a pull-down requests page 1 and discards both.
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
                AppUtils.handleErrorResponse(getActivity(), response);
            }
            // Reached after both success and failure so the refresh indicator stops.
            mListView.onRefreshComplete();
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

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            // The order id goes to OrderDetailActivity as the "id" extra.
            intent.putExtra("id", mOrderList.get(position).getOrderId());
            startActivity(intent);
        }
    };
}
