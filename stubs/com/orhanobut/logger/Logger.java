/* Stand-in for the Logger library, which no registry serves: the calls the app makes (d, e),
   written to android.util.Log under the calling class's simple name. */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String message) {
        Log.d(callerTag(), String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(callerTag(), String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(callerTag(), String.valueOf(throwable), throwable);
    }

    // Index 0 is this method, 1 the Logger method, 2 the code that called Logger.
    private static String callerTag() {
        String className = new Throwable().getStackTrace()[2].getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
