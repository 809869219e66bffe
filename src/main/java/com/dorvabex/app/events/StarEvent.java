package com.dorvabex.app.events;

public class StarEvent {

    long mContentId;

    /**
     * user id
     */
    int mUserId;

    /**
     * Star state of the content for the user, kept as an int flag.
     */
    int mIsStared;


    public StarEvent(long contentId, int userId, int isStared) {
        mContentId = contentId;
        mUserId = userId;
        mIsStared = isStared;
    }

    public long getContentId() {
        return mContentId;
    }

    public int getIsStared() {
        return mIsStared;
    }

    public int getUserId() {
        return mUserId;
    }
}
