/*
 * Returns the app's cache directory on external storage. On API 8 (Froyo) and later it uses the
 * platform call; on older versions it builds the path under the storage root.
 */
package com.dorvabex.app.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class CacheUtils {

    public static File getExternalCacheDir(Context context) {
        File dataDir;

        // On newer versions getExternalCacheDir can return null when shared storage is
        // unavailable, and that value is passed back as is.
        if (hasExternalCacheDir()) {
            // get the external cache dir
            dataDir = context.getExternalCacheDir();
        } else {
            // If cache dir is not otherwise available, look in [user]/external/Android/data
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            // For package com.example.x this yields <root>/Android/data/com.example.x/cache/; the
            // directory is not created here.
            dataDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
        return dataDir;
    }

    public static boolean hasExternalCacheDir() {
        // A version check only; it does not test whether storage is mounted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
