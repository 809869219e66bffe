/* Stand-in for SnappyDB, whose served build needs native libraries this JVM cannot load: opens
   (creating it if needed) the store directory "snappydb" under the app's files directory. */
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context context) throws SnappydbException {
        File directory = new File(context.getFilesDir(), "snappydb");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new SnappydbException("Could not create " + directory);
        }
        return new DB(directory);
    }
}
