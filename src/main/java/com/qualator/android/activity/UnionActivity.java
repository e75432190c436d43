/*
 * Shows the alliance page in a pull-to-refresh WebView. The page is loaded through
 * ActivityHelper.loadUrlWithHeader. Any link the page navigates to opens in a new WebActivity, so
 * this view stays on the alliance page. Pulling reloads the page, and a progress bar tracks
 * loading until it reaches 100.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.qualator.android.R;

/*联盟页面*/
public class UnionActivity extends BaseActivity {
    /**
     * Wraps the real WebView; settings, clients and loading all go through getRefreshableView().
     */
    private PullToRefreshWebView mWebView;
    private ProgressBar mProgressBar;

    /*******************************************************************************
     * Listeners
     ******************************************************************************/
    private PullToRefreshBase.OnRefreshListener<WebView> mOnRefreshListener
            = new PullToRefreshBase.OnRefreshListener<WebView>() {
        // Reload restarts the current page. Pull-to-refresh then returns to its resting state
        // without waiting for the load to finish.
        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            mWebView.getRefreshableView().reload();
            // Called at once rather than when the page finishes, so the pull indicator closes
            // while the progress bar still shows the reload.
            mWebView.onRefreshComplete();
        }
    };

    //WebView客户端
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //进度条:newProgress为0-100
            mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            // The bar is hidden at 100, so a completed load leaves no empty bar on screen.
            mProgressBar.setProgress(newProgress);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        // Each link, including a redirect the page triggers, is handed to WebActivity with the
        // target URL in the "url" extra.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(UnionActivity.this, WebActivity.class);
            //传入url
            intent.putExtra("url", url);
            startActivity(intent);
            // Returning true tells WebView not to load the URL itself, so this view keeps showing
            // the alliance page.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    };

    /*******************************************************************************
     * Override methods
     ******************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union);
        //绑定控件
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView = (PullToRefreshWebView) findViewById(R.id.web_view);
        //使用宽视口
        mWebView.getRefreshableView().getSettings().setUseWideViewPort(true);
        //以概览模式加载页面，使内容适应屏幕宽度
        mWebView.getRefreshableView().getSettings().setLoadWithOverviewMode(true);
        // JavaScript is enabled for the loaded page; the two settings above fit wide pages to the
        // screen width.
        mWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
        //进度条监听
        mWebView.getRefreshableView().setWebChromeClient(mWebChromeClient);
        //点击的链接在新的WebActivity中打开
        mWebView.getRefreshableView().setWebViewClient(mWebViewClient);
        // Pull-to-refresh is wired last, after the WebView is fully configured.
        mWebView.setOnRefreshListener(mOnRefreshListener);
        //加载url
        ActivityHelper.loadUrlWithHeader(mWebView.getRefreshableView(), "http://shop.admin.mall.example/alliance");
    }
}
