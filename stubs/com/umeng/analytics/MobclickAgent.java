/* Stand-in for the Umeng analytics SDK, which no registry serves: nothing is sent anywhere; the
   event ids passed to onEvent are kept in order so a run can see which were reported. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> sEvents = new ArrayList<>();

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        sEvents.add(eventId);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
