/*
 * Lists goods in a pull-to-refresh list, filtered by sale status, category and a name search, and
 * lets the user put goods on or off sale, change their category or sort value, share, open and
 * delete them. Creation loads categories first; they fill both a scrolling tab bar and a grid in
 * the filter panel. Tab changes and searches call getGoods, which builds its request from the
 * shared fields mName, mStatus and mCategoryId, so all three filters always apply together. A
 * page-1 result replaces mGoodsList and resets mOpenStates, while later pages append. Every
 * successful update or delete reloads page 1, and row buttons reach their listeners with the row
 * position, which indexes mGoodsList.
 */
package com.qualator.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.qualator.android.constant.GoodsStatus;
import com.qualator.android.dialog.CategoryEditDialog;
import com.qualator.android.dialog.CategorySelectDialog;
import com.qualator.android.dialog.CustomAlertDialog;
import com.qualator.android.dialog.ShareDialog;
import com.qualator.android.request.CreateCategoryRequest;
import com.qualator.android.request.DeleteGoodsRequest;
import com.qualator.android.request.GetCategoriesRequest;
import com.qualator.android.request.GetGoodsRequest;
import com.qualator.android.request.UpdateGoodsRequest;
import com.qualator.android.util.AppUtils;
import com.qualator.android.util.Utils;
import com.qualator.android.widget.SegmentBar;
import com.qualator.android.wrap.ItemViewClickWrap;
import com.qualator.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsActivity extends BaseActivity {

    /**
     * Name filter sent with every goods request; it changes only when the search editor fires an
     * action, so cancelling the filter panel keeps the last searched text in effect.
     */
    private String mName = "";
    /**
     * Id of the category whose tab is selected, sent with every goods request. It stays -1 until a
     * category tab is chosen, and while it is -1 CategoryAdapter highlights no grid cell unless a
     * category carries that id.
     */
    private int mCategoryId = -1;
    /**
     * GoodsStatus.ON while the first type tab is selected, GoodsStatus.OFF for any other tab.
     * GoodsAdapter also reads it to choose which row buttons appear.
     */
    private int mStatus = GoodsStatus.ON;
    /**
     * Page number of the last successful goods response. Pull-up asks for this plus one, so a
     * pull-up before any successful load (value 0) requests page 1.
     */
    private int mCurrentPage = 0;

    /**
     * Slide animations for the filter panel and flip animations for the filter button, loaded once
     * in onCreate and replayed by setFilterLayoutVisible.
     */
    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private Animation mAnimationFlipIn;
    private Animation mAnimationFlipOut;

    private SegmentBar mSegmentType;
    private ImageView mBtnFilter;
    private LinearLayout mLayoutFilter;
    private EditText mEditContent;
    private HorizontalScrollView mScrollView;
    private SegmentBar mSegmentCategory;

    private PullToRefreshListView mListView;

    /**
     * Categories in server order. Tab index in mSegmentCategory and cell position in the grid both
     * equal the index in this list, which the tab and grid listeners rely on.
     */
    private List<Category> mCategoryList;
    private List<Goods> mGoodsList;
    private CategoryAdapter mCategoryAdapter;
    private GoodsAdapter mGoodsAdapter;

    /**
     * Expanded state of each row's operation panel, keyed by goods id rather than position; a
     * missing key means closed. It is cleared whenever page 1 is reloaded.
     */
    private Map<Integer, Boolean> mOpenStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every listener field is already initialised before this method runs, because field
        // initialisers execute when the activity is constructed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);

        mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);

        mAnimationFlipIn = AnimationUtils.loadAnimation(this, R.anim.rotate_flip_in);
        mAnimationFlipOut = AnimationUtils.loadAnimation(this, R.anim.rotate_flip_out);

        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        ImageView btnCategory = (ImageView) findViewById(R.id.btn_category);
        btnCategory.setOnClickListener(mBtnCategoryOnClickListener);

        mSegmentType = (SegmentBar) findViewById(R.id.segment_type);
        mSegmentType.setTabSelectionListener(mTypeOnTabSelectionChanged);

        mBtnFilter = (ImageView) findViewById(R.id.btn_filter);
        mBtnFilter.setOnClickListener(mBtnFilterOnClickListener);

        mLayoutFilter = (LinearLayout) findViewById(R.id.layout_filter);

        mEditContent = (EditText) findViewById(R.id.edit_content);
        mEditContent.setOnEditorActionListener(mOnEditorActionListener);

        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnCancelOnClickListener);

        mCategoryList = new ArrayList<>();
        mScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        mSegmentCategory = (SegmentBar) findViewById(R.id.segment_category);
        mSegmentCategory.setTabSelectionListener(mCategoryOnTabSelectionChanged);

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(mCategoryOnItemClickListener);
        mCategoryAdapter = new CategoryAdapter();
        gridView.setAdapter(mCategoryAdapter);

        mGoodsList = new ArrayList<>();
        mGoodsAdapter = new GoodsAdapter();

        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setOnRefreshListener(mOnRefreshListener);
        // While mGoodsList is empty the layout_empty view is shown in place of the list.
        mListView.setEmptyView(findViewById(R.id.layout_empty));
        mListView.setAdapter(mGoodsAdapter);

        mOpenStates = new HashMap<>();

        // Goods are not requested here; the first goods load follows from the category response.
        getCategories();
    }

    /**
     * Shows the progress dialog and sends the category request; the result arrives in
     * mOnGetCategoriesFinishedListener.
     */
    private void getCategories() {
        showProgressDialog();

        GetCategoriesRequest getCategoriesRequest = new GetCategoriesRequest();
        getCategoriesRequest.setListener(mOnGetCategoriesFinishedListener);
        getCategoriesRequest.send(this);
    }

    private GetCategoriesRequest.OnGetCategoriesFinishedListener mOnGetCategoriesFinishedListener
            = new GetCategoriesRequest.OnGetCategoriesFinishedListener() {

        @Override
        public void onGetCategoriesFinished(Response response, List<Category> categoryList) {
            // On success the progress dialog is left open for the goods load that the selected tab
            // starts; with no category there is no tab, so it is hidden here.
            if (response.isSuccess()) {
                // Clear before addAll, so a repeated load replaces the categories instead of
                // duplicating them.
                mCategoryList.clear();
                mCategoryList.addAll(categoryList);

                // Tabs are rebuilt before the grid is notified, so both views show the same
                // categories in the same order.
                updateGoodsCategoryList();
                // The filter button becomes visible only after a successful category load, so the
                // filter panel and its grid never open without categories.
                mBtnFilter.setVisibility(View.VISIBLE);
                mCategoryAdapter.notifyDataSetChanged();
                if (mCategoryList.isEmpty()) {
                    hideProgressDialog();
                }
            } else {
                AppUtils.handleErrorResponse(GoodsActivity.this, response);
                hideProgressDialog();
            }
        }
    };

    /**
     * Rebuilds the category tab bar from scratch, one inflated TextView per category in list
     * order, so tab i shows mCategoryList.get(i). Removing all views first prevents stale tabs
     * from surviving a reload.
     */
    private void updateGoodsCategoryList() {
        mSegmentCategory.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < mCategoryList.size(); i++) {
            TextView child = (TextView) inflater.inflate(R.layout.layout_category_item, mSegmentCategory, false);
            child.setText(mCategoryList.get(i).getName());

            mSegmentCategory.addView(child, child.getLayoutParams());
        }
    }

    /**
     * Shows or hides the filter panel with paired animations, flipping the filter button and
     * sliding the panel in or out. It also closes the soft keyboard on every call, so the search
     * field never keeps the keyboard open after the panel closes.
     */
    private void setFilterLayoutVisible(boolean isVisible) {
        mBtnFilter.startAnimation(isVisible ? mAnimationFlipIn : mAnimationFlipOut);
        mLayoutFilter.startAnimation(isVisible ? mAnimationIn : mAnimationOut);
        // Visibility is set after the animation starts, so hiding uses GONE and the list below
        // moves up into the freed space.
        mLayoutFilter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        AppUtils.hideSoftInput(this);
    }

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Opens the category management screen. Categories are loaded only in onCreate, so changes
     * made there do not appear in this activity's tabs.
     */
    private View.OnClickListener mBtnCategoryOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(GoodsActivity.this, GoodsCategoryActivity.class);
            startActivity(intent);
        }
    };

    private SegmentBar.OnTabSelectionChanged mTypeOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

        @Override
        public void onTabSelectionChanged(int index) {
            // Tab 0 means goods on sale and any other tab means goods off sale. Changing mStatus
            // also changes which row buttons GoodsAdapter shows on its next redraw.
            mStatus = (index == 0) ? GoodsStatus.ON : GoodsStatus.OFF;

            // Restarts at page 1, so the new status result replaces the list instead of being
            // appended to it.
            getGoods(1);
        }
    };

    private View.OnClickListener mBtnFilterOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Toggles the panel: the VISIBLE state opens it, and GONE (or any other state) closes
            // it.
            setFilterLayoutVisible(mLayoutFilter.getVisibility() != View.VISIBLE);
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Reads the search text on any editor action, whatever its action id. Surrounding
            // spaces are trimmed, so text made only of spaces becomes an empty name filter.
            mName = mEditContent.getText().toString().trim();
            setFilterLayoutVisible(false);
            getGoods(1);

            // Returning true consumes the action, so the editor does not perform its own default
            // handling.
            return true;
        }
    };

    private View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            setFilterLayoutVisible(false);
        }
    };

    private SegmentBar.OnTabSelectionChanged mCategoryOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

        @Override
        public void onTabSelectionChanged(int index) {
            // Scroll so that the selected tab sits in the middle of the visible area
            View child = mSegmentCategory.getChildTabViewAt(index);
            // Example: a 400 px visible width and a 100 px tab give a margin of 150; a tab whose
            // left edge is at 700 scrolls to 550, which puts the tab at 150–250 inside the 400 px
            // window, centred.
            int visibleWidth = mScrollView.getWidth() - mScrollView.getPaddingLeft() - mScrollView.getPaddingRight();
            int distance = (visibleWidth - child.getWidth()) / 2;
            int scrollPos = child.getLeft() - distance;
            mScrollView.smoothScrollTo(scrollPos, 0);

            // The index maps straight into mCategoryList, because the tabs were built from it in
            // the same order.
            mCategoryId = mCategoryList.get(index).getId();
            // Redraws the grid so its highlighted cell follows the newly selected tab.
            mCategoryAdapter.notifyDataSetChanged();

            getGoods(1);
        }

    };

    private AdapterView.OnItemClickListener mCategoryOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            setFilterLayoutVisible(false);

            // Grid positions and tab indexes match, so selecting the tab at this position hands
            // the work of scrolling, updating mCategoryId and reloading to the tab listener.
            mSegmentCategory.setCurrentTab(position);
        }

    };

    /**
     * Sends a goods request for the given page with the current name, status and category filters.
     * Every caller passes 1 except pull-up, which passes the next page; the result goes to
     * mOnGetGoodsFinishedListener.
     */
    private void getGoods(int currentPage) {
        showProgressDialog();

        GetGoodsRequest getGoodsRequest = new GetGoodsRequest();
        getGoodsRequest.setPage(currentPage);
        getGoodsRequest.setName(mName);
        getGoodsRequest.setStatus(mStatus);
        getGoodsRequest.setCategoryId(mCategoryId);
        getGoodsRequest.setListener(mOnGetGoodsFinishedListener);
        getGoodsRequest.send(this);
    }

    private GetGoodsRequest.OnGetGoodsFinishedListener mOnGetGoodsFinishedListener
            = new GetGoodsRequest.OnGetGoodsFinishedListener() {

        @Override
        public void onGetGoodsFinished(Response response, Page page, List<Goods> goodsList) {
            if (response.isSuccess()) {
                // The page number comes from the response, not from the request, so it decides
                // whether the results replace or extend the list.
                mCurrentPage = page.getCurrentPage();
                // Page 1 replaces the list and forgets every expanded row, and
                // notifyDataSetInvalidated makes the list rebuild its rows from scratch. Any other
                // page is appended and only a change notification is sent.
                if (mCurrentPage == 1) {
                    mOpenStates.clear();
                    mGoodsList.clear();
                    mGoodsList.addAll(goodsList);

                    mGoodsAdapter.notifyDataSetInvalidated();
                } else {
                    mGoodsList.addAll(goodsList);

                    mGoodsAdapter.notifyDataSetChanged();
                }
            } else {
                AppUtils.handleErrorResponse(GoodsActivity.this, response);
            }

            // Runs on success and failure alike, so the pull-to-refresh indicator always stops and
            // the progress dialog always closes, including after a goods reload that an update or
            // delete started.
            mListView.onRefreshComplete();

            hideProgressDialog();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener
            = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getGoods(1);
        }

        // Loads the next page after the last one received, for example page 3 after page 2 was
        // shown.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getGoods(mCurrentPage + 1);
        }
    };

    private OnItemViewClickListener mImgCoverOnClickListener = new OnItemViewClickListener() {

        @Override
        public void onClick(View view, int position) {
            int goodsId = mGoodsList.get(position).getGoodsId();
            Intent intent = new Intent(GoodsActivity.this, WebActivity.class);
            // Opens a goods page in WebActivity; the address is built by putting the goods id into
            // a fixed pattern.
            intent.putExtra("url", String.format("http://shop.example/goods/%d", goodsId));
            // The goods' share data is passed along so the web screen can offer sharing.
            intent.putExtra("share", mGoodsList.get(position).getShare());
            startActivity(intent);
        }

    };

    private OnItemViewClickListener mBtnPutOnOnClickListener = new OnItemViewClickListener() {

        @Override
        public void onClick(View view, final int position) {
            CustomAlertDialog dialog = new CustomAlertDialog(GoodsActivity.this, R.style.custom_alert_dialog);
            dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Goods goods = mGoodsList.get(position);

                    // A fresh Goods carries only the four fields that updateGoods sends: id,
                    // category and sort value copied from the row, with the status forced to ON.
                    Goods newGoods = new Goods();
                    newGoods.setGoodsId(goods.getGoodsId());
                    newGoods.setCategoryId(goods.getCategoryId());
                    newGoods.setSorted(goods.getSorted());
                    newGoods.setStatus(GoodsStatus.ON);

                    updateGoods(newGoods);
                }
            });

            dialog.setTitle(getString(R.string.ask_put_on_goods));

            dialog.show();
        }

    };

    private OnItemViewClickListener mBtnPullOffOnClickListener = new OnItemViewClickListener() {

        @Override
        public void onClick(View view, final int position) {
            CustomAlertDialog dialog = new CustomAlertDialog(GoodsActivity.this, R.style.custom_alert_dialog);
            dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Goods goods = mGoodsList.get(position);

                    // Same as put-on, except the status is forced to OFF.
                    Goods newGoods = new Goods();
                    newGoods.setGoodsId(goods.getGoodsId());
                    newGoods.setCategoryId(goods.getCategoryId());
                    newGoods.setSorted(goods.getSorted());
                    newGoods.setStatus(GoodsStatus.OFF);

                    updateGoods(newGoods);
                }
            });

            dialog.setTitle(getString(R.string.ask_pull_off_goods));

            dialog.show();
        }

    };

    /**
     * Sends the id, category, sort value and status of the given goods as an update request. The
     * result goes to mOnUpdateGoodsFinishedListener, which on success reloads page 1 and leaves
     * closing the progress dialog to that reload's listener.
     */
    private void updateGoods(Goods goods) {
        showProgressDialog();

        UpdateGoodsRequest updateGoodsRequest = new UpdateGoodsRequest(goods.getGoodsId());
        updateGoodsRequest.setCategoryId(goods.getCategoryId());
        updateGoodsRequest.setSorted(goods.getSorted());
        updateGoodsRequest.setStatus(goods.getStatus());
        updateGoodsRequest.setListener(mOnUpdateGoodsFinishedListener);
        updateGoodsRequest.send(this);
    }

    private OnItemViewClickListener mBtnSetCategoryOnClickListener = new OnItemViewClickListener() {

        @Override
        public void onClick(View view, int position) {
            CategorySelectDialog dialog = new CategorySelectDialog(GoodsActivity.this, R.style.custom_animation_dialog);
            // The dialog receives the row's goods so it can hand them back together with the
            // chosen category id.
            dialog.setGoods(mGoodsList.get(position));
            dialog.setOnSelectCategoryListener(mOnSelectCategoryListener);
            dialog.setOnCreateCategoryListener(mOnCreateCategoryListener);
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            dialog.show();
        }

    };

    /**
     * Keeps the goods' sort value and status and changes only the category to the one picked in
     * the dialog.
     */
    private CategorySelectDialog.OnSelectCategoryListener mOnSelectCategoryListener
            = new CategorySelectDialog.OnSelectCategoryListener() {

        @Override
        public void onSelectCategoryFinished(Goods goods, int categoryId) {
            Goods newGoods = new Goods();
            newGoods.setGoodsId(goods.getGoodsId());
            newGoods.setCategoryId(categoryId);
            newGoods.setSorted(goods.getSorted());
            newGoods.setStatus(goods.getStatus());

            updateGoods(newGoods);
        }
    };

    private CategorySelectDialog.OnCreateCategoryListener mOnCreateCategoryListener
            = new CategorySelectDialog.OnCreateCategoryListener() {

        // The goods passed in are not used; the edit dialog starts without an existing category.
        @Override
        public void onCreateCategoryFinished(Goods goods) {
            CategoryEditDialog dialog = new CategoryEditDialog(GoodsActivity.this, R.style.custom_animation_dialog);
            dialog.setOnSaveListener(mCreateOnSaveListener);
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            dialog.show();
        }

    };

    private CategoryEditDialog.OnSaveListener mCreateOnSaveListener = new CategoryEditDialog.OnSaveListener() {

        // The category argument is not read, because this listener only creates categories from
        // the entered name and sort text.
        @Override
        public void onSaveFinished(Category category, String name, String sort) {
            showProgressDialog();

            CreateCategoryRequest createCategoryRequest = new CreateCategoryRequest();
            createCategoryRequest.setName(name);
            createCategoryRequest.setSorted(sort);
            createCategoryRequest.setListener(mOnCreateCategoryFinishedListener);
            createCategoryRequest.send(GoodsActivity.this);
        }
    };

    private CreateCategoryRequest.OnCreateCategoryFinishedListener mOnCreateCategoryFinishedListener
            = new CreateCategoryRequest.OnCreateCategoryFinishedListener() {

        @Override
        public void onCreateCategoryFinished(Response response, Category category) {
            if (response.isSuccess()) {
                // On success only a toast is shown. mCategoryList, the tabs and the grid are not
                // reloaded here, so the new category appears in them only after the next category
                // load.
                AppUtils.showToast(GoodsActivity.this, response.getMessage());
            } else {
                AppUtils.handleErrorResponse(GoodsActivity.this, response);
            }

            hideProgressDialog();
        }

    };

    private OnItemViewClickListener mBtnSetSortOnClickListener = new OnItemViewClickListener() {

        @Override
        public void onClick(View view, final int position) {
            // Builds the sort-value input dialog directly from dialog_custom_input rather than
            // through one of the dialog classes used elsewhere.
            final Dialog dialog = new Dialog(GoodsActivity.this, R.style.custom_alert_dialog);
            dialog.setContentView(R.layout.dialog_custom_input);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
            txtTitle.setText(R.string.update_goods_sort);

            EditText editContent = (EditText) dialog.findViewById(R.id.edit_content);
            // The field is pre-filled with the current sort value, and the numeric input type
            // limits it to digits.
            editContent.setText(String.valueOf(mGoodsList.get(position).getSorted()));
            editContent.setInputType(InputType.TYPE_CLASS_NUMBER);

            Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The input field is looked up again from the dialog inside the click handler,
                    // because the editContent local of the outer method is not declared final.
                    EditText editContent = (EditText) dialog.findViewById(R.id.edit_content);
                    String sorted = editContent.getText().toString().trim();

                    Goods goods = mGoodsList.get(position);

                    Goods newGoods = new Goods();
                    newGoods.setGoodsId(goods.getGoodsId());
                    newGoods.setCategoryId(goods.getCategoryId());
                    // The trimmed text is converted to an int by Utils.stringToInt; category and
                    // status are copied unchanged from the row.
                    newGoods.setSorted(Utils.stringToInt(sorted));
                    newGoods.setStatus(goods.getStatus());

                    updateGoods(newGoods);

                    // The dialog is dismissed right away, without waiting for the update result.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    };

    private UpdateGoodsRequest.OnUpdateGoodsFinishedListener mOnUpdateGoodsFinishedListener
            = new UpdateGoodsRequest.OnUpdateGoodsFinishedListener() {

        @Override
        public void onUpdateGoodsFinished(Response response) {
            if (response.isSuccess()) {
                AppUtils.showToast(GoodsActivity.this, response.getMessage());

                // A successful update reloads page 1 so the list matches the server. This shows
                // the progress dialog again, and the goods listener closes it when the reload
                // finishes.
                getGoods(1);
            } else {
                AppUtils.handleErrorResponse(GoodsActivity.this, response);

                // Only the failure path closes the dialog here, because success hands that job to
                // the goods reload.
                hideProgressDialog();
            }
        }
    };

    private OnItemViewClickListener mBtnMoreOnClickListener = new OnItemViewClickListener() {

        @Override
        public void onClick(View view, int position) {
            int goodsId = mGoodsList.get(position).getGoodsId();

            boolean isOpen = false;
            // A missing key counts as closed, so the first tap on a row opens it; the map lookup
            // is made only after containsKey confirms the key exists.
            if (mOpenStates.containsKey(goodsId)) {
                isOpen = mOpenStates.get(goodsId);
            }

            mOpenStates.put(goodsId, !isOpen);

            // A change notification is enough here because GoodsAdapter reads mOpenStates for each
            // row it binds.
            mGoodsAdapter.notifyDataSetChanged();
        }
    };

    private OnItemViewClickListener mBtnShareOnClickListener = new OnItemViewClickListener() {

        @Override
        public void onClick(View view, int position) {
            ShareDialog dialog = new ShareDialog(GoodsActivity.this, R.style.custom_animation_dialog);
            dialog.setShare(mGoodsList.get(position).getShare());
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            dialog.show();
        }
    };

    private OnItemViewClickListener mBtnDeleteOnClickListener = new OnItemViewClickListener() {

        @Override
        public void onClick(View view, final int position) {
            CustomAlertDialog dialog = new CustomAlertDialog(GoodsActivity.this, R.style.custom_alert_dialog);
            dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The progress dialog is opened only after confirmation, so cancelling the
                    // prompt leaves the screen untouched.
                    showProgressDialog();

                    int goodsId = mGoodsList.get(position).getGoodsId();

                    DeleteGoodsRequest deleteGoodsRequest = new DeleteGoodsRequest(goodsId);
                    deleteGoodsRequest.setListener(mOnDeleteGoodsFinishedListener);
                    deleteGoodsRequest.send(GoodsActivity.this);
                }
            });

            dialog.setTitle(getString(R.string.ask_delete_goods));

            dialog.show();
        }

    };

    /**
     * Mirrors the update listener: success shows the message and reloads page 1, leaving the
     * progress dialog to that reload, and failure closes the dialog here.
     */
    private DeleteGoodsRequest.OnDeleteGoodsFinishedListener mOnDeleteGoodsFinishedListener
            = new DeleteGoodsRequest.OnDeleteGoodsFinishedListener() {

        @Override
        public void onDeleteGoodsFinished(Response response) {
            if (response.isSuccess()) {
                AppUtils.showToast(GoodsActivity.this, response.getMessage());

                getGoods(1);
            } else {
                AppUtils.handleErrorResponse(GoodsActivity.this, response);

                hideProgressDialog();
            }
        }
    };

    /**
     * Grid adapter for the filter panel's categories. It reads mCategoryList and mCategoryId
     * directly, so its owner calls notifyDataSetChanged after changing either one.
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a Category; no caller here reads the items.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_select_category_item, parent, false);
            }

            // The cast requires layout_select_category_item to have a TextView as its root.
            TextView txtName = (TextView) convertView;

            Category category = mCategoryList.get(position);
            txtName.setText(category.getName());

            // Text colour and background are set for both states on every bind, so a recycled cell
            // never keeps the highlight from another category.
            boolean isSelected = (category.getId() == mCategoryId);

            txtName.setTextColor(getResources().getColor(isSelected ? R.color.white : R.color.gray));
            txtName.setBackgroundResource(isSelected
                    ? R.drawable.img_category_bg_selected : R.drawable.img_category_bg_normal);

            return convertView;
        }

    }

    /**
     * List adapter for mGoodsList. How each row looks depends on mStatus and on that goods' entry
     * in mOpenStates, so it is redrawn after either changes.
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
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_goods_item, parent, false);
            }

            ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
            TextView txtCommission = (TextView) convertView.findViewById(R.id.txt_commission);
            TextView txtStock = (TextView) convertView.findViewById(R.id.txt_stock);

            LinearLayout layoutOperate = (LinearLayout) convertView.findViewById(R.id.layout_operate);

            ImageView btnMore = (ImageView) convertView.findViewById(R.id.btn_more);
            ImageView btnShare = (ImageView) convertView.findViewById(R.id.btn_share);
            LinearLayout btnPutOn = (LinearLayout) convertView.findViewById(R.id.btn_put_on);
            LinearLayout btnPullOff = (LinearLayout) convertView.findViewById(R.id.btn_pull_off);
            LinearLayout btnCategory = (LinearLayout) convertView.findViewById(R.id.btn_category);
            LinearLayout btnSort = (LinearLayout) convertView.findViewById(R.id.btn_sort);
            LinearLayout btnDelete = (LinearLayout) convertView.findViewById(R.id.btn_delete);

            Goods goods = mGoodsList.get(position);

            BaseApplication.getImageManager().setImage(imgCover, goods.getImage());
            txtName.setText(goods.getName());

            txtPrice.setText(getString(R.string.price_unit, goods.getPrice()));
            txtCommission.setText(getString(R.string.price_unit, goods.getCommission()));
            txtStock.setText(getString(R.string.stock_unit, goods.getStockCount()));

            // Listeners are attached on every bind with a new wrapper holding this row's position,
            // because a recycled view may have belonged to another position before.
            imgCover.setOnClickListener(new ItemViewClickWrap(position, mImgCoverOnClickListener));
            btnPutOn.setOnClickListener(new ItemViewClickWrap(position, mBtnPutOnOnClickListener));
            btnPullOff.setOnClickListener(new ItemViewClickWrap(position, mBtnPullOffOnClickListener));
            btnCategory.setOnClickListener(new ItemViewClickWrap(position, mBtnSetCategoryOnClickListener));
            btnSort.setOnClickListener(new ItemViewClickWrap(position, mBtnSetSortOnClickListener));
            btnMore.setOnClickListener(new ItemViewClickWrap(position, mBtnMoreOnClickListener));
            btnShare.setOnClickListener(new ItemViewClickWrap(position, mBtnShareOnClickListener));
            btnDelete.setOnClickListener(new ItemViewClickWrap(position, mBtnDeleteOnClickListener));

            // Both branches set visibility explicitly so recycled rows stay right. On-sale rows
            // show share, pull-off, category and sort, while off-sale rows show only put-on; the
            // delete button's visibility is never changed here.
            boolean isOnSale = (mStatus == GoodsStatus.ON);
            btnShare.setVisibility(isOnSale ? View.VISIBLE : View.GONE);
            btnPutOn.setVisibility(isOnSale ? View.GONE : View.VISIBLE);
            btnPullOff.setVisibility(isOnSale ? View.VISIBLE : View.GONE);
            btnCategory.setVisibility(isOnSale ? View.VISIBLE : View.GONE);
            btnSort.setVisibility(isOnSale ? View.VISIBLE : View.GONE);

            int goodsId = goods.getGoodsId();

            boolean isOpen = false;
            if (mOpenStates.containsKey(goodsId)) {
                isOpen = mOpenStates.get(goodsId);
            }

            // The arrow icon and the operation panel follow the same open state, which is looked
            // up by goods id the same way the more-button listener does.
            btnMore.setImageResource(isOpen ? R.drawable.icon_goods_more_open : R.drawable.icon_goods_more_close);
            layoutOperate.setVisibility(isOpen ? View.VISIBLE : View.GONE);

            return convertView;
        }

    }

}
