package com.dorvabex.app.utils.database;

/**
 * One column of an SQLiteTable: its name and SQLite type.
 */
public class Column {

    public enum DataType {
        INTEGER, TEXT
    }

    private final String mColumnName;
    private final DataType mDataType;

    public Column(String columnName, DataType dataType) {
        mColumnName = columnName;
        mDataType = dataType;
    }
}
