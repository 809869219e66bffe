package com.dorvabex.app.events;

/**
 * A visit of an article: the section reached and the time spent, in seconds.
 */
public class CountVisitEvent {

    private long mContentId;
    private int mCurrentSectionNum;
    private int mVisitTime;

    public CountVisitEvent(long contentId, int currentSectionNum, int visitTime) {
        mContentId = contentId;
        mCurrentSectionNum = currentSectionNum;
        mVisitTime = visitTime;
    }

    public long getContentId() {
        return mContentId;
    }

    public int getCurrentSectionNum() {
        return mCurrentSectionNum;
    }

    public int getVisitTime() {
        return mVisitTime;
    }
}
