package com.dorvabex.app.events;

/**
 * The sidebar tag the feed is filtered by.
 */
public class ChangeTagEvent {

    private int mTagId;
    private String mTagName;

    public ChangeTagEvent(int tagId, String tagName) {
        mTagId = tagId;
        mTagName = tagName;
    }

    public int getTagId() {
        return mTagId;
    }

    public String getTagName() {
        return mTagName;
    }
}
