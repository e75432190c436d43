/*
 * Lists a supplier's goods for one category in a pull-to-refresh list and lets the user publish a
 * goods item into a chosen category. Pulling down loads page 1 and replaces mGoodsList, and
 * pulling up asks for the page after mCurrentPage and appends it. The page number the server
 * reports decides which of the two happens. A row's publish button opens CategorySelectDialog:
 * choosing a category sends PublishGoodsRequest and reloads on success, while asking for a new
 * category opens CategoryEditDialog and sends CreateCategoryRequest. Tapping a row opens
 * WebActivity for that goods id.
 */
package com.qualator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.R;
import com.qualator.android.activity.WebActivity;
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

public class GoodsPublishFragment extends BaseFragment {

    /**
     * The last page number the server confirmed. It stays 0 until the first successful load, so a
     * pull-up before any data arrives asks for page 1.
     */
    private int mCurrentPage = 0;
    /**
     * Read from the "id" argument in onCreate and sent with every goods request. getInt yields 0
     * if the key is absent.
     */
    private int mCategoryId;
    private List<Goods> mGoodsList;
    private GoodsAdapter mGoodsAdapter;
    private PullToRefreshListView mListView;

    /**
     * Reads mGoodsList directly, so the list must exist before the adapter is attached, and every
     * change to it must be followed by a notify call.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a convertView is reused as is, and all its fields are overwritten
            // below, so no value from the previous row survives.
            if (null == convertView) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.layout_goods_publish_item, parent, false);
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
            // price_unit and stock_unit are format strings, and the goods values fill their
            // placeholders.
            txtPrice.setText(getString(R.string.price_unit, goods.getPrice()));
            txtCommission.setText(getString(R.string.price_unit, goods.getCommission()));
            txtStock.setText(getString(R.string.stock_unit, goods.getStockCount()));
            // The wrapper carries this row's position to mBtnPublishOnClickListener.
            btnPublish.setOnClickListener(new ItemViewClickWrap(position, mBtnPublishOnClickListener));
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator of this fragment must set its arguments; if getArguments() returns null,
        // this line throws.
        mCategoryId = getArguments().getInt("id");
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // The list and adapter are created with each new view rather than in onCreate, so every
        // view starts empty and loads again.
        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter();
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setEmptyView(view.findViewById(R.id.layout_empty));
        mListView.setAdapter(mGoodsAdapter);
        // Puts the list into its refreshing state, which the pull-to-refresh library reports to
        // mOnRefreshListener. The first page therefore loads without a user gesture.
        mListView.setRefreshing();
        return view;
    }

    private void getSupplierGoods(int currentPage) {
        final GetSupplierGoodsRequest getSupplierGoodsRequest = new GetSupplierGoodsRequest();
        getSupplierGoodsRequest.setPage(currentPage);
        getSupplierGoodsRequest.setCategoryId(mCategoryId);
        getSupplierGoodsRequest.setListener(mOnGetSupplierGoodsFinishedListener);
        getSupplierGoodsRequest.send(getActivity());
    }

    private GetSupplierGoodsRequest.OnGetSupplierGoodsFinishedListener mOnGetSupplierGoodsFinishedListener = new GetSupplierGoodsRequest.OnGetSupplierGoodsFinishedListener() {
        @Override
        public void onGetSupplierGoodsFinished(Response response, Page page, List<Goods> goodsList) {
            if (response.isSuccess()) {
                // The page number comes from the response, not the request, so the next pull-up
                // continues from what the server returned. For example, after page 2 arrives, a
                // pull-up asks for page 3.
                mCurrentPage = page.getCurrentPage();
                // Page 1 means a fresh load: the old rows are dropped and the adapter is
                // invalidated. Any later page is appended, and only a change is signalled.
                if (mCurrentPage == 1) {
                    mGoodsList.clear();
                    mGoodsList.addAll(goodsList);
                    mGoodsAdapter.notifyDataSetInvalidated();
                } else {
                    mGoodsList.addAll(goodsList);
                    mGoodsAdapter.notifyDataSetChanged();
                }
            } else {
                AppUtils.handleErrorResponse(getActivity(), response);
            }
            // Runs after both success and failure so the refresh indicator stops in either case.
            mListView.onRefreshComplete();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getSupplierGoods(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // If the requested page holds no goods, addAll appends nothing and the visible rows
            // stay as they were.
            getSupplierGoods(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position indexes mGoodsList to find the goods id. The id is formatted into
            // the URL with %d and passed to WebActivity as the "url" extra.
            int goodsId = mGoodsList.get(position).getGoodsId();
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", String.format("http://shop.admin.example/goods/%d", goodsId));
            startActivity(intent);
        }
    };

    private OnItemViewClickListener mBtnPublishOnClickListener = new OnItemViewClickListener() {
        @Override
        public void onClick(View v, int position) {
            CategorySelectDialog dialog = new CategorySelectDialog(getActivity(), R.style.custom_animation_dialog);
            dialog.setOnSelectCategoryListener(mOnSelectCategoryListener);
            dialog.setOnCreateCategoryListener(mOnCreateCategoryListener);
            // The goods itself is handed to the dialog, and the listeners below receive a Goods
            // rather than a row position.
            dialog.setGoods(mGoodsList.get(position));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    private CategorySelectDialog.OnSelectCategoryListener mOnSelectCategoryListener = new CategorySelectDialog.OnSelectCategoryListener() {
        @Override
        public void onSelectCategoryFinished(Goods goods, int categoryId) {
            // Publishes the goods into the category picked in the dialog. mCategoryId, the
            // category being listed, plays no part here.
            PublishGoodsRequest publishGoodsRequest = new PublishGoodsRequest();
            publishGoodsRequest.setGoodsId(goods.getGoodsId());
            publishGoodsRequest.setCategoryId(categoryId);
            publishGoodsRequest.setListener(mOnPublishGoodsFinishedListener);
            publishGoodsRequest.send(getActivity());
        }
    };

    private PublishGoodsRequest.OnPublishGoodsFinishedListener mOnPublishGoodsFinishedListener = new PublishGoodsRequest.OnPublishGoodsFinishedListener() {
        @Override
        public void onPublishGoodsFinished(Response response) {
            if (response.isSuccess()) {
                AppUtils.showToast(getActivity(), response.getMessage());
                // A successful publish re-enters the refresh flow, the same way the initial load
                // in onInitView does.
                mListView.setRefreshing();
            } else {
                AppUtils.handleErrorResponse(getActivity(), response);
            }
        }
    };

    private CategorySelectDialog.OnCreateCategoryListener mOnCreateCategoryListener = new CategorySelectDialog.OnCreateCategoryListener() {
        @Override
        public void onCreateCategoryFinished(Goods goods) {
            // The goods argument is not passed to the editor, so creating a category publishes
            // nothing by itself.
            CategoryEditDialog dialog = new CategoryEditDialog(getActivity(), R.style.custom_animation_dialog);
            dialog.setOnSaveListener(mCreateOnSaveListener);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    private CategoryEditDialog.OnSaveListener mCreateOnSaveListener = new CategoryEditDialog.OnSaveListener() {
        @Override
        public void onSaveFinished(Category category, String name, String sort) {
            // Sends the name and sort text as typed. The Category argument is not read on this
            // create path.
            final CreateCategoryRequest createCategoryRequest = new CreateCategoryRequest();
            createCategoryRequest.setName(name);
            createCategoryRequest.setSorted(sort);
            createCategoryRequest.setListener(mOnCreateCategoryFinishedListener);
            createCategoryRequest.send(getActivity());
        }
    };

    private CreateCategoryRequest.OnCreateCategoryFinishedListener mOnCreateCategoryFinishedListener = new CreateCategoryRequest.OnCreateCategoryFinishedListener() {
        @Override
        public void onCreateCategoryFinished(Response response, Category category) {
            // Only a toast follows: neither the goods list nor any CategorySelectDialog is
            // reloaded here.
            if (response.isSuccess()) {
                AppUtils.showToast(getActivity(), response.getMessage());
            } else {
                AppUtils.handleErrorResponse(getActivity(), response);
            }
        }
    };
}
