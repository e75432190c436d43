/*
 * Dialog for entering a category's name and sort value, prefilled from a category given beforehand
 * and reporting the entered values to a listener. setCategory must be called before the dialog is
 * first shown, because onCreate reads it once to fill the fields; leaving it null shows empty
 * fields. Save requires a non-empty trimmed name; otherwise an alert appears and the dialog stays
 * open.
 */
package com.qualator.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualator.android.R;
import com.qualator.android.api.Category;
import com.qualator.android.util.AppUtils;

public class CategoryEditDialog extends Dialog {

    private EditText mEditName;
    private EditText mEditSort;

    private Category mCategory;

    private OnSaveListener mOnSaveListener;

    public CategoryEditDialog(Context context) {
        super(context);
    }

    public CategoryEditDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.mOnSaveListener = onSaveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_category_edit);
        // Called after setContentView so the window spans the full width and wraps its content
        // height.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView btnClose = (ImageView) this.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(mCloseOnClickListener);
        Button btnSave = (Button) this.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(mSaveOnClickListener);
        mEditName = (EditText) this.findViewById(R.id.edit_name);
        mEditSort = (EditText) this.findViewById(R.id.edit_sort);
        mEditName.setText(mCategory != null ? mCategory.getName() : null);
        // The numeric sort value is shown as text; it comes back to the listener as a string.
        mEditSort.setText(mCategory != null ? String.valueOf(mCategory.getSorted()) : null);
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
            String name = mEditName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                AppUtils.showAlertDialog(getContext(), R.string.category_name_hint);
            } else {
                // Sort is passed as trimmed raw text, possibly empty; no number check happens
                // here.
                String sort = mEditSort.getText().toString().trim();
                // The category object that was set, or null if none was, goes with the new values;
                // the listener must be set before Save is pressed.
                mOnSaveListener.onSaveFinished(mCategory, name, sort);
                dismiss();
            }
        }
    };

    public interface OnSaveListener {
        void onSaveFinished(Category category, String name, String sort);
    }

}
