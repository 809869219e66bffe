package com.dorvabex.app.activity;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.dorvabex.app.network.RequestManager;

/**
 * Base of every screen. Requests sent through executeRequest are tagged with the activity and
 * dropped when it is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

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
    protected void onDestroy() {
        super.onDestroy();
        // Replies for a destroyed screen are not delivered.
        RequestManager.cancelAll(this);
    }
}
