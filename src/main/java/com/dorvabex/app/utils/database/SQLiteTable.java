package com.dorvabex.app.utils.database;

import java.util.ArrayList;

/**
 * A table definition: the table name and its columns in the order they are added.
 */
public class SQLiteTable {

    private final String mTableName;
    private final ArrayList<Column> mColumns = new ArrayList<Column>();

    public SQLiteTable(String tableName) {
        mTableName = tableName;
    }

    public SQLiteTable addColumn(String columnName, Column.DataType dataType) {
        mColumns.add(new Column(columnName, dataType));
        return this;
    }
}
