/*
 * Background worker that sends three kinds of reporting calls to the server. onHandleIntent reads
 * the job type, takes the extras that job needs and calls one private method. That method posts
 * the values as form body parameters through Ion and blocks on get() until the JSON reply arrives.
 * IntentService handles intents one at a time on a worker thread, so this blocking keeps the UI
 * thread free and the calls ordered. A non-zero status, an interruption or an execution failure is
 * only logged; nothing is retried or returned.
 */
package com.dorvabex.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.vendor.DorvabexApi;

import hugo.weaving.DebugLog;

import java.util.concurrent.ExecutionException;

public class DorvabexInterfaceCallerService extends IntentService {

    /**
     * Status the server sends on success; any other value causes the reply's error field to be
     * logged.
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * Intent extra keys, written by InterfaceCaller; the TAG_ constants below are the form field
     * and JSON keys sent over the network, several with the same strings.
     */
    public static final String ARG_JOB_TYPE = "job_type";
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_CONTENT_ID = "content_id";
    public static final String ARG_VISIT_TIME = "visit_time";
    public static final String ARG_SHARE_TYPE = "share_type";

    public static final String TAG_CONTENT_ID = "content_id";
    public static final String TAG_USER_ID = "user_id";
    public static final String TAG_VISIT_TIME = "visit_time";
    public static final String TAG_SHARE_TYPE = "share_type";

    public static final String TAG_ERROR = "error";
    public static final String TAG_STATUS = "status";
    public static final String TAG_CONTENT = "content";

    public static final String TAG_SHARE_TITLE = "share_title";
    public static final String TAG_SHARE_URL = "share_url";

    /**
     * Job types dispatched by onHandleIntent.
     */
    public static final int JOB_ARTICLE_VISIT_TIME = 1;
    public static final int JOB_APP_OPEN_COUNT = 2;
    public static final int JOB_SHARE_LOG = 3;

    private static final String TAG = DorvabexInterfaceCallerService.class.getSimpleName();

    public DorvabexInterfaceCallerService() {
        super("DorvabexInterfaceCallerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        // Defaults to -1 when the extra is absent; -1 matches no case and goes to the error log.
        int job = intent.getIntExtra(ARG_JOB_TYPE,-1);

        int user_id;
        long content_id;
        int visit_time;
        int share_type;

        // Each case reads only the extras its job needs, and a missing one comes through as 0; a
        // visit-time intent without ARG_VISIT_TIME reports 0 seconds. content_id is read with
        // getLongExtra, so the sender must put a long; an int stored under that key also yields
        // the default 0.
        switch (job){
            case JOB_ARTICLE_VISIT_TIME:
                user_id = intent.getIntExtra(ARG_USER_ID,0);
                content_id = intent.getLongExtra(ARG_CONTENT_ID,0);
                visit_time = intent.getIntExtra(ARG_VISIT_TIME,0);
                job_article_visit_time(user_id, content_id, visit_time);
                break;

            case JOB_APP_OPEN_COUNT:
                user_id = intent.getIntExtra(ARG_USER_ID,0);
                job_open_count(user_id);
                break;

            case JOB_SHARE_LOG:
                user_id = intent.getIntExtra(ARG_USER_ID,0);
                content_id = intent.getLongExtra(ARG_CONTENT_ID,0);
                share_type = intent.getIntExtra(ARG_SHARE_TYPE,0);
                job_share_log(user_id,content_id,share_type);
                break;

            default:
                Log.e(TAG,"job type error for " + job);
                break;
        }
    }

    /**
     * Converts content id, user id and share type to strings, posts them to the share-count
     * endpoint and waits for the reply on this thread.
     */
    private void job_share_log(int user_id, long content_id, int share_type) {
        try {
            JsonObject json = Ion.with(HuatiApp.getInstance().getBaseContext())
                    .load(DorvabexApi.SHARE_CNT)
                    .setBodyParameter(TAG_CONTENT_ID, String.valueOf(content_id))
                    .setBodyParameter(TAG_USER_ID, String.valueOf(user_id))
                    .setBodyParameter(TAG_SHARE_TYPE,String.valueOf(share_type))
                    .asJsonObject().get();

            // Expects the reply to carry a status field; the error field is read only when status
            // is not success.
            int status = json.get(TAG_STATUS).getAsInt();
            if(status != CODE_SUCCESS){
                Log.e(TAG,json.get(TAG_ERROR).getAsString());
            }
        } catch (InterruptedException e) {
            Log.e(TAG,e.toString());
        } catch (ExecutionException e) {
            // get() wraps request and parse failures in this exception; they are logged and the
            // job ends.
            Log.e(TAG,e.toString());
        }
    }

    @DebugLog
    private void job_article_visit_time(int user_id, long content_id,
                                        int visit_time) {
        try {
            JsonObject json = Ion.with(HuatiApp.getInstance().getBaseContext())
                    .load(DorvabexApi.ARTICLE_VISIT)
                    .setBodyParameter(TAG_CONTENT_ID, String.valueOf(content_id))
                    .setBodyParameter(TAG_USER_ID, String.valueOf(user_id))
                    .setBodyParameter(TAG_VISIT_TIME, String.valueOf(visit_time))
                    .asJsonObject().get();

            int status = json.get(TAG_STATUS).getAsInt();
            if(status != CODE_SUCCESS){
                Log.e(TAG,json.get(TAG_ERROR).getAsString());
            }
        } catch (InterruptedException e) {
            Log.e(TAG,e.toString());
        } catch (ExecutionException e) {
            Log.e(TAG,e.toString());
        }
    }
    /**
     * Sends only the user id, to the open-count endpoint.
     */
    @DebugLog
    private void job_open_count(int user_id) {
        try {
            JsonObject json = Ion.with(HuatiApp.getInstance().getBaseContext())
                    .load(DorvabexApi.APP_OPEN_CNT)
                    .setBodyParameter(TAG_USER_ID, String.valueOf(user_id))
                            .asJsonObject().get();

            int status = json.get(TAG_STATUS).getAsInt();
            if(status != CODE_SUCCESS){
                Log.e(TAG,json.get(TAG_ERROR).getAsString());
            }

        } catch (InterruptedException e) {
            Log.e(TAG,e.toString());
        } catch (ExecutionException e) {
            Log.e(TAG,e.toString());
        }

    }
}
