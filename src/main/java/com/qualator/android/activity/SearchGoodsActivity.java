/*
 * Lets the user search supplier goods by name and publish a found item into a chosen category, or
 * create a new category from the same flow. A search action or a pull-down asks the server for
 * page 1, and a pull-up asks for the page after the last one loaded. The shared result handler
 * replaces the list when page 1 comes back and appends any other page, and the adapter renders
 * every entry from that one list. Publishing goes from a row's publish button through a category
 * dialog to a publish request, and a successful publish reloads page 1.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.api.Category;
import com.qualator.android.api.Goods;
import com.qualator.android.api.Page;
import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.dialog.CategoryEditDialog;
import com.qualator.android.dialog.CategorySelectDialog;
import com.qualator.android.request.CreateCategoryRequest;
import com.qualator.android.request.GetSupplierGoodsRequest;
import com.qualator.android.request.PublishGoodsRequest;
import com.qualator.android.util.AppUtils;
import com.qualator.android.wrap.ItemViewClickWrap;
import com.qualator.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsActivity extends BaseActivity {

    /**
     * Search box; its editor action starts each new search.
     */
    private EditText mEditContent;
    private PullToRefreshListView mListView;

    /**
     * Name filter sent with every page request, including pull-to-refresh pages. It only changes
     * when the editor action fires, so paging keeps the last submitted search.
     */
    private String mName;
    /**
     * Category filter sent with every search. It is 0 here and no code in this class assigns it.
     */
    private int mCategoryId = 0;
    /**
     * Last page the server reported as loaded. Starting at 0 means a pull-up before any search
     * asks for page 0 + 1 = 1.
     */
    private int mCurrentPage = 0;
    /**
     * Backing list shared by the adapter, the result handler and the row click listeners, which
     * index into it by row position.
     */
    private List<Goods> mGoodsList;
    private GoodsAdapter mGoodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);

        // Keeps the soft keyboard shown, so the user can type a query as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Starts the filter as an empty string rather than null, so a pull before the first search
        // still sends a name.
        mName = "";
        mEditContent = (EditText) findViewById(R.id.edit_content);
        mEditContent.setOnEditorActionListener(mOnEditorActionListener);

        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnCancelOnClickListener);

        mGoodsList = new ArrayList<>();
        mGoodsAdapter = new GoodsAdapter();

        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setEmptyView(findViewById(R.id.layout_empty));
        mListView.setAdapter(mGoodsAdapter);
    }

    /**
     * Any editor action, whatever its actionId, takes the trimmed text as the new filter and
     * reloads from page 1. Returning true tells the framework the action was handled.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            mName = mEditContent.getText().toString().trim();
            getSupplierGoods(1);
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
     * Shows the progress dialog and sends a paged search with the current name and category
     * filters. The finished listener always hides the dialog, and publishing relies on that after
     * it calls this method.
     */
    private void getSupplierGoods(int page) {
        showProgressDialog();

        GetSupplierGoodsRequest getSupplierGoodsRequest = new GetSupplierGoodsRequest();
        getSupplierGoodsRequest.setPage(page);
        getSupplierGoodsRequest.setName(mName);
        getSupplierGoodsRequest.setCategoryId(mCategoryId);
        getSupplierGoodsRequest.setListener(mOnGetSupplierGoodsFinishedListener);
        getSupplierGoodsRequest.send(this);
    }

    /**
     * A successful page 1 replaces the whole list and invalidates the adapter. Any later page is
     * appended, e.g. holding pages 1 and 2 and receiving page 3 adds its items at the end. On
     * failure the list and mCurrentPage stay as they were, so the next pull-up asks for the same
     * page again.
     */
    private GetSupplierGoodsRequest.OnGetSupplierGoodsFinishedListener mOnGetSupplierGoodsFinishedListener =
            new GetSupplierGoodsRequest.OnGetSupplierGoodsFinishedListener() {
                @Override
                public void onGetSupplierGoodsFinished(Response response, Page page, List<Goods> goodsList) {
                    if (response.isSuccess()) {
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
                        AppUtils.handleErrorResponse(SearchGoodsActivity.this, response);
                    }
                    // Runs on both success and failure, so the pull indicator and the progress
                    // dialog never stay stuck.
                    mListView.onRefreshComplete();
                    hideProgressDialog();
                }
            };

    /**
     * Pull-down restarts at page 1 and pull-up fetches the page after mCurrentPage. Both reuse the
     * filters from the last search.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getSupplierGoods(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getSupplierGoods(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Cover tap opens the goods page in WebActivity, passing a URL built from the row's goods id.
     */
    private OnItemViewClickListener mImgCoverOnClickListener = new OnItemViewClickListener() {
        @Override
        public void onClick(View view, int position) {
            int goodsId = mGoodsList.get(position).getGoodsId();
            Intent intent = new Intent(SearchGoodsActivity.this, WebActivity.class);
            intent.putExtra("url", String.format("http://shop.admin.example/goods/%d", goodsId));
            SearchGoodsActivity.this.startActivity(intent);
        }
    };

    /**
     * Opens the category picker at the bottom of the screen for the tapped row's goods, wired to
     * both the pick and the create-category paths.
     */
    private OnItemViewClickListener mBtnPublishOnClickListener = new OnItemViewClickListener() {
        @Override
        public void onClick(View view, int position) {
            CategorySelectDialog dialog = new CategorySelectDialog(SearchGoodsActivity.this, R.style.custom_animation_dialog);
            dialog.setOnSelectCategoryListener(mOnSelectCategoryListener);
            dialog.setOnCreateCategoryListener(mOnCreateCategoryListener);
            dialog.setGoods(mGoodsList.get(position));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    /**
     * Publishes the goods into the picked category. The progress dialog shown here is hidden by
     * one of the two result paths below.
     */
    private CategorySelectDialog.OnSelectCategoryListener mOnSelectCategoryListener = new CategorySelectDialog.OnSelectCategoryListener() {
        @Override
        public void onSelectCategoryFinished(Goods goods, int categoryId) {
            showProgressDialog();

            PublishGoodsRequest publishGoodsRequest = new PublishGoodsRequest();
            publishGoodsRequest.setGoodsId(goods.getGoodsId());
            publishGoodsRequest.setCategoryId(categoryId);
            publishGoodsRequest.setListener(mOnPublishGoodsFinishedListener);
            publishGoodsRequest.send(SearchGoodsActivity.this);
        }
    };

    /**
     * On success it shows the server message and reloads page 1, and the search handler then hides
     * the progress dialog. On failure there is no reload, so the dialog is hidden here.
     */
    private PublishGoodsRequest.OnPublishGoodsFinishedListener mOnPublishGoodsFinishedListener = new PublishGoodsRequest.OnPublishGoodsFinishedListener() {
        @Override
        public void onPublishGoodsFinished(Response response) {
            if (response.isSuccess()) {
                AppUtils.showToast(SearchGoodsActivity.this, response.getMessage());
                getSupplierGoods(1);
            } else {
                AppUtils.handleErrorResponse(SearchGoodsActivity.this, response);
                hideProgressDialog();
            }
        }
    };

    /**
     * Swaps the picker for a category editor dialog. The goods passed in are not used on this
     * path.
     */
    private CategorySelectDialog.OnCreateCategoryListener mOnCreateCategoryListener = new CategorySelectDialog.OnCreateCategoryListener() {
        @Override
        public void onCreateCategoryFinished(Goods goods) {
            CategoryEditDialog dialog = new CategoryEditDialog(SearchGoodsActivity.this, R.style.custom_animation_dialog);
            dialog.setOnSaveListener(mCreateOnSaveListener);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    /**
     * Sends only the entered name and sort text; the category argument is not read. The progress
     * dialog is hidden by the create result handler.
     */
    private CategoryEditDialog.OnSaveListener mCreateOnSaveListener = new CategoryEditDialog.OnSaveListener() {
        @Override
        public void onSaveFinished(Category category, String name, String sort) {
            showProgressDialog();
            CreateCategoryRequest createCategoryRequest = new CreateCategoryRequest();
            createCategoryRequest.setName(name);
            createCategoryRequest.setSorted(sort);
            createCategoryRequest.setListener(mOnCreateCategoryFinishedListener);
            createCategoryRequest.send(SearchGoodsActivity.this);
        }
    };

    /**
     * Reports the outcome and hides the progress dialog. It neither reloads the list nor reopens
     * the category picker.
     */
    private CreateCategoryRequest.OnCreateCategoryFinishedListener mOnCreateCategoryFinishedListener = new CreateCategoryRequest.OnCreateCategoryFinishedListener() {
        @Override
        public void onCreateCategoryFinished(Response response, Category category) {
            if (response.isSuccess()) {
                AppUtils.showToast(SearchGoodsActivity.this, response.getMessage());
            } else {
                AppUtils.handleErrorResponse(SearchGoodsActivity.this, response);
            }
            hideProgressDialog();
        }
    };

    /**
     * Row adapter that reads directly from mGoodsList, so any change to that list must be followed
     * by a notify call.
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

        /**
         * Inflates a row only when there is no recycled view to reuse. It then rebinds every field
         * and both click listeners, so a recycled row never keeps the previous position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_goods_publish_item, parent, false);
            }
            ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
            TextView txtCommission = (TextView) convertView.findViewById(R.id.txt_commission);
            TextView txtStock = (TextView) convertView.findViewById(R.id.txt_stock);
            ImageView btnPublish = (ImageView) convertView.findViewById(R.id.btn_publish);

            Goods goods = mGoodsList.get(position);
            BaseApplication.getImageManager().setImage(imgCover, goods.getImage());
            txtName.setText(goods.getName());
            txtPrice.setText(getString(R.string.price_unit, goods.getPrice()));
            txtCommission.setText(getString(R.string.price_unit, goods.getCommission()));
            txtStock.setText(getString(R.string.stock_unit, goods.getStockCount()));

            // Each wrapper captures this call's position, which the shared listener receives to
            // look up the goods in mGoodsList.
            imgCover.setOnClickListener(new ItemViewClickWrap(position, mImgCoverOnClickListener));
            btnPublish.setOnClickListener(new ItemViewClickWrap(position, mBtnPublishOnClickListener));

            return convertView;
        }
    }
}
