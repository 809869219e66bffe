/*
 * A marker event without fields; nothing but its type reaches receivers.
 */
package com.dorvabex.app.events;

public class NotificationDataChangeArticleDetailEvent {
}
