/*
 * Base for plain activities that hooks each instance into app-wide bookkeeping. onCreate pushes it
 * onto ActivityHelper's stack. onDestroy first dismisses any progress dialog, then hands this
 * activity to the HTTP manager's cancel, and finally pops it before super.onDestroy.
 */
package com.qualator.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.qualator.android.base.BaseApplication;

public class BaseActivity extends Activity {

    /**
     * Created lazily on the first show and reused afterwards; while null, hideProgressDialog does
     * nothing.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, so its window does not outlive
        // the activity that owns it.
        hideProgressDialog();
        BaseApplication.getHttpManager().cancel(this);
        ActivityHelper.popActivity(this);
        super.onDestroy();
    }

    // One dialog per activity; a second show while it is up does nothing.
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
