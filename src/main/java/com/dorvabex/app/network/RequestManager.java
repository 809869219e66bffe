package com.dorvabex.app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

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
     * The tag is what cancelAll later matches, so screens tag their requests with themselves.
     */
    public static void addRequest(Request<?> request, Object tag) {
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
