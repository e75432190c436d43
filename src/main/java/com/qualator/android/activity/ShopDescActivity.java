/*
 * Edits a shop description. The "desc" extra prefills the field. Save trims the text and shows an
 * alert if it is empty. Otherwise it returns the text under the same "desc" key with RESULT_OK and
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

/*店铺描述界面*/
public class ShopDescActivity extends BaseActivity {
    /**
     * Prefilled from the intent, and read and trimmed only when save is tapped.
     */
    private EditText mEditShopDesc;

    /*******************************************************************************
     * Listeners
     ******************************************************************************/

    //返回按钮的回调函数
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
            //获取店铺描述
            String shopDesc = mEditShopDesc.getText().toString().trim();
            //如果描述为空，则弹出提示框
            if (TextUtils.isEmpty(shopDesc)) {
                // Whitespace-only input counts as empty because it was trimmed first. The activity
                // stays open so the user can correct it.
                AppUtils.showAlertDialog(ShopDescActivity.this, R.string.shop_desc_hint);
            } else {
                //将描述通过intent返回给上一个activity
                Intent intent = new Intent();
                // Uses the same key the text arrived under, so the caller reads the input and the
                // result with one name.
                intent.putExtra("desc", shopDesc);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_desc);

        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnSave = (TextView) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(mBtnSaveOnClickListener);

        mEditShopDesc = (EditText) findViewById(R.id.edit_shop_desc);
        // A missing extra gives null, which leaves the field empty.
        mEditShopDesc.setText(getIntent().getStringExtra("desc"));
    }
}
