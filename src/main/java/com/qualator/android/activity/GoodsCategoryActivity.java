/*
 * Shows the goods categories in a pull-to-refresh list and lets the user create, edit and delete
 * them through server requests. Every load goes through mOnRefreshListener, which calls
 * getCategories; the result replaces mCategoryList, which CategoryAdapter reads directly. Create,
 * edit and delete each show a progress dialog and send a request. On success they show a toast and
 * call setRefreshing, so the list is always reloaded from the server instead of being patched
 * locally. The dialogs and the row buttons reach shared state only through mCategoryList and
 * adapter positions.
 */
package com.qualator.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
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
import com.qualator.android.api.Category;
import com.qualator.android.api.Response;
import com.qualator.android.dialog.CategoryEditDialog;
import com.qualator.android.dialog.CustomAlertDialog;
import com.qualator.android.request.CreateCategoryRequest;
import com.qualator.android.request.DeleteCategoryRequest;
import com.qualator.android.request.GetCategoriesRequest;
import com.qualator.android.request.UpdateCategoryRequest;
import com.qualator.android.util.AppUtils;
import com.qualator.android.wrap.ItemViewClickWrap;
import com.qualator.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private List<Category> mCategoryList;
    private CategoryAdapter mCategoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_category);

        // button back
        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        // button add
        ImageView btnAdd = (ImageView) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(mBtnAddOnClickListener);

        // The list and adapter must exist before setAdapter, because getCount reads mCategoryList
        // as soon as the view asks for rows.
        mCategoryList = new ArrayList<Category>();
        mCategoryAdapter = new CategoryAdapter();

        // list
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // The empty layout is shown by the list while the adapter has no rows, for example before
        // the first response or after every category is filtered out.
        mListView.setEmptyView(findViewById(R.id.layout_empty));

        // header view
        View view = getLayoutInflater().inflate(
                R.layout.layout_goods_category_header, null, false);
        // Passing false for isSelectable keeps the header from reacting to clicks, but it still
        // occupies ListView position 0. Row positions seen by mOnItemClickListener are therefore
        // shifted by one relative to mCategoryList.
        mListView.getRefreshableView().addHeaderView(view, null, false);

        // set list view adapter
        mListView.setAdapter(mCategoryAdapter);

        // Entering the refreshing state is what invokes mOnRefreshListener, so this line triggers
        // the first fetch rather than only showing the spinner.
        mListView.setRefreshing();
    }

    /**
     * The request delivers its result to mOnGetCategoriesFinishedListener. That listener is also
     * the only code that ends the refresh spinner.
     */
    private void getCategories() {
        GetCategoriesRequest getCategoriesRequest = new GetCategoriesRequest();
        getCategoriesRequest
                .setListener(mOnGetCategoriesFinishedListener);
        getCategoriesRequest.send(this);
    }

    private GetCategoriesRequest.OnGetCategoriesFinishedListener mOnGetCategoriesFinishedListener = new GetCategoriesRequest.OnGetCategoriesFinishedListener() {
        @Override
        public void onGetCategoriesFinished(Response response,
                List<Category> categoryList) {
            // On success the whole list is rebuilt, skipping entries whose id is 0. For example,
            // ids 0, 5 and 7 leave two rows: 5 and 7.
            if (response.isSuccess()) {
                mCategoryList.clear();
                for (Category category : categoryList) {
                    if (category.getId() != 0) {
                        mCategoryList.add(category);
                    }
                }
                mCategoryAdapter.notifyDataSetChanged();
            } else {
                AppUtils.handleErrorResponse(GoodsCategoryActivity.this,
                        response);
            }

            // Runs on both success and failure, so a failed load does not leave the
            // pull-to-refresh spinner stuck.
            mListView.onRefreshComplete();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mBtnAddOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without setCategory the dialog opens for a new category, and mCreateOnSaveListener
            // ignores the category argument.
            CategoryEditDialog dialog = new CategoryEditDialog(
                    GoodsCategoryActivity.this,
                    R.style.custom_animation_dialog);
            dialog.setOnSaveListener(mCreateOnSaveListener);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    private CategoryEditDialog.OnSaveListener mCreateOnSaveListener = new CategoryEditDialog.OnSaveListener() {
        @Override
        public void onSaveFinished(Category category, String name, String sort) {
            // The progress dialog opened here is closed in mOnCreateCategoryFinishedListener on
            // both outcomes.
            showProgressDialog();

            CreateCategoryRequest createCategoryRequest = new CreateCategoryRequest();
            createCategoryRequest.setName(name);
            createCategoryRequest.setSorted(sort);
            createCategoryRequest.setListener(mOnCreateCategoryFinishedListener);
            createCategoryRequest.send(GoodsCategoryActivity.this);
        }
    };

    private CreateCategoryRequest.OnCreateCategoryFinishedListener mOnCreateCategoryFinishedListener = new CreateCategoryRequest.OnCreateCategoryFinishedListener() {
        @Override
        public void onCreateCategoryFinished(Response response,
                Category category) {
            if (response.isSuccess()) {

                AppUtils.showToast(GoodsCategoryActivity.this,
                        response.getMessage());

                // The new category is not inserted locally. The refresh reloads the full list, so
                // the row appears in server order with server-assigned id.
                mListView.setRefreshing();
            } else {
                AppUtils.handleErrorResponse(GoodsCategoryActivity.this,
                        response);
            }

            hideProgressDialog();
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            getCategories();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int position, long id) {

        }
    };

    /**
     * Row data comes straight from mCategoryList by index. Edit and delete receive the same index
     * through ItemViewClickWrap, so it stays aligned with the list even though the header shifts
     * ListView positions.
     */
    private class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Category, so callers of getItem get an
            // Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Recycled rows are reused as they are. All fields and both click listeners below are
            // reset on every bind so a reused row never keeps another category's data or position.
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.layout_goods_category_item, viewGroup, false);
            }

            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            TextView txtSort = (TextView) view.findViewById(R.id.txt_sort);
            ImageView btnEdit = (ImageView) view.findViewById(R.id.btn_edit);
            ImageView btnDelete = (ImageView) view
                    .findViewById(R.id.btn_delete);

            Category category = mCategoryList.get(position);

            txtName.setText(category.getName());

            // getSorted is turned into text with String.valueOf, while the dialogs hand the sort
            // value back as a String for the requests.
            txtSort.setText(String.valueOf(category.getSorted()));

            btnEdit.setOnClickListener(new ItemViewClickWrap(position,
                    mBtnEditOnClickListener));

            btnDelete.setOnClickListener(new ItemViewClickWrap(position,
                    mBtnDeleteOnClickListener));

            return view;
        }
    }

    private OnItemViewClickListener mBtnEditOnClickListener = new OnItemViewClickListener() {
        @Override
        public void onClick(View view, int position) {
            CategoryEditDialog dialog = new CategoryEditDialog(
                    GoodsCategoryActivity.this,
                    R.style.custom_animation_dialog);
            // The category given here comes back as the first argument of onSaveFinished, which is
            // how mEditOnSaveListener learns the id to update.
            dialog.setCategory(mCategoryList.get(position));
            dialog.setOnSaveListener(mEditOnSaveListener);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    private CategoryEditDialog.OnSaveListener mEditOnSaveListener = new CategoryEditDialog.OnSaveListener() {
        @Override
        public void onSaveFinished(Category category, String name, String sort) {
            showProgressDialog();

            // The id comes from the category the dialog was opened with, and name and sort come
            // from the dialog's inputs.
            UpdateCategoryRequest updateCategoryRequest = new UpdateCategoryRequest(
                    category.getId());
            updateCategoryRequest.setName(name);
            updateCategoryRequest.setSorted(sort);
            updateCategoryRequest.setListener(mOnUpdateCategoryFinishedListener);
            updateCategoryRequest.send(GoodsCategoryActivity.this);
        }
    };

    private UpdateCategoryRequest.OnUpdateCategoryFinishedListener mOnUpdateCategoryFinishedListener = new UpdateCategoryRequest.OnUpdateCategoryFinishedListener() {
        @Override
        public void onUpdateCategoryFinished(Response response,
                final Category category) {
            if (response.isSuccess()) {

                AppUtils.showToast(GoodsCategoryActivity.this,
                        response.getMessage());

                // As with create, the edited row is refreshed by reloading the whole list, not by
                // changing the Category object in place.
                mListView.setRefreshing();
            } else {
                AppUtils.handleErrorResponse(GoodsCategoryActivity.this,
                        response);
            }

            hideProgressDialog();
        }
    };

    private OnItemViewClickListener mBtnDeleteOnClickListener = new OnItemViewClickListener() {
        @Override
        public void onClick(View view, final int position) {

            // The request is sent only from the confirm callback, so dismissing the dialog deletes
            // nothing.
            CustomAlertDialog dialog = new CustomAlertDialog(
                    GoodsCategoryActivity.this,
                    R.style.custom_alert_dialog);
            dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgressDialog();

                    // request delete category
                    int categoryId = mCategoryList.get(position).getId();
                    DeleteCategoryRequest request = new DeleteCategoryRequest(
                            categoryId);
                    request.setListener(mOnDeleteCategoryFinishedListener);
                    request.send(GoodsCategoryActivity.this);
                }
            });

            dialog.setTitle(getString(R.string.ask_delete_category));

            dialog.show();
        }
    };

    private DeleteCategoryRequest.OnDeleteCategoryFinishedListener mOnDeleteCategoryFinishedListener = new DeleteCategoryRequest.OnDeleteCategoryFinishedListener() {
        @Override
        public void onDeleteCategoryFinished(Response response) {
            if (response.isSuccess()) {

                AppUtils.showToast(GoodsCategoryActivity.this,
                        response.getMessage());

                // A successful delete reloads the list. The removed row disappears only after the
                // refresh response replaces mCategoryList.
                mListView.setRefreshing();
            } else {
                AppUtils.handleErrorResponse(GoodsCategoryActivity.this,
                        response);
            }

            // Closes the progress dialog opened in the confirm callback, whether or not the delete
            // succeeded.
            hideProgressDialog();
        }
    };
}
