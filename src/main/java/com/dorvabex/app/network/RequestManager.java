package com.dorvabex.app.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorvabex.app.core.Config;

/**
 * Holds the app's one Volley queue. init must run (in the Application) before any request is
 * added.
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * The tag is what cancelAll later matches, so screens tag their requests with themselves. Each
     * attempt waits Config.VOLLEY_TIMEOUT_SECOND seconds; a timed-out attempt is sent again up to
     * retries times.
     */
    public static void addRequest(Request<?> request, Object tag, int retries) {
        request.setRetryPolicy(new DefaultRetryPolicy(Config.VOLLEY_TIMEOUT_SECOND * 1000, retries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    /**
     * Drops every queued or running request with this tag; their listeners are not called.
     */
    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
