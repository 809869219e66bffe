/*
 * Each static call builds an explicit intent for DorvabexInterfaceCallerService, adds a job type
 * and that job's extras, and starts the service from the application instance. The network work
 * then runs on the service's thread, and the caller gets no result back.
 */
package com.dorvabex.app.utils;

import android.content.Intent;

import com.orhanobut.logger.Logger;

import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.service.DorvabexInterfaceCallerService;

import hugo.weaving.DebugLog;

import static com.dorvabex.app.service.DorvabexInterfaceCallerService.ARG_CONTENT_ID;
import static com.dorvabex.app.service.DorvabexInterfaceCallerService.ARG_JOB_TYPE;
import static com.dorvabex.app.service.DorvabexInterfaceCallerService.ARG_SHARE_TYPE;
import static com.dorvabex.app.service.DorvabexInterfaceCallerService.ARG_USER_ID;
import static com.dorvabex.app.service.DorvabexInterfaceCallerService.ARG_VISIT_TIME;
import static com.dorvabex.app.service.DorvabexInterfaceCallerService.JOB_APP_OPEN_COUNT;
import static com.dorvabex.app.service.DorvabexInterfaceCallerService.JOB_ARTICLE_VISIT_TIME;
import static com.dorvabex.app.service.DorvabexInterfaceCallerService.JOB_SHARE_LOG;

/**
 * Static helpers that wrap each analytics call in an intent for DorvabexInterfaceCallerService.
 * Extra keys and types must match what onHandleIntent reads.
 */
public class InterfaceCaller {

    /**
     * content_id is put as a long and seconds as an int, matching getLongExtra and getIntExtra in
     * the service. Changing either parameter's type would make the service read its default 0.
     */
    @DebugLog
    public static void callVisitTime(int user_id, long content_id, int seconds) {
        Logger.d("callVisitTime: " + user_id + " " + content_id + " " + seconds);
        Intent intent = new Intent(HuatiApp.getInstance(), DorvabexInterfaceCallerService.class);
        intent.putExtra(ARG_JOB_TYPE, JOB_ARTICLE_VISIT_TIME);
        intent.putExtra(ARG_USER_ID, user_id);
        intent.putExtra(ARG_CONTENT_ID, content_id);
        intent.putExtra(ARG_VISIT_TIME, seconds);
        // If the service is already busy, this intent is handled after the earlier ones.
        HuatiApp.getInstance().startService(intent);
    }

    /**
     * Carries only the user id; nothing else is read for this job.
     */
    public static void callAppOpenCnt(int user_id) {
        Logger.d("callAppOpenCnt: " + user_id);
        Intent intent = new Intent(HuatiApp.getInstance(),DorvabexInterfaceCallerService.class);
        intent.putExtra(ARG_JOB_TYPE, JOB_APP_OPEN_COUNT);
        intent.putExtra(ARG_USER_ID, user_id);
        HuatiApp.getInstance().startService(intent);
    }

    @DebugLog
    public static void callShareLog(int user_id, long content_id, int share_type) {
        Intent intent = new Intent(HuatiApp.getInstance(),DorvabexInterfaceCallerService.class);
        intent.putExtra(ARG_JOB_TYPE, JOB_SHARE_LOG);
        intent.putExtra(ARG_USER_ID, user_id);
        intent.putExtra(ARG_CONTENT_ID,content_id);
        intent.putExtra(ARG_SHARE_TYPE,share_type);
        HuatiApp.getInstance().startService(intent);
    }
}
