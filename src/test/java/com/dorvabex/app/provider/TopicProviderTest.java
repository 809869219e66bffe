/*
 * Exercises the content provider behind TopicContract through Robolectric's ContentResolver. It
 * covers the MIME type each URI reports, then insert, bulk insert, query, update and delete on
 * three kinds of URI: all articles, articles of one tab, and one article. It runs the same
 * operations on stream entries and collected articles, and checks that unknown URIs are refused.
 * The helpers article and streamEntry build complete rows. contentIds reads the content_id column
 * back in a fixed order as a list string, so each check is one string comparison.
 */
package com.dorvabex.app.provider;

import com.dorvabex.app.AppTestSupport;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TopicProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The exact id lists asserted below hold only if every test starts with empty tables,
        // which this call must provide before the resolver is fetched.
        AppTestSupport.freshProcess();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void articlesByAllTabAndIdUris() {
        Uri articles = TopicContract.Articles.CONTENT_URI;
        // The path articles/tab/a selects rows whose tab column is "a", as the later result [1, 3]
        // shows.
        Uri tabA = articles.buildUpon().appendPath("tab").appendPath("a").build();
        Uri article3 = TopicContract.Articles.buildArticleUri("3");
        assertEquals("vnd.android.cursor.dir/vnd.dorvabex.articles", resolver.getType(articles));
        assertEquals("vnd.android.cursor.dir/vnd.dorvabex.articles", resolver.getType(tabA));
        assertEquals("vnd.android.cursor.item/vnd.dorvabex.articles", resolver.getType(article3));

        assertEquals(2, resolver.bulkInsert(articles, new ContentValues[]{article(1, "a"), article(2, "b")}));
        // insert returns the item URI built from the row's content_id, so inserting content_id 3
        // yields the same URI as buildArticleUri("3").
        assertEquals(article3, resolver.insert(articles, article(3, "a")));
        // a bad row rolls the whole bulk insert back
        ContentValues bad = article(5, "a");
        bad.remove("title");
        try {
            resolver.bulkInsert(articles, new ContentValues[]{article(4, "a"), bad});
            fail("a row without a title was stored");
        } catch (SQLiteException expected) {
        }
        // Row 4 came before the bad row in the failed batch yet is absent, so the ids stay [1, 2,
        // 3].
        assertEquals("[1, 2, 3]", contentIds(articles, null, null));
        assertEquals("[1, 3]", contentIds(tabA, null, null));
        assertEquals("[3]", contentIds(article3, null, null));
        // The caller's selection is combined with the tab filter: tab a gives 1 and 3, and
        // content_id>1 leaves only 3.
        assertEquals("[3]", contentIds(tabA, "content_id>?", new String[]{"1"}));

        ContentValues read = new ContentValues();
        read.put("read", 1);
        assertEquals(1, resolver.update(article3, read, null, null));
        // The count covers rows matched, not rows changed: row 3 was already read but is still
        // counted, giving 2 for rows 1 and 3.
        assertEquals(2, resolver.update(tabA, read, null, null));
        assertEquals("[1, 3]", contentIds(articles, "read=?", new String[]{"1"}));

        assertEquals(1, resolver.delete(article3, null, null));
        // After row 3 was deleted, tab a holds only row 1.
        assertEquals(1, resolver.delete(tabA, null, null));
        assertEquals("[2]", contentIds(articles, null, null));
        // A null selection on the directory URI deletes every remaining row, here just row 2.
        assertEquals(1, resolver.delete(articles, null, null));
    }

    @Test
    public void aCursorStillReadsAfterAWrite() {
        Uri articles = TopicContract.Articles.CONTENT_URI;
        resolver.bulkInsert(articles, new ContentValues[]{article(1, "a")});
        try (Cursor held = resolver.query(articles, null, null, null, null)) { // as a list's loader holds it
            resolver.bulkInsert(articles, new ContentValues[]{article(2, "a")});
            assertEquals(2, held.getCount()); // not filled before this read
        }
    }

    @Test
    public void streamByAllAndIdUris() {
        Uri stream = TopicContract.Stream.CONTENT_URI;
        Uri entry7 = TopicContract.Stream.buildStreamUri("7");
        assertEquals("vnd.android.cursor.dir/vnd.dorvabex.stream", resolver.getType(stream));
        assertEquals("vnd.android.cursor.item/vnd.dorvabex.stream", resolver.getType(entry7));

        // Stream inserts also answer with the item URI for the content_id, here 7.
        assertEquals(entry7, resolver.insert(stream, streamEntry(7)));
        assertEquals(2, resolver.bulkInsert(stream, new ContentValues[]{streamEntry(8), streamEntry(9)}));
        assertEquals("[7, 8, 9]", contentIds(stream, null, null));
        assertEquals("[7]", contentIds(entry7, null, null));

        ContentValues liked = new ContentValues();
        liked.put("is_like", 1);
        assertEquals(1, resolver.update(entry7, liked, null, null));
        // All three entries match, including 7, which was already liked.
        assertEquals(3, resolver.update(stream, liked, null, null));
        assertEquals(1, resolver.delete(entry7, null, null));
        assertEquals(1, resolver.delete(stream, "content_id=?", new String[]{"8"}));
        // Entries 7 and 8 are gone, and 9 was liked by the full-table update, so only 9 remains.
        assertEquals("[9]", contentIds(stream, "is_like=?", new String[]{"1"}));
    }

    @Test
    public void collectedArticlesGoInOnlyInBulk() {
        Uri collected = TopicContract.CollectArticles.CONTENT_URI;
        assertEquals("vnd.android.cursor.dir/vnd.dorvabex.collect_articles", resolver.getType(collected));
        // Collected articles accept bulkInsert, but single insert throws
        // UnsupportedOperationException.
        assertEquals(2, resolver.bulkInsert(collected, new ContentValues[]{article(1, "热门"), article(2, "热门")}));
        try {
            resolver.insert(collected, article(3, "热门"));
            fail("a single collected article was inserted");
        } catch (UnsupportedOperationException expected) {
        }
        // With _id DESC the ids come back [2, 1], so _id follows insertion order: 1 was stored
        // before 2.
        assertEquals("[2, 1]", contentIds(collected, null, null, "_id DESC"));
        ContentValues title = new ContentValues();
        title.put("title", "t");
        assertEquals(2, resolver.update(collected, title, null, null));
        assertEquals(1, resolver.delete(collected, "content_id=?", new String[]{"1"}));
        assertEquals("[2]", contentIds(collected, "title=?", new String[]{"t"}));
    }

    @Test
    public void anUnknownUriIsRefused() {
        Uri unknown = TopicContract.BASE_CONTENT_URI.buildUpon().appendPath("users").build();
        List<Runnable> calls = new ArrayList<>();
        calls.add(() -> resolver.getType(unknown));
        calls.add(() -> resolver.query(unknown, null, null, null, null));
        calls.add(() -> resolver.insert(unknown, article(1, "a")));
        // The articles path is known, but an insert aimed at an item URI is refused as well;
        // inserts go only to directory URIs.
        calls.add(() -> resolver.insert(TopicContract.Articles.buildArticleUri("1"), article(1, "a")));
        calls.add(() -> resolver.bulkInsert(unknown, new ContentValues[]{article(1, "a")}));
        calls.add(() -> resolver.update(unknown, article(1, "a"), null, null));
        calls.add(() -> resolver.delete(unknown, null, null));
        // Each call runs on its own, so every operation must throw by itself. A call that returns
        // fails the test, and any other exception type escapes and fails it too.
        for (Runnable call : calls) {
            try {
                call.run();
                fail("an unknown uri was served");
            } catch (UnsupportedOperationException expected) {
            }
        }
    }

    /**
     * Sorts by _id ascending by default, so lists follow insertion order.
     */
    private String contentIds(Uri uri, String selection, String[] args) {
        return contentIds(uri, selection, args, "_id ASC");
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks content_id. No
     * matching rows gives "[]".
     */
    private String contentIds(Uri uri, String selection, String[] args, String order) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = resolver.query(uri, null, selection, args, order)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(c.getColumnIndexOrThrow("content_id")));
            }
        }
        return ids.toString();
    }

    /**
     * Builds a complete article row. Tests remove a column (title) from it to make a row the
     * database rejects.
     */
    private static ContentValues article(long contentId, String tab) {
        ContentValues v = new ContentValues();
        v.put("content_id", contentId);
        v.put("tab", tab);
        v.put("url", "http://127.0.0.1/article/" + contentId + ".html");
        v.put("title", "title " + contentId);
        v.put("summary", "summary");
        v.put("like_num", 0);
        v.put("visit_num", "0");
        v.put("read", 0);
        v.put("is_collect", 0);
        v.put("cover", "");
        v.put("pic_list", "null");
        return v;
    }

    /**
     * Builds a stream row with every counter and flag at 0, so a later is_like update is visible
     * in a selection.
     */
    private static ContentValues streamEntry(long contentId) {
        ContentValues v = new ContentValues();
        v.put("content_id", contentId);
        v.put("title", "stream " + contentId);
        v.put("share_num", 0);
        v.put("like_num", 0);
        v.put("hate_num", 0);
        v.put("is_like", 0);
        v.put("is_hate", 0);
        v.put("share_info_dict", "{}");
        v.put("pic_list", "[]");
        return v;
    }
}
