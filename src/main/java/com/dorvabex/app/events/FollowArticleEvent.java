/*
 * Event asking to set whether the user follows one article, identified by its content id.
 */
package com.dorvabex.app.events;

public class FollowArticleEvent {

    private long mContentId;

    /**
     * 1 follows the article, 0 unfollows it.
     */
    private int mIsFollow;

    public FollowArticleEvent(long contentId, int isFollow) {
        mContentId = contentId;
        mIsFollow = isFollow;
    }

    /**
     * Content id of the article the new follow state applies to.
     */
    public long getContentId() {
        return mContentId;
    }

    public int getIsFollow() {
        return mIsFollow;
    }
}
