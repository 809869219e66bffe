/* Stand-in for SnappyDB, whose served build needs native libraries this JVM cannot load: the
   error opening the store raises. */
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }
}
