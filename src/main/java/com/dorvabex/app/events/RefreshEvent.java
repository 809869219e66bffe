/*
 * Carries a tab position, the only data in a refresh event.
 */
package com.dorvabex.app.events;

public class RefreshEvent {

    private int mTabPos;

    public RefreshEvent(int pos) {
        this.mTabPos = pos;
    }

    public int getTabPos() {
        return mTabPos;
    }
}
