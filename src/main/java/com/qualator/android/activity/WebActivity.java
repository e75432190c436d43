/*
 * General web page viewer. It loads the "url" extra through ActivityHelper.loadUrlWithHeader, and
 * every in-page link is loaded in the same view through that helper. The on-screen back button and
 * the hardware back key go back in page history first, and finish the activity only when there is
 * no history. The close button appears once history exists and always finishes. The title follows
 * the page title. The share button shows only on the first page, and only when a Serializable
 * "share" extra was given.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Share;
import com.qualator.android.dialog.ShareDialog;

/*网页界面*/
public class WebActivity extends BaseActivity {
    private TextView mTxtTitle;
    private TextView mBtnClose;
    private ImageView mBtnExtend;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    /**
     * Null when the intent has no "share" extra; it controls whether the share button can appear.
     */
    private Share mShare;

    /*******************************************************************************
     * Listeners
     ******************************************************************************/

    //返回按钮的回调函数
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        // Mirrors dispatchKeyEvent, so the on-screen and hardware back act the same.
        @Override
        public void onClick(View view) {
            //判断是否能返回上一页
            if (mWebView.canGoBack()) {
                //返回上一页
                mWebView.goBack();
            } else {
                //关闭当前页
                finish();
            }
        }
    };

    //关闭按钮的回调函数
    private View.OnClickListener mBtnCloseOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mBtnRefreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //刷新WebView中的页面
            mWebView.reload();
        }
    };

    private View.OnClickListener mBtnExtendOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //创建分享对话框并显示在底部
            ShareDialog shareDialog = new ShareDialog(WebActivity.this, R.style.custom_animation_dialog);
            // The button is shown only when mShare is non-null, so the dialog receives the
            // intent's share object.
            shareDialog.setShare(mShare);
            // The gravity is set on the dialog's window before show, so the dialog appears
            // anchored at the bottom.
            shareDialog.getWindow().setGravity(Gravity.BOTTOM);
            shareDialog.show();
        }
    };

    //WebView的属性改变的监听类
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        //报告进度：在0-100间
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //设置进度条
            mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }

        //title通知应用程序当前网页的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The header title is set both here and in onPageFinished, so it updates as soon as
            // the title is known.
            super.onReceivedTitle(view, title);
            //设置title
            mTxtTitle.setText(title);
        }
    };

    //WebView的页面跳转的监听类
    private WebViewClient mWebViewClient = new WebViewClient() {
        //当点击WebView某一内容时，该函数处理页面内容的链接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Routing links through the helper gives every navigation the same header handling as
            // the first load. Returning true stops WebView from also loading the URL on its own.
            ActivityHelper.loadUrlWithHeader(view, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //标题设为页面标题
            mTxtTitle.setText(view.getTitle());

            // Close is shown only when there is history, since back would otherwise step through
            // pages. On the first page, back already closes the activity.
            mBtnClose.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            // Example: with a share object, following one link sets canGoBack to true and hides
            // the button. Going back to the first page shows it again.
            mBtnExtend.setVisibility(view.canGoBack() || mShare == null? View.GONE : View.VISIBLE);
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
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        //获取分享的内容
        mShare = (Share) intent.getSerializableExtra("share");

        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        ImageView btnRefresh = (ImageView) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(mBtnRefreshOnClickListener);

        mBtnExtend = (ImageView) findViewById(R.id.btn_extend);
        mBtnExtend.setOnClickListener(mBtnExtendOnClickListener);
        // Initial state before any page finishes; onPageFinished re-evaluates it.
        mBtnExtend.setVisibility(mShare == null ? View.GONE : View.VISIBLE);

        mBtnClose = (TextView) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(mBtnCloseOnClickListener);
        // Hidden until the first page with history finishes loading.
        mBtnClose.setVisibility(View.GONE);

        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mWebView = (WebView) findViewById(R.id.web_view);
        //使用宽视口
        mWebView.getSettings().setUseWideViewPort(true);
        //以概览模式加载页面，使内容适应屏幕宽度
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is enabled for all pages loaded here, including the links followed in this
        // view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        //进度条显示
        mWebView.setWebChromeClient(mWebChromeClient);
        //页面跳转处理
        mWebView.setWebViewClient(mWebViewClient);
        ActivityHelper.loadUrlWithHeader(mWebView, url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down is handled, so one press steps back once. The matching key-up goes to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        // With no history, the default back handling runs and closes the activity.
        return super.dispatchKeyEvent(event);
    }
}
