/*
 * Confirmation dialog with a title and confirm and cancel areas. Each area calls its listener, if
 * one is set, with this dialog and the clicked view's id, then dismisses the dialog either way.
 */
package com.qualator.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.android.R;

public class CustomAlertDialog extends Dialog {

    private String mTitle;

    private DialogInterface.OnClickListener mOnConfirmListener;
    private DialogInterface.OnClickListener mOnCancelListener;

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Overloads Dialog.setTitle with a String parameter and only stores the text; onCreate copies
     * it into txt_title, so it must be set before the dialog is first shown.
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_custom_alert);
        TextView txtTitle = (TextView) this.findViewById(R.id.txt_title);
        txtTitle.setText(mTitle);
        LinearLayout btnConfirm = (LinearLayout) this.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mConfirmOnClickListener);
        LinearLayout btnCancel = (LinearLayout) this.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mCancelOnClickListener);
    }

    private View.OnClickListener mConfirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnConfirmListener != null) {
                // The second argument is the view id (R.id.btn_confirm), not a DialogInterface
                // button constant.
                mOnConfirmListener.onClick(CustomAlertDialog.this, view.getId());
            }
            // Dismissal follows the callback, so the listener runs while the dialog is still
            // showing.
            dismiss();
        }
    };

    private View.OnClickListener mCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs only on the cancel area's click; it is not the listener that
            // Dialog.setOnCancelListener registers.
            if (mOnCancelListener != null) {
                mOnCancelListener.onClick(CustomAlertDialog.this, view.getId());
            }
            dismiss();
        }
    };

}
