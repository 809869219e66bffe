/*
 * An event holding one tab position, set once when it is built.
 */
package com.dorvabex.app.events;

public class RefreshArticleEvent {

    private int mTabPos;

    public RefreshArticleEvent(int pos) {
        mTabPos = pos;
    }
}
