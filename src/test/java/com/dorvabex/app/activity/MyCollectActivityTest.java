/*
 * Runs MyCollectActivity against the test server for a newly registered user who has collected
 * seven articles through the HTTP API. The user id goes into shared preferences before the screen
 * is built, and the screen is then checked for its paged list, the rows stored in the
 * CollectArticles provider, the intent an item click starts, a refresh after one article is
 * uncollected, recreation and the back button. collect and collectedRows are the two helpers the
 * test leans on: one changes the server's state and the other reads the local store.
 */
package com.dorvabex.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.dao.model.Article;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.provider.TopicContract;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dorvabex.app.AppTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @Before
    public void setUp() {
        // Called before each test, so the test starts from whatever state freshProcess sets up.
        AppTestSupport.freshProcess();
    }

    @Test
    public void showsTheCollectedArticlesPagedOpensOneRefreshesAndGoesBack() throws Exception {
        // a user who has collected seven articles
        int userId = http(API.getRegisterUrl(), "uuid=collector-" + System.nanoTime())
                .getAsJsonObject("content").get("user_id").getAsInt();
        // Content ids 1 to 7 are collected in ascending order. The nanoTime suffix in the uuid
        // above makes the registered name differ on every run.
        for (int contentId = 1; contentId <= 7; contentId++) {
            collect(userId, contentId, 1);
        }
        // The id is stored before the activity is built, so the screen's first request already
        // asks for this user's collection.
        HuatiApp.getSharePrefUtil().setUserId(userId);

        // setup() drives the activity through create, start and resume, so the list's first load
        // begins here.
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class).setup();
        MyCollectActivity activity = controller.get();
        PullToRefreshListView refreshView = activity.findViewById(R.id.listview);
        ListView list = refreshView.getRefreshableView();
        // five a page, newest first; the second page comes as the list scrolls to its end
        AppTestSupport.waitFor("both pages", () -> list.getCount() == 7 + 1);
        // The count of 7 + 1 is seven articles plus one extra row. Position 0 holding content 7
        // and position 6 holding content 1 shows the list runs in descending content id.
        assertEquals(7, ((Article) list.getItemAtPosition(0)).getContentId());
        assertEquals(1, ((Article) list.getItemAtPosition(6)).getContentId());
        // The provider holds seven rows, so both pages were written to the local table and not
        // just shown.
        assertEquals(7, collectedRows());

        // In the order 7, 6, 5 the row at position 2 is content 5, which is why the intent carries
        // contentId 5 and a url ending in /article/5.html.
        shadowOf(list).performItemClick(2);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(5, web.getLongExtra("contentId", 0));
        assertTrue(web.getStringExtra("url").endsWith("/article/5.html"));

        // a refresh replaces the stored rows with the server's list
        collect(userId, 7, 0);
        // Waiting for the refresh view's first child to become GONE marks the end of the load
        // started at creation, so setRefreshing starts a new refresh instead of joining the old
        // one.
        AppTestSupport.waitFor("the first refresh to end", () -> refreshView.getChildAt(0).getVisibility() == android.view.View.GONE);
        refreshView.setRefreshing();
        // Content 7 is no longer collected, so the server lists six articles (6 + 1 rows), and
        // content 6 is now first.
        AppTestSupport.waitFor("the refreshed list", () -> list.getCount() == 6 + 1);
        assertEquals(6, ((Article) list.getItemAtPosition(0)).getContentId());

        // recreated, the screen holds its one list again
        controller.recreate();
        // A count of one shows that recreation did not add a second fragment beside the restored
        // one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        controller.get().findViewById(R.id.action_back).performClick();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Counts every row in the CollectArticles table. Try-with-resources closes the cursor after
     * the count is read.
     */
    private static int collectedRows() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(TopicContract.CollectArticles.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * is_collect is 1 to collect and 0 to uncollect, as the test uses it. A status other than 0
     * fails the test at once.
     */
    private static void collect(int userId, long contentId, int on) {
        JsonObject answer = http(API.getFollowArticleUrl(), "user_id=" + userId + "&content_id=" + contentId
                + "&is_collect=" + on);
        assertEquals(0, answer.get("status").getAsInt());
    }
}
