/* Stand-in for the Umeng push SDK, which no registry serves: one agent per process that keeps the
   enabled flag and the click handler the application registers, so a delivered message
   (a UMessage) can be handed to getNotificationClickHandler(). */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    private UmengNotificationClickHandler mClickHandler;
    private boolean mEnabled;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable() {
        mEnabled = true;
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }
}
