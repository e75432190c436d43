package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in of the ShareSDK share service. There is no social network here: share keeps the
 * parameters it was handed and reports back to the listener, an error when there is nothing to
 * share and a completion otherwise.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;
    private ShareParams mShareParams;

    public static class ShareParams extends HashMap<String, Object> {
        public void setShareType(int shareType) {
            put("shareType", shareType);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }
    }

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public ShareParams getShareParams() {
        return mShareParams;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams shareParams) {
        mShareParams = shareParams;
        if (mListener == null) {
            return;
        }
        if (shareParams.get("text") == null && shareParams.get("url") == null) {
            mListener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
        } else {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("platform", mName);
            mListener.onComplete(this, ACTION_SHARE, result);
        }
    }
}
