/*
 * Event opening a section's comments, carrying a main color as a string.
 */
package com.dorvabex.app.events;

public class StartSectionCommentEvent {

    private String mMainColor;

    public StartSectionCommentEvent(String mainColor) {
        mMainColor = mainColor;
    }

    public String getMainColor() {
        return mMainColor;
    }
}
