/* Stand-in for the Umeng analytics SDK, which no registry serves: there is no analytics service
   here, so nothing is sent anywhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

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

    public static void onEvent(Context context, String eventId) {
    }
}
