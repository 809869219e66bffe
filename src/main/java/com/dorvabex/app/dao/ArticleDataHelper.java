/*
 * Maps Article objects to and from rows of the articles table. getContentValues flattens an
 * article into one row, storing its picture list as JSON, and the update, insert and query methods
 * send those rows through the base helper using the articles content URI. ArticleDBInfo names the
 * columns and builds the table schema. Lookups use the tab name, plus the content id when a single
 * article is wanted.
 */
package com.dorvabex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import com.google.gson.Gson;
import com.dorvabex.app.dao.model.Article;
import com.dorvabex.app.provider.TopicContract;
import com.dorvabex.app.provider.TopicDatabase;
import com.dorvabex.app.utils.database.Column;
import com.dorvabex.app.utils.database.SQLiteTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes article rows through TopicProvider's articles URI. Rows are grouped by tab.
 */
public class ArticleDataHelper extends BaseDataHelper {
    /**
     * These column names are also the JSON keys that Article's fields are parsed under, so
     * renaming one changes both the schema and the expected network field.
     */
    public static final class ArticleDBInfo implements BaseColumns {
        //DB INFO
        public static final String TABLE_NAME = "articles";

        //FIELD NAMES
        public static final String TAB = "tab";
        public static final String CONTENT_ID = "content_id";
        public static final String SUMMARY = "summary";
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String LIKE_NUM = "like_num";
        /**
         * The visit count is kept as text, matching Article's String field.
         */
        public static final String VISIT_NUM_TEXT = "visit_num";
        public static final String IS_READ = "read";
        public static final String COVER_URL = "cover";
        /**
         * Holds JSON text; readers treat a value of 10 characters or fewer as having no pictures.
         */
        public static final String PIC_LIST = "pic_list";

        private ArticleDBInfo() {
        }

        //SQL STATEMENTS
        public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
                .addColumn(CONTENT_ID, Column.DataType.INTEGER)
                .addColumn(TAB, Column.DataType.INTEGER)
                .addColumn(URL, Column.DataType.TEXT)
                .addColumn(TITLE, Column.DataType.TEXT)
                .addColumn(SUMMARY, Column.DataType.TEXT)
                .addColumn(LIKE_NUM, Column.DataType.INTEGER)
                .addColumn(VISIT_NUM_TEXT, Column.DataType.TEXT)
                .addColumn(IS_READ, Column.DataType.INTEGER)
                .addColumn(COVER_URL, Column.DataType.TEXT)
                .addColumn(PIC_LIST, Column.DataType.TEXT);
    }

    public ArticleDataHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return TopicContract.Articles.CONTENT_URI;
    }

    /**
     * Writes every column except the row id; a null picture list becomes the Gson text "null",
     * which readers treat as no pictures because it is short.
     */
    private ContentValues getContentValues(Article article) {
        ContentValues values = new ContentValues();
        values.put(ArticleDBInfo.CONTENT_ID, article.getContentId());
        values.put(ArticleDBInfo.TAB, article.getTabName());
        values.put(ArticleDBInfo.URL, article.getUrl());
        values.put(ArticleDBInfo.TITLE, article.getTitle());
        values.put(ArticleDBInfo.SUMMARY, article.getSummary());
        values.put(ArticleDBInfo.LIKE_NUM, article.getLikeNum());
        values.put(ArticleDBInfo.VISIT_NUM_TEXT, article.getVisitNum());
        values.put(ArticleDBInfo.IS_READ, article.getIsRead());
        values.put(ArticleDBInfo.COVER_URL, article.getCoverUrl());
        values.put(ArticleDBInfo.PIC_LIST,
                new Gson().toJson(article.getPicList()));
        return values;
    }

    /**
     * Overwrites all article columns, including the read flag, on every row that matches.
     */
    public void update(Article article, String where, String[] whereArgs) {
        ContentValues values = getContentValues(article);
        update(values, where, whereArgs);
    }

    /**
     * Changes only the read flag, leaving the other columns of matching rows as they are.
     */
    public void updateRead(int isRead, String where, String[] whereArgs) {
        ContentValues values = new ContentValues();
        values.put(ArticleDBInfo.IS_READ, isRead);
        update(values, where, whereArgs);
    }

    /**
     * Returns the first row matching both tab and content id, or null when none match. The Article
     * is built before the cursor is closed, and its tab name is empty because fromCursor does not
     * read the tab column.
     */
    public Article query(long contentId, String tabName) {
        Article article = null;
        String selection = ArticleDBInfo.TAB + "= ? AND " +
                ArticleDBInfo.CONTENT_ID + "= ?";
        String[] selectionArgs = new String[]{
                String.valueOf(tabName),
                String.valueOf(contentId)};
        Cursor cursor = query(null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            article = Article.fromCursor(cursor);
        }
        cursor.close();
        return article;
    }

    /**
     * Converts every article first, then passes them in a single bulkInsert call; duplicates are
     * not checked here.
     */
    public void bulkInsert(List<Article> articles) {
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();

        for (Article article : articles) {
            ContentValues values = getContentValues(article);
            contentValues.add(values);
        }

        ContentValues[] valueArray = new ContentValues[contentValues.size()];
        bulkInsert(contentValues.toArray(valueArray));
    }

    /**
     * Uses the provider's database (TopicDatabase) directly, holding this class's lock. Returns the
     * number of rows deleted for the tab.
     */
    public int deleteAll(String tabName) {
        // The class lock makes concurrent deleteAll calls in this process run one at a time; each
        // call opens a new TopicDatabase helper.
        synchronized (ArticleDataHelper.class) {
            TopicDatabase mDBHelper =
                    new TopicDatabase(getContext());
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            return db.delete(ArticleDBInfo.TABLE_NAME,
                    ArticleDBInfo.TAB + "= ?",
                    new String[]{String.valueOf(tabName)});
        }
    }

    /**
     * Loads every row of one tab, ordered by ascending _ID, which is insertion order, for use with
     * a LoaderManager.
     */
    public CursorLoader getCursorLoader(String tab) {
        return new CursorLoader(
                getContext(), getContentUri(),
                null,
                ArticleDBInfo.TAB + "=?",
                new String[]{String.valueOf(tab)},
                BaseColumns._ID + " ASC");
    }
}
