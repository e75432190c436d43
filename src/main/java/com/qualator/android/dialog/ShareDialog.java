/*
 * Offers several ways to pass on the link held in a Share: four buttons hand it to ShareSDK
 * platforms, one shows it as a QR code in a second dialog, one copies it to the clipboard, and one
 * just closes. setShare must be called before any button is pressed, since every sharing path
 * reads mShare. Each button dismisses the dialog right after acting, so SDK results arrive later
 * through mPlatformActionListener. That listener turns them into messages on mShareHandler, and
 * mShareCallback then shows the matching toast on the thread that ran onCreate.
 */
package com.qualator.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.qualator.android.R;
import com.qualator.android.api.Share;
import com.qualator.android.util.AppUtils;
import com.qualator.android.util.QRCodeUtils;

import java.util.HashMap;

public class ShareDialog extends Dialog {

    /**
     * Message codes sent from mPlatformActionListener to mShareCallback. MSG_SHARE_NONE is handled
     * by doing nothing, so a result can end without any toast.
     */
    private static final int MSG_SHARE_NONE = 0;
    private static final int MSG_SHARE_CANCEL = 1;
    private static final int MSG_SHARE_ERROR = 2;
    private static final int MSG_SHARE_COMPLETE = 3;

    private Share mShare;
    /**
     * Created in onCreate with a callback, so it is bound to the Looper of the thread that ran
     * onCreate. Toasts posted through it run there, whichever thread the SDK reports on.
     */
    private Handler mShareHandler;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setShare(Share share) {
        mShare = share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        mShareHandler = new Handler(mShareCallback);
        // Called after setContentView so the window spans the full screen width while its height
        // follows the layout's content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout btnShareWechat = (LinearLayout) findViewById(R.id.btn_share_wechat);
        btnShareWechat.setOnClickListener(mBtnShareWechatOnClickListener);
        LinearLayout btnShareMoments = (LinearLayout) findViewById(R.id.btn_share_moments);
        btnShareMoments.setOnClickListener(mBtnShareMomentsOnClickListener);
        LinearLayout btnShareTencent = (LinearLayout) findViewById(R.id.btn_share_tencent);
        btnShareTencent.setOnClickListener(mBtnShareTencentOnClickListener);
        LinearLayout btnShareSina = (LinearLayout) findViewById(R.id.btn_share_sina);
        btnShareSina.setOnClickListener(mBtnShareSinaOnClickListener);
        LinearLayout btnShareCode = (LinearLayout) findViewById(R.id.btn_share_code);
        btnShareCode.setOnClickListener(mBtnShareCodeOnClickListener);
        LinearLayout btnShareLink = (LinearLayout) findViewById(R.id.btn_share_link);
        btnShareLink.setOnClickListener(mBtnShareLinkOnClickListener);
        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnCancelOnClickListener);
    }

    private void setClipboardText(String text) {
        // Uses the text-only android.text clipboard API, so only the plain string is stored.
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(text);
    }

    /**
     * Used for both Wechat.NAME and WechatMoments.NAME. It sends a webpage-type share whose link
     * goes in setUrl, with the title, the description as text and the remote image URL all taken
     * from mShare.
     */
    private void shareByWechat(String name) {
        Platform platform = ShareSDK.getPlatform(getContext(), name);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setUrl(mShare.getUrl());
        shareParams.setTitle(mShare.getTitle());
        shareParams.setText(mShare.getDesc());
        shareParams.setImageUrl(mShare.getImage());
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(shareParams);
    }

    /**
     * Unlike shareByWechat, this sets no share type and carries the link through setTitleUrl
     * instead of setUrl.
     */
    private void shareByTencent(String name) {
        Platform platform = ShareSDK.getPlatform(getContext(), name);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(mShare.getTitle());
        shareParams.setTitleUrl(mShare.getUrl());
        shareParams.setText(mShare.getDesc());
        shareParams.setImageUrl(mShare.getImage());
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(shareParams);
    }

    private void shareByOther(String name) {
        Platform platform = ShareSDK.getPlatform(getContext(), name);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // The link is appended straight after the description with no separator. A description of
        // "Great deal" is therefore followed immediately by the first character of the URL.
        shareParams.setText(mShare.getDesc() + mShare.getUrl());
        shareParams.setImageUrl(mShare.getImage());
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(shareParams);
    }

    private View.OnClickListener mBtnShareWechatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sharing starts before dismiss(). The result still reaches mPlatformActionListener
            // after the dialog is gone, and the toasts use getContext() rather than this window.
            shareByWechat(Wechat.NAME);
            dismiss();
        }
    };

    private View.OnClickListener mBtnShareMomentsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareByWechat(WechatMoments.NAME);
            dismiss();
        }
    };

    private View.OnClickListener mBtnShareTencentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareByTencent(QQ.NAME);
            dismiss();
        }
    };

    private View.OnClickListener mBtnShareSinaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareByOther(SinaWeibo.NAME);
            dismiss();
        }
    };

    private View.OnClickListener mBtnShareCodeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A separate dialog is built and shown before this one is dismissed, so it stays on
            // screen after the share dialog closes. Its bitmap is generated from mShare.getUrl().
            final Dialog dialog = new Dialog(getContext(), R.style.custom_dialog);
            dialog.setContentView(R.layout.dialog_qrcode);
            ImageView imgCover = (ImageView) dialog.findViewById(R.id.img_cover);
            imgCover.setImageBitmap(QRCodeUtils.createQRCodeImage(mShare.getUrl()));
            dialog.show();
            dismiss();
        }
    };

    private View.OnClickListener mBtnShareLinkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showToast(getContext(), R.string.copy_success);
            // Only the URL is copied, not the title or description.
            setClipboardText(mShare.getUrl());
            dismiss();
        }
    };

    private View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int action) {
            mShareHandler.sendEmptyMessage(MSG_SHARE_CANCEL);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            // A completion from SinaWeibo maps to MSG_SHARE_NONE and produces no toast. Every
            // other platform gets share_completed.
            boolean isSinaWeibo = SinaWeibo.NAME.equals(platform.getName());
            mShareHandler.sendEmptyMessage(isSinaWeibo ? MSG_SHARE_NONE : MSG_SHARE_COMPLETE);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // The Throwable travels as msg.obj so that mShareCallback can pick a message from its
            // class.
            Message.obtain(mShareHandler, MSG_SHARE_ERROR, throwable).sendToTarget();
        }
    };

    private Handler.Callback mShareCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHARE_NONE:
                    break;

                case MSG_SHARE_CANCEL:
                    AppUtils.showToast(getContext(), R.string.share_canceled);
                    break;

                case MSG_SHARE_ERROR:
                    // The match is on the simple class name only, so any exception class with that
                    // name, in any package, selects the client-unavailable message. All other
                    // errors show share_failed.
                    String expName = msg.obj.getClass().getSimpleName();
                    boolean isWechatNotExist = "WechatClientNotExistException".equals(expName);
                    AppUtils.showToast(getContext(), isWechatNotExist ? R.string.wechat_client_inavailable : R.string.share_failed);
                    break;

                case MSG_SHARE_COMPLETE:
                    AppUtils.showToast(getContext(), R.string.share_completed);
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which this plain
            // Handler does not override.
            return false;
        }
    };
}
