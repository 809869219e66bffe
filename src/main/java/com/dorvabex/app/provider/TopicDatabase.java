/*
 * Creates and upgrades the SQLite file holding the three topic tables at schema version 3.
 * onCreate builds collect_articles and articles with identical columns and stream with its own
 * set. onUpgrade drops tables according to the old version and then reruns onCreate.
 */
package com.dorvabex.app.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TopicDatabase extends SQLiteOpenHelper {
    private final Context mContext;

    public TopicDatabase(Context context) {
        // Version 3 is what the framework compares against the stored version to decide whether
        // onCreate or onUpgrade runs; the null factory means the default cursor is used.
        super(context, "qmht.db", null, 3);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the autoincrement _id is NOT NULL, so inserts must supply them all
        // or insertOrThrow fails; visit_num is TEXT while like_num is INTEGER.
        String sqlCollectArticles = "CREATE TABLE collect_articles ("
                + "_id"                 + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "content_id"          + " INTEGER NOT NULL,"
                + "tab"                 + " TEXT NOT NULL,"
                + "url"                 + " TEXT NOT NULL,"
                + "title"               + " TEXT NOT NULL,"
                + "summary"             + " TEXT NOT NULL,"
                + "like_num"            + " INTEGER NOT NULL,"
                + "visit_num"           + " TEXT NOT NULL,"
                + "read"                + " INTEGER NOT NULL,"
                + "is_collect"          + " INTEGER NOT NULL,"
                + "cover"               + " TEXT NOT NULL,"
                + "pic_list"            + " TEXT NOT NULL)";
        db.execSQL(sqlCollectArticles);

        String sqlArticles = "CREATE TABLE articles ("
                + "_id"                 + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "content_id"          + " INTEGER NOT NULL,"
                + "tab"                 + " TEXT NOT NULL,"
                + "url"                 + " TEXT NOT NULL,"
                + "title"               + " TEXT NOT NULL,"
                + "summary"             + " TEXT NOT NULL,"
                + "like_num"            + " INTEGER NOT NULL,"
                + "visit_num"           + " TEXT NOT NULL,"
                + "read"                + " INTEGER NOT NULL,"
                + "is_collect"          + " INTEGER NOT NULL,"
                + "cover"               + " TEXT NOT NULL,"
                + "pic_list"            + " TEXT NOT NULL)";
        db.execSQL(sqlArticles);

        // Unlike the two article tables, stream has no tab, url, summary, cover or read columns.
        String sqlStream = "CREATE TABLE stream ("
                + "_id"                 + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "content_id"          + " INTEGER NOT NULL,"
                + "title"               + " TEXT NOT NULL,"
                + "share_num"           + " INTEGER NOT NULL,"
                + "like_num"            + " INTEGER NOT NULL,"
                + "hate_num"            + " INTEGER NOT NULL,"
                + "is_like"             + " INTEGER NOT NULL,"
                + "is_hate"             + " INTEGER NOT NULL,"
                + "share_info_dict"     + " TEXT NOT NULL,"
                + "pic_list"            + " TEXT NOT NULL)";
        db.execSQL(sqlStream);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != 3) {
            // The old version picks which tables are dropped: version 2 drops articles and stream,
            // version 1 drops only articles; no case falls through to the next.
            switch (oldVersion) {
                case 3:
                    db.execSQL("DROP TABLE IF EXISTS articles");
                    db.execSQL("DROP TABLE IF EXISTS stream");
                    db.execSQL("DROP TABLE IF EXISTS collect_articles");
                    break;
                case 2:
                    db.execSQL("DROP TABLE IF EXISTS articles");
                    db.execSQL("DROP TABLE IF EXISTS stream");
                    break;
                case 1:
                    db.execSQL("DROP TABLE IF EXISTS articles");
                    break;
            }
            // Runs the same three CREATE TABLE statements as a fresh install.
            onCreate(db);
        }
    }
}
