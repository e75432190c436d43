/*
 * Gives FragmentActivity subclasses the same bookkeeping as BaseActivity: pushed onto
 * ActivityHelper's stack on create, and on destroy handed to the HTTP manager's cancel and then
 * popped. It has no progress dialog to dismiss.
 */
package com.qualator.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qualator.android.base.BaseApplication;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getHttpManager().cancel(this);
        ActivityHelper.popActivity(this);
        super.onDestroy();
    }
}
