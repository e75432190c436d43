/*
 * Shows the details of one settlement, chosen by the int "id" extra (0 if absent). onCreate binds
 * the views, hides the scroll view and calls getSettlementDetail, which sends the request and
 * shows a progress dialog. When the request finishes, the listener hides the dialog in every case.
 * On success it stores the settlement, writes both totals, rebuilds one goods row per item and
 * reveals the scroll view. On failure it passes the response to AppUtils.handleErrorResponse. Each
 * goods row carries its own click listener, which opens WebActivity at a page built from the
 * stored settlement's shop id and that row's goods id.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Goods;
import com.qualator.android.api.Response;
import com.qualator.android.api.Settlement;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.request.GetSettlementDetailRequest;
import com.qualator.android.util.AppUtils;

import java.util.List;

/*用户钱包结算详情界面*/
public class SettlementDetailActivity extends BaseActivity {
    /**
     * Read once in onCreate and passed unchanged to the request; a missing extra yields 0.
     */
    private int mSettlementId;
    /**
     * Starts as an empty Settlement and is replaced on success. Row click listeners read the shop
     * id from this field, so rows built from a response point at that response's shop.
     */
    private Settlement mSettlement;
    private TextView mTxtActualAmount;
    private TextView mTxtCommission;
    private LinearLayout mLayoutGoods;
    private ScrollView mScrollView;

    /*******************************************************************************
     * Listeners
     ******************************************************************************/

    /*获取结算明细的回调函数
    * response 回调数据
    * settlement 获取的数据
    * */
    private GetSettlementDetailRequest.OnGetSettlementDetailFinishedListener mOnGetSettlementDetailFinishedListener
            = new GetSettlementDetailRequest.OnGetSettlementDetailFinishedListener() {
        @Override
        public void onGetSettlementDetailFinished(Response response, Settlement settlement) {
            // On failure the totals and rows are left untouched and the scroll view stays hidden.
            if (response.isSuccess()) {
                // 设置数据
                mSettlement = settlement;
                // The price_unit format string takes the amount as its single argument; the
                // commission total and each row's price and commission use the same format.
                mTxtActualAmount.setText(getString(R.string.price_unit, settlement.getSaleTotal()));
                mTxtCommission.setText(getString(R.string.price_unit, settlement.getCommissionTotal()));
                // updateGoodsList calls removeAllViews before inflating one row per item, in list
                // order. A repeated load therefore replaces the rows instead of appending to them,
                // and an empty list leaves the section blank.
                updateGoodsList(settlement.getGoodsList());
                // Revealed only here, so the user never sees the unfilled layout hidden in
                // onCreate.
                mScrollView.setVisibility(View.VISIBLE);

            } else {
                // 处理错误响应
                AppUtils.handleErrorResponse(SettlementDetailActivity.this, response);
            }
            //关闭进度条
            hideProgressDialog();
        }
    };

    /*商品项的点击监听*/
    private class GoodsOnClickListener implements View.OnClickListener {
        /**
         * Captured per row, so each row opens its own goods item even though all rows share the
         * same shop id source.
         */
        private int mGoodsId;
        //构造函数，记录商品Id
        public GoodsOnClickListener(int goodsId) {
            mGoodsId = goodsId;
        }

        @Override
        //点击商品之后页面跳转的回调函数
        public void onClick(View view) {
            // Formats the shop id and then the goods id into the page path. For shop 12 and goods
            // 345, the path ends in 12/goods/345.
            Intent intent = new Intent(SettlementDetailActivity.this, WebActivity.class);
            //商品URL
            intent.putExtra("url", String.format("http://shop.mall.example/%d/goods/%d",
                    mSettlement.getShopId(), mGoodsId));
            startActivity(intent);
        }
    }

    //返回按钮
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        //关闭当前的activity
        public void onClick(View view) {
            finish();
        }
    };

    /*******************************************************************************
     * Override methods
     ******************************************************************************/

    //当前activity创建的函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前布局
        setContentView(R.layout.activity_settlement_detail);
        //接受上一个activity传来的数据
        Intent intent = getIntent();
        //结算Id
        mSettlementId = intent.getIntExtra("id", 0);
        //实例化结算对象
        mSettlement = new Settlement();
        //返回按钮
        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        //绑定返回事件
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        //滚动布局视图
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mLayoutGoods = (LinearLayout) findViewById(R.id.layout_goods);
        mTxtActualAmount = (TextView) findViewById(R.id.txt_actual_amount);
        mTxtCommission = (TextView) findViewById(R.id.txt_commission);
        // Kept hidden until a successful response fills the totals and rows.
        mScrollView.setVisibility(View.GONE);

        //获取结算的具体数据
        getSettlementDetail();

    }

    /*******************************************************************************
     * Private methods
     ******************************************************************************/

    /*获取结算的详细数据的方法*/
    private void getSettlementDetail() {
        //实例化获取结算详情的请求对象
        GetSettlementDetailRequest getSettlementDetailRequest = new GetSettlementDetailRequest(mSettlementId);
        //绑定回调函数
        getSettlementDetailRequest.setListener(mOnGetSettlementDetailFinishedListener);
        //发送请求
        getSettlementDetailRequest.send(this);
        //显示loading等待动画
        showProgressDialog();
    }
    //更新商品列表函数
    private void updateGoodsList(List<Goods> goodsList) {
        //将原先的商品布局先删除
        mLayoutGoods.removeAllViews();
        //对商品列表循环
        for (int i = 0; i < goodsList.size(); i++) {
            //对商品初始化布局
            initGoodsView(mLayoutGoods, goodsList.get(i), i);
        }
    }
    //初始化商品项布局
    private void initGoodsView(LinearLayout layout, Goods goods, int position) {
        //将layout_settlement_goods_item布局转换成视图对象
        View view = getLayoutInflater().inflate(R.layout.layout_settlement_goods_item, layout, false);
        //商品项中的控件
        ImageView imgCover = (ImageView) view.findViewById(R.id.img_cover);
        // These ids are looked up inside the inflated row, not in the activity layout, which also
        // has a txt_commission view.
        TextView txtName = (TextView) view.findViewById(R.id.txt_name);
        TextView txtPrice = (TextView) view.findViewById(R.id.txt_price);
        TextView txtCount = (TextView) view.findViewById(R.id.txt_count);
        TextView txtProperty = (TextView) view.findViewById(R.id.txt_property);
        TextView txtCommission = (TextView) view.findViewById(R.id.txt_commission);
        //填充商品数据
        BaseApplication.getImageManager().setImage(imgCover, goods.getImage());
        txtName.setText(goods.getName());
        // Unit price of one item, not price times count.
        txtPrice.setText(getString(R.string.price_unit, goods.getPrice()));
        // The count_unit format string receives the item count.
        txtCount.setText(getString(R.string.count_unit, goods.getCount()));
        txtProperty.setText(goods.getExtName());
        // Commission for this goods item, shown with the same price format as the totals.
        txtCommission.setText(getString(R.string.price_unit, goods.getCommission()));
        //对商品项绑定一个事件，点击之后打开该商品的网页
        view.setOnClickListener(new GoodsOnClickListener(goods.getGoodsId()));
        //将该商品项添加到商品列表布局
        layout.addView(view);
    }
}
