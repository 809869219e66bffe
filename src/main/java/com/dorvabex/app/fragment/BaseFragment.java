package com.dorvabex.app.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.dorvabex.app.network.RequestManager;

/**
 * Base of the fragments that send requests. Requests are tagged with the fragment, so
 * RequestManager.cancelAll(fragment) drops them, and they are dropped when it is destroyed.
 */
public class BaseFragment extends Fragment {

    /**
     * Sends with Volley's default retry count.
     */
    protected void executeRequest(Request<?> request) {
        executeRequest(request, DefaultRetryPolicy.DEFAULT_MAX_RETRIES);
    }

    /**
     * Each attempt waits Config.VOLLEY_TIMEOUT_SECOND seconds; a timed-out attempt is sent again up
     * to retries times.
     */
    protected void executeRequest(Request<?> request, int retries) {
        RequestManager.addRequest(request, this, retries);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(this);
    }
}
