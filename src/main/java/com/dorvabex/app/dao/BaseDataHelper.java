/*
 * Base for helpers bound to one content provider uri. The subclass supplies getContentUri, and
 * update, bulkInsert and query pass their arguments to the ContentResolver of the context given at
 * construction, so every call reaches that uri.
 */
package com.dorvabex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes one content provider uri, given by the subclass, through the ContentResolver.
 */
public abstract class BaseDataHelper {

    private Context mContext;

    public BaseDataHelper(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract Uri getContentUri();

    protected int update(ContentValues values, String where, String[] whereArgs) {
        return mContext.getContentResolver().update(getContentUri(), values, where, whereArgs);
    }

    protected int bulkInsert(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(getContentUri(), values);
    }

    /**
     * The caller gets the resolver's cursor as it is and is the one to close it.
     */
    protected Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mContext.getContentResolver().query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }
}
