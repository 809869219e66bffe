/*
 * Event carrying a new count of unread comments for the user, fixed at construction.
 */
package com.dorvabex.app.events;

public class UpdateMyMsgNotificationCountEvent {

    /**
     * Unread comments to the user.
     */
    private int mNotificationCount;

    public UpdateMyMsgNotificationCountEvent(int notificationCount) {
        mNotificationCount = notificationCount;
    }

    public int getNotificationCount() {
        return mNotificationCount;
    }
}
