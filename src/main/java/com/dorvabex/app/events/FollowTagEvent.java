package com.dorvabex.app.events;

public class FollowTagEvent {

    /**
     * 1 follows the tag, 0 unfollows it.
     */
    private int mIsFollow;
    private int mTagId;

    /**
     * Position of the tag in its list.
     */
    private int mPosition;

    public FollowTagEvent(int isFollow, int tagId, int position) {
        mIsFollow = isFollow;
        mTagId = tagId;
        mPosition = position;
    }

    public int getIsFollow() {
        return mIsFollow;
    }

    public int getTagId() {
        return mTagId;
    }
}
