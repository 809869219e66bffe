/* Stand-in for SnappyDB, whose served build needs native libraries this JVM cannot load: an open
   store in the app's files directory. The app opens it and reads or writes nothing. */
package com.snappydb;

import java.io.File;

public class DB {

    private final File mDirectory;

    DB(File directory) {
        mDirectory = directory;
    }
}
