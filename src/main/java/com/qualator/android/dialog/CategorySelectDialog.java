/*
 * Dialog that shows one goods item's image, name and price above a grid of categories loaded from
 * the server. It lets the user pick one as the item's category or ask to create a new one.
 * setGoods must be called before the dialog is first shown, since onCreate reads the goods, and it
 * preselects the item's current category id. Tapping a category only updates mCategoryId and
 * redraws the grid; Save reports the goods and that id to the select listener. The grid's last
 * cell hands the goods to the create listener and closes the dialog.
 */
package com.qualator.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Category;
import com.qualator.android.api.Goods;
import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.request.GetCategoriesRequest;
import com.qualator.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectDialog extends Dialog {

    private Goods mGoods;
    private List<Category> mCategoryList;
    private CategoryAdapter mCategoryAdapter;
    private ImageView mImgCover;
    private TextView mTxtName;
    private TextView mTxtPrice;
    private GridView mGridView;

    /**
     * Currently selected category id; each category cell is highlighted when its id equals this
     * value.
     */
    private int mCategoryId = 0;

    private OnSelectCategoryListener mOnSelectCategoryListener;

    private OnCreateCategoryListener mOnCreateCategoryListener;

    public CategorySelectDialog(Context context) {
        super(context);
    }

    public CategorySelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setGoods(Goods goods) {
        this.mGoods = goods;
        // Starts from the item's existing category so it is highlighted once the list arrives.
        this.mCategoryId = goods.getCategoryId();
    }

    public void setOnSelectCategoryListener(OnSelectCategoryListener listener) {
        this.mOnSelectCategoryListener = listener;
    }

    public void setOnCreateCategoryListener(OnCreateCategoryListener listener) {
        this.mOnCreateCategoryListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_category_select);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView btnClose = (ImageView) this.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(mCloseOnClickListener);
        Button btnSave = (Button) this.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(mSaveOnClickListener);
        mImgCover = (ImageView) this.findViewById(R.id.img_cover);
        mTxtName = (TextView) this.findViewById(R.id.txt_name);
        mTxtPrice = (TextView) this.findViewById(R.id.txt_price);
        BaseApplication.getImageManager().setImage(mImgCover, mGoods.getImage());
        mTxtName.setText(mGoods.getName());
        mTxtPrice.setText(getContext().getString(R.string.price_unit, mGoods.getPrice()));
        // Empty until the request answers, so the grid at first shows only the add cell.
        mCategoryList = new ArrayList<Category>();
        mCategoryAdapter = new CategoryAdapter();
        mGridView = (GridView) this.findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setAdapter(mCategoryAdapter);
        // Sent last, after the adapter is attached, so the answer can refresh the grid.
        getCategories();
    }

    private View.OnClickListener mCloseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private View.OnClickListener mSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If no category was tapped, this is still the item's original category id.
            mOnSelectCategoryListener.onSelectCategoryFinished(mGoods, mCategoryId);
            dismiss();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions below the list size are categories; the position equal to it is the add
            // cell. With 3 categories, positions 0 to 2 select and position 3 opens creation.
            if (position < mCategoryList.size()) {
                mCategoryId = mCategoryList.get(position).getId();
                // Redraws every cell so the old highlight clears and the new one shows.
                mCategoryAdapter.notifyDataSetChanged();
            } else {
                mOnCreateCategoryListener.onCreateCategoryFinished(mGoods);
                dismiss();
            }
        }
    };

    private GetCategoriesRequest.OnGetCategoriesFinishedListener mOnGetCategoriesFinishedListener = new GetCategoriesRequest.OnGetCategoriesFinishedListener() {
        @Override
        public void onGetCategoriesFinished(Response response, List<Category> categoryList) {
            if (response.isSuccess()) {
                // Refills the same list object the adapter reads, so the adapter sees the new
                // entries without being rebuilt.
                mCategoryList.clear();
                mCategoryList.addAll(categoryList);
                mCategoryAdapter.notifyDataSetChanged();
            } else {
                // The grid keeps whatever it showed before.
                AppUtils.handleErrorResponse(getContext(), response);
            }
        }
    };

    /**
     * Draws mCategoryList plus one trailing add cell, using two view types.
     */
    private class CategoryAdapter extends BaseAdapter {

        private static final int TYPE_SELECT = 0x00;
        private static final int TYPE_ADD = 0x01;

        // One extra cell at the end for adding a new category
        @Override
        public int getCount() {
            return mCategoryList.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not a Category; getView reads mCategoryList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            // A recycled view is reused as is; with two declared view types it matches the type of
            // the position, so the TextView cast below holds.
            if (view == null) {
                view = createView(type, viewGroup);
            }
            // The add cell has fixed layout content and needs no binding.
            if (type == TYPE_SELECT) {
                TextView txtName = (TextView) view;
                Category category = mCategoryList.get(position);
                txtName.setText(category.getName());
                // Selection is by id, so it survives the list being reloaded in another order.
                boolean isSelected = category.getId() == mCategoryId;
                txtName.setTextColor(getContext().getResources().getColor(isSelected ? R.color.white : R.color.gray));
                txtName.setBackgroundResource(isSelected ? R.drawable.img_category_bg_selected : R.drawable.img_category_bg_normal);
            }
            return view;
        }

        private View createView(int type, ViewGroup viewGroup) {
            View view = null;
            // Only the two type constants reach here, since getItemViewType returns nothing else.
            switch (type) {
                case TYPE_SELECT:
                    view = getLayoutInflater().inflate(R.layout.layout_select_category_item, viewGroup, false);
                    break;
                case TYPE_ADD:
                    view = getLayoutInflater().inflate(R.layout.layout_add_category_item, viewGroup, false);
                    break;
            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position, one past the categories, is the add cell.
            return position == mCategoryList.size() ? TYPE_ADD : TYPE_SELECT;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * The listener is set before send so the reply reaches mOnGetCategoriesFinishedListener.
     */
    private void getCategories() {
        GetCategoriesRequest getCategoriesRequest = new GetCategoriesRequest();
        getCategoriesRequest.setListener(mOnGetCategoriesFinishedListener);
        getCategoriesRequest.send(getContext());
    }

    public interface OnSelectCategoryListener {
        void onSelectCategoryFinished(Goods goods, int categoryId);
    }

    public interface OnCreateCategoryListener {
        void onCreateCategoryFinished(Goods goods);
    }

}
