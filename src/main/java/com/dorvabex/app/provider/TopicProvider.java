/*
 * Exposes the articles, stream and collect_articles tables as a content provider. Each call
 * matches its uri against one static UriMatcher and turns the match into a SelectionBuilder bound
 * to a table. For id or tab uris it also adds a where clause on that path segment, then adds the
 * caller's selection. Writes take a counted connection from DatabaseManager, release it in
 * finally, and notify the uri so cursors registered by query can reload. insert accepts only
 * articles and stream uris; bulkInsert also accepts collect_articles.
 */
package com.dorvabex.app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.orhanobut.logger.Logger;
import com.dorvabex.app.utils.SelectionBuilder;

/**
 * Reads use this provider's own helper, through DatabaseManager, and keep its connection open.
 * Every write goes through DatabaseManager's counted connection and notifies the uri it changed.
 */
public class TopicProvider extends ContentProvider {

    /**
     * Created in onCreate and handed to DatabaseManager, which opens connections through it.
     */
    private TopicDatabase databaseHelper;

    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Match codes returned by URI_MATCHER; each table has its own hundred, so switches can tell
     * both the table and the uri shape apart.
     */
    private static final int ARTICLES                   = 100;
    private static final int ARTICLES_ID                = 101;
    private static final int ARTICLES_TAB               = 102;

    private static final int STREAM                     = 200;
    private static final int STREAM_ID                  = 201;

    private static final int COLLECT_ARTICLES           = 300;

    /* Build the URI matcher */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.dorvabex.app.topic";

        // Paths are relative to the authority, which must equal the host of
        // TopicContract.BASE_CONTENT_URI for any uri to match.
        matcher.addURI(authority, "articles", ARTICLES);
        // UriMatcher follows the first child that matches a segment: "tab" goes before the wildcard.
        matcher.addURI(authority, "articles/tab/*", ARTICLES_TAB);
        // Any other second segment, e.g. articles/42, is read as a content id.
        matcher.addURI(authority, "articles/*", ARTICLES_ID);

        matcher.addURI(authority, "stream", STREAM);
        matcher.addURI(authority, "stream/*", STREAM_ID);

        matcher.addURI(authority, "collect_articles", COLLECT_ARTICLES);

        return matcher;
    }

    /**
     * Takes a match code computed by the caller, so query matches the uri only once. For
     * ARTICLES_ID the where becomes content_id=? bound to segment 1, and for ARTICLES_TAB it
     * becomes tab=? bound to segment 2.
     */
    private SelectionBuilder buildSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case ARTICLES: {
                return builder.table("articles");
            }
            case ARTICLES_ID: {
                final String contentId = TopicContract.Articles.getContentId(uri);
                return builder.table("articles")
                        .where("content_id=?", contentId);
            }
            case ARTICLES_TAB: {
                final String tab = TopicContract.Articles.getTab(uri);
                return builder.table("articles")
                        .where("tab=?", tab);
            }
            case STREAM: {
                return builder.table("stream");
            }
            case STREAM_ID: {
                final String contentId = TopicContract.Stream.getContentId(uri);
                return builder.table("stream")
                        .where("content_id=?", contentId);
            }
            case COLLECT_ARTICLES: {
                return builder.table("collect_articles");
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }


    /**
     * Same mapping as buildSelection but runs the matcher itself; update and delete use it, so an
     * unknown uri throws UnsupportedOperationException before any SQL runs.
     */
    private SelectionBuilder buildSelectionForUri(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case ARTICLES: {
                return builder.table("articles");
            }
            case ARTICLES_ID: {
                final String contentId = TopicContract.Articles.getContentId(uri);
                return builder.table("articles")
                        .where("content_id=?", contentId);
            }
            case ARTICLES_TAB: {
                final String tab = TopicContract.Articles.getTab(uri);
                return builder.table("articles")
                        .where("tab=?", tab);
            }
            case STREAM: {
                return builder.table("stream");
            }
            case STREAM_ID: {
                final String contentId = TopicContract.Stream.getContentId(uri);
                return builder.table("stream")
                        .where("content_id=?", contentId);
            }
            case COLLECT_ARTICLES: {
                return builder.table("collect_articles");
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * The null observer excludes no registered observer of this uri from the notification, so
     * cursors from query are reached too.
     */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }


    @Override
    public boolean onCreate() {
        // Must run before any other method, since getInstance throws IllegalStateException until
        // initializeInstance has stored a helper.
        databaseHelper = new TopicDatabase(getContext());
        DatabaseManager.initializeInstance(databaseHelper);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Taken from DatabaseManager's count and not given back: the returned cursor keeps reading
        // from this connection after the method returns, so a write's closeDatabase must not close it.
        final SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        final int match = URI_MATCHER.match(uri);
        final SelectionBuilder builder = buildSelection(uri, match);

        // The caller's selection and args are added on top of the uri-derived table and where
        // clause.
        Cursor c = builder.where(selection, selectionArgs)
                .query(db, false, projection, sortOrder, null);

        Context context = getContext();
        if (context != null) {
            // Registers the cursor on the requested uri, so a later notifyChange for it from
            // insert, update or delete makes the cursor's observers fire.
            c.setNotificationUri(context.getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        // ARTICLES and ARTICLES_TAB both yield the directory type because a tab selects many rows;
        // id uris yield the item type.
        switch (URI_MATCHER.match(uri)) {
            case ARTICLES_TAB:
                return "vnd.android.cursor.dir/vnd.dorvabex.articles";
            case ARTICLES:
                return "vnd.android.cursor.dir/vnd.dorvabex.articles";
            case ARTICLES_ID:
                return "vnd.android.cursor.item/vnd.dorvabex.articles";
            case STREAM:
                return "vnd.android.cursor.dir/vnd.dorvabex.stream";
            case STREAM_ID:
                return "vnd.android.cursor.item/vnd.dorvabex.stream";
            case COLLECT_ARTICLES:
                return "vnd.android.cursor.dir/vnd.dorvabex.collect_articles";

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("insert(uri=" + uri + ", values=" + values.toString() + ")");

        // The count goes up here and comes back down in finally, whether the insert returns or
        // throws.
        final SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            switch (URI_MATCHER.match(uri)) {
                case ARTICLES: {
                    // insertOrThrow raises SQLException on a failed insert, e.g. a missing NOT
                    // NULL column, so notifyChange is skipped and nothing is returned.
                    db.insertOrThrow("articles", null, values);
                    notifyChange(uri);
                    // The returned uri is built from the inserted content_id, not the generated
                    // _id, e.g. content_id 42 gives articles/42.
                    return TopicContract.Articles.buildArticleUri(values.getAsString("content_id"));
                }
                case STREAM: {
                    db.insertOrThrow("stream", null, values);
                    notifyChange(uri);
                    return TopicContract.Stream.buildStreamUri(values.getAsString("content_id"));
                }
                // collect_articles rows cannot be added one at a time; they go through bulkInsert.
                case COLLECT_ARTICLES:
                default: {
                    throw new UnsupportedOperationException("Unknown insert uri: " + uri);
                }
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Logger.d("bulkInsert(uri=" + uri + ", values=" + values.toString() + ")");

        final SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            switch (URI_MATCHER.match(uri)) {
                case ARTICLES: {
                    // One transaction covers the batch: if any insertOrThrow throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every row
                    // inserted so far.
                    db.beginTransaction();
                    try {
                        for (ContentValues value : values) {
                            db.insertOrThrow("articles", null, value);
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    // Notifies once per batch, after commit; an empty array still commits,
                    // notifies and returns 0.
                    notifyChange(uri);
                    // The count is the array length, which holds because any failing row throws
                    // instead of returning.
                    return values.length;
                }

                case STREAM: {
                    db.beginTransaction();
                    try {
                        for (ContentValues value : values) {
                            db.insertOrThrow("stream", null, value);
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    notifyChange(uri);
                    return values.length;
                }

                case COLLECT_ARTICLES: {
                    db.beginTransaction();
                    try {
                        for (ContentValues value : values) {
                            db.insertOrThrow("collect_articles", null, value);
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    notifyChange(uri);
                    return values.length;
                }
                default: {
                    throw new UnsupportedOperationException("Unknown insert uri: " + uri);
                }
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.d("update(uri=" + uri + ", values=" + values.toString());

        final SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            final SelectionBuilder builder = buildSelectionForUri(uri);
            // The caller's selection is added to the uri-derived where, e.g. stream/42 adds
            // content_id=? bound to "42" to whatever the caller passes.
            int count = builder.where(selection, selectionArgs).update(db, values);
            // Notifies even when count is 0.
            notifyChange(uri);
            return count;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d("delete(uri=" + uri + ")");

        final SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            final SelectionBuilder builder = buildSelectionForUri(uri);
            // Works like update: the uri's table and where clause plus the caller's selection
            // decide which rows are deleted, and observers are notified regardless of the count.
            int count = builder.where(selection, selectionArgs).delete(db);
            notifyChange(uri);
            return count;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
