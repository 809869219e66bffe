/*
 * Shares one writable SQLite connection across callers by counting opens and closes. The first
 * openDatabase opens the connection through the helper given at initialization, and the close that
 * brings the count back to zero closes it. initializeInstance must run before getInstance.
 */
package com.dorvabex.app.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteOpenHelper openHelper;

    private SQLiteDatabase database;

    private AtomicInteger referenceCount = new AtomicInteger();

    /**
     * Only the first call stores the helper; later calls keep the existing instance and ignore
     * their argument.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper openHelper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.openHelper = openHelper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (referenceCount.incrementAndGet() == 1) {
            database = openHelper.getWritableDatabase();
        }

        return database;
    }

    public synchronized void closeDatabase() {
        if (referenceCount.decrementAndGet() == 0) {
            database.close();
        }
    }

}
