package com.dorvabex.app.dao.model;

import android.database.Cursor;

/**
 * Base of the models read from database rows: column readers by column name.
 */
public class BaseModel {

    /**
     * The column must be in the cursor's projection.
     */
    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    public static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }
}
