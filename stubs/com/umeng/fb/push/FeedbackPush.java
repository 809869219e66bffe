/* Stand-in for the Umeng feedback SDK, which no registry serves: the feedback push switch, only
   stored. */
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

    private static FeedbackPush sInstance;

    private boolean mInitialized;

    private FeedbackPush() {
    }

    public static synchronized FeedbackPush getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedbackPush();
        }
        return sInstance;
    }

    public void init(boolean enabled) {
        mInitialized = enabled;
    }
}
