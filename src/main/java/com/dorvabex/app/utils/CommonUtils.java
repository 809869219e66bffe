package com.dorvabex.app.utils;

import android.os.AsyncTask;

public class CommonUtils {

    /**
     * Runs the task on the shared thread pool, so tasks run side by side instead of one after
     * another on the serial executor.
     */
    @SafeVarargs
    public static <Params, Progress, Result> void executeAsyncTask(AsyncTask<Params, Progress, Result> task,
                                                                   Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
