/* Stand-in for the Umeng feedback SDK, which no registry serves: there is no feedback service, so
   sync and the feedback push do nothing and startFeedbackActivity only counts the calls. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    private static int sFeedbackActivityStarts;

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void openFeedbackPush() {
    }

    public void startFeedbackActivity() {
        synchronized (FeedbackAgent.class) {
            sFeedbackActivityStarts++;
        }
    }

    public static synchronized int getFeedbackActivityStarts() {
        return sFeedbackActivityStarts;
    }
}
