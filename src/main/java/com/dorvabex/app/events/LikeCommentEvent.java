/*
 * Event asking to like or unlike one comment, carrying the comment's id and its position in a
 * list.
 */
package com.dorvabex.app.events;

public class LikeCommentEvent {

    /**
     * Index of the comment's row in its list.
     */
    private int mPosition;
    private int mCommentId;

    /**
     * 1 likes the comment, 0 takes the like back.
     */
    private int mIsLike;

    public LikeCommentEvent(int position, int commentId, int isLike) {
        mPosition = position;
        mCommentId = commentId;
        mIsLike = isLike;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getCommentId() {
        return mCommentId;
    }

    public int getIsLike() {
        return mIsLike;
    }
}
