/*
 * The two buttons launch the login and register screens for a result. An OK result from either one
 * reads the manager status from the stored session and opens MainActivity or ActivateActivity.
 * This screen then finishes.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualator.android.R;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.constant.ManagerStatus;

/**
 * Entry screen for a user who is not logged in: login or register, then the main screen or shop
 * activation.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Each screen has its own code, but both codes lead to the same routing in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_REGISTER = 2;

    private View.OnClickListener mBtnLoginOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    };

    private View.OnClickListener mBtnRegisterOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WelcomeActivity.this, RegisterActivity.class);
            startActivityForResult(intent, REQUEST_REGISTER);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_login).setOnClickListener(mBtnLoginOnClickListener);
        findViewById(R.id.btn_register).setOnClickListener(mBtnRegisterOnClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one for any other request code, leaves the user on this screen.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_LOGIN || requestCode == REQUEST_REGISTER)) {
            // The session is already stored by the login or join request.
            int status = BaseApplication.getConfigManager().getSession().getManagerStatus();
            // Only HAS_SHOP leads to the main screen; every other status, including one never set,
            // goes to activation.
            Class<?> next = (status == ManagerStatus.HAS_SHOP) ? MainActivity.class : ActivateActivity.class;
            startActivity(new Intent(this, next));
            // Finishing after starting the next screen removes this one from the back stack, so
            // Back does not return here.
            finish();
        }
    }
}
