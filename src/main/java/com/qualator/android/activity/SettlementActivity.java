/*
 * Shows a paged list of settlements, loads it as soon as the screen opens, and opens a
 * settlement's details when a row is tapped. A pull-down requests page 1, and a pull-up requests
 * the page after the last one loaded. The result handler replaces the shared list for page 1 and
 * appends any other page. The only loading feedback is the pull indicator, since this screen never
 * shows a progress dialog.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.adapter.SettlementAdapter;
import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.api.Settlement;
import com.qualator.android.request.GetSettlementsRequest;
import com.qualator.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SettlementActivity extends BaseActivity {

    private PullToRefreshListView mListView;

    /**
     * Page number from the last successful load. Starting at 0, a pull-up before any load requests
     * page 1.
     */
    private int mCurrentPage = 0;
    private List<Settlement> mSettlementList;
    private SettlementAdapter mSettlementAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);

        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mSettlementList = new ArrayList<>();
        // The adapter shares this list, which the result handler changes directly.
        mSettlementAdapter = new SettlementAdapter(this, mSettlementList);

        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setEmptyView(findViewById(R.id.layout_empty));
        mListView.setAdapter(mSettlementAdapter);
        // Puts the list into the refreshing state, which the pull-to-refresh library reports to
        // the refresh listener, and that loads page 1. So the first load needs no user action.
        mListView.setRefreshing();
    }

    /**
     * Sends the page request without a progress dialog. The refresh indicator stays visible until
     * the handler calls onRefreshComplete.
     */
    private void getSettlements(int page) {
        GetSettlementsRequest getSettlementsRequest = new GetSettlementsRequest();
        getSettlementsRequest.setPage(page);
        getSettlementsRequest.setListener(mOnGetSettlementsFinishedListener);
        getSettlementsRequest.send(this);
    }

    /**
     * Page 1 clears the list and then refills it, and a later page adds to the end. On error
     * mCurrentPage keeps its old value, so a repeated pull-up asks for the same page.
     */
    private GetSettlementsRequest.OnGetSettlementsFinishedListener mOnGetSettlementsFinishedListener =
            new GetSettlementsRequest.OnGetSettlementsFinishedListener() {
                @Override
                public void onGetSettlementsFinished(Response response, Page page, List<Settlement> settlementList) {
                    if (response.isSuccess()) {
                        mCurrentPage = page.getCurrentPage();
                        if (mCurrentPage == 1) {
                            mSettlementList.clear();
                            mSettlementList.addAll(settlementList);
                            mSettlementAdapter.notifyDataSetInvalidated();
                        } else {
                            mSettlementList.addAll(settlementList);
                            mSettlementAdapter.notifyDataSetChanged();
                        }
                    } else {
                        AppUtils.handleErrorResponse(SettlementActivity.this, response);
                    }

                    // Runs on both outcomes so the pull indicator always stops.
                    mListView.onRefreshComplete();
                }
            };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getSettlements(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getSettlements(mCurrentPage + 1);
        }
    };

    /**
     * Opens the detail screen for the tapped settlement, passing its id under the "id" key.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SettlementActivity.this, SettlementDetailActivity.class);
            intent.putExtra("id", mSettlementList.get(position).getId());
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
