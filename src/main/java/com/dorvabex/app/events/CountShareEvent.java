package com.dorvabex.app.events;

/**
 * A share of an article, reported to the server with its share type.
 */
public class CountShareEvent {

    public static final int SHARE_TYPE_WECHAT = 1;
    public static final int SHARE_TYPE_WECHAT_TIMELINE = 2;

    private long mContentId;
    private int mShareType;

    public CountShareEvent(long contentId, int shareType) {
        mContentId = contentId;
        mShareType = shareType;
    }

    public long getContentId() {
        return mContentId;
    }

    public int getShareType() {
        return mShareType;
    }
}
