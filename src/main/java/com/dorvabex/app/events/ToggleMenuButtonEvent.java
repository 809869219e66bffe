package com.dorvabex.app.events;

public class ToggleMenuButtonEvent {

    /**
     * true when the sliding menu has opened, false when it has closed.
     */
    private boolean mOpen;

    public ToggleMenuButtonEvent(boolean open) {
        mOpen = open;
    }

    public boolean isOpen() {
        return mOpen;
    }
}
