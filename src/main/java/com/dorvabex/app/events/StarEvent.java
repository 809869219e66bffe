/*
 * Carries a content id, a user id and a starred flag held as an int. All three are set once in the
 * constructor and only read afterwards.
 */
package com.dorvabex.app.events;

public class StarEvent {

    long mContentId;

    /**
     * user id
     */
    int mUserId;

    int mIsStarred;


    public StarEvent(long contentId, int userId, int isStarred) {
        mContentId = contentId;
        mUserId = userId;
        mIsStarred = isStarred;
    }

    public long getContentId() {
        return mContentId;
    }

    public int getIsStarred() {
        return mIsStarred;
    }

    public int getUserId() {
        return mUserId;
    }
}
