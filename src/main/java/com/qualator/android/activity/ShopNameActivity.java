/*
 * Edits a shop name. The "name" extra prefills the field. Save trims the text and shows an alert
 * if it is empty. Otherwise it returns the text under the same "name" key with RESULT_OK and
 * finishes. Back finishes without calling setResult, so the caller gets the platform default
 * result and no data.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.util.AppUtils;

/*店铺名称界面*/
public class ShopNameActivity extends BaseActivity {
    /**
     * Prefilled from the intent, and read and trimmed only when save is tapped.
     */
    private EditText mEditShopName;

    /*******************************************************************************
     * Listeners
     ******************************************************************************/
    //返回按钮
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        //关闭当前activity
        public void onClick(View view) {
            finish();
        }
    };

    //点击保存按钮的回调函数
    private View.OnClickListener mBtnSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //获取店铺名称
            String shopName = mEditShopName.getText().toString().trim();
            //如果店名为空，则弹出提示框
            if (TextUtils.isEmpty(shopName)) {
                // Whitespace-only input counts as empty because it was trimmed first. The activity
                // stays open so the user can correct it.
                AppUtils.showAlertDialog(ShopNameActivity.this, R.string.shop_name_hint);
            } else {
                //将店名通过intent返回给上一个activity
                Intent intent = new Intent();
                // Uses the same key the name arrived under, so the caller reads the input and the
                // result with one name.
                intent.putExtra("name", shopName);
                //返回一个RESULT_OK状态，表示已经修改并保存了参数
                setResult(RESULT_OK, intent);
                //关闭当前activity
                finish();
            }
        }
    };

    /*******************************************************************************
     * Override methods
     ******************************************************************************/

    @Override
    //创建当前页面的函数
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_name);

        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnSave = (TextView) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(mBtnSaveOnClickListener);

        mEditShopName = (EditText) findViewById(R.id.edit_shop_name);
        // A missing extra gives null, which leaves the field empty.
        mEditShopName.setText(getIntent().getStringExtra("name"));
    }
}
