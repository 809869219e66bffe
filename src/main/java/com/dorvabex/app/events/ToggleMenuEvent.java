/*
 * Event carrying an open flag for the menu, set at construction.
 */
package com.dorvabex.app.events;

public class ToggleMenuEvent {

    private boolean mOpen;

    public ToggleMenuEvent(boolean open) {
        mOpen = open;
    }
}
