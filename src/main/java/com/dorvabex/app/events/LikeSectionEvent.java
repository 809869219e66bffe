/*
 * Event asking to like or unlike one section, carrying the section id and its position in a list.
 */
package com.dorvabex.app.events;

public class LikeSectionEvent {

    private int mSectionId;
    /**
     * Index of the section's row in its list.
     */
    private int mPosition;

    /**
     * 1 likes the section, 0 takes the like back.
     */
    private int mIsLike;

    public LikeSectionEvent(int sectionId, int position, int isLike) {
        mSectionId = sectionId;
        mPosition = position;
        mIsLike = isLike;
    }

    public int getSectionId() {
        return mSectionId;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getIsLike() {
        return mIsLike;
    }
}
