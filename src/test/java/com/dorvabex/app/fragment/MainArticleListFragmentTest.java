/*
 * Robolectric tests for the main screen's article feed, built with an activity controller after
 * resetting process state. startFeedToTheEnd keeps selecting the last row until the loading footer
 * reports the end, and every test starts from that fully loaded feed. serverFeed rebuilds the
 * expected feed by walking the server's home pages, using the last content id as the cursor, until
 * a page comes back empty. followed reads the user's followed articles from the server. Tests
 * change server state over HTTP and use waitFor to poll until the fragment's adapter or footer
 * shows the change.
 */
package com.dorvabex.app.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.ArticleDetailActivity;
import com.dorvabex.app.activity.MainActivity;
import com.dorvabex.app.activity.TagDetailActivity;
import com.dorvabex.app.activity.ViewPagerActivity;
import com.dorvabex.app.adapter.ArticleListAdapter;
import com.dorvabex.app.adapter.SidebarTagListAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.HomeItem;
import com.dorvabex.app.network.model.SideBarTagItem;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.view.LoadingFooter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import it.neokree.materialtabs.MaterialTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dorvabex.app.AppTestSupport.http;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The feed of the main screen, started the way the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainArticleListFragmentTest {

    /**
     * Null until startFeedToTheEnd builds it. tearDown checks for null so that a test that fails
     * before building the activity does not throw again during teardown.
     */
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() {
        AppTestSupport.freshProcess();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the user scrolls by touch
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // Runs the remaining lifecycle steps in Android order before the next test starts a
            // fresh process.
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void feedPagesByTheLastContentIdToTheEndAndReloadsWhenItsTabIsReselected() {
        MainArticleListFragment f = startFeedToTheEnd();
        List<Long> ids = ids(f.getAdapter());
        assertEquals(serverFeed(0), ids);
        // mLastContentId is the cursor for the next page, and it equals the last shown content id.
        // For example, a feed ending in id 42 leaves 42.
        assertEquals((long) ids.get(ids.size() - 1), f.mLastContentId);

        // one more follower on the server; reselecting the feed tab reloads the first page
        HomeItem first = f.getAdapter().getItem(0);
        // The follower count is taken before the follow, so the reloaded first row can be
        // recognised by its count plus one.
        int followers = first.getFollowNum();
        http(API.getFollowArticleUrl(), "user_id=" + HuatiApp.getSharePrefUtil().getUserId()
                + "&content_id=" + first.getContentId() + "&is_collect=1");
        ((MaterialTabHost) f.getActivity().findViewById(R.id.tabHost)).getChildAt(0).performClick();
        // Reselecting the tab puts the footer back to Idle from TheEnd, so paging can start again
        // after the reload.
        assertEquals(LoadingFooter.State.Idle, f.mLoadingFooter.getState());
        // The count is checked first because the adapter may be empty during the reload, and
        // getItem(0) would then fail.
        AppTestSupport.waitFor("the reloaded feed", () -> f.getAdapter().getCount() > 0
                && f.getAdapter().getItem(0).getFollowNum() == followers + 1);
    }

    @Test
    public void scrollLoadsTheNextPageOnlyNearTheEndWhileIdleAndAFailedPageIsNotTheEnd() {
        MainArticleListFragment f = startFeedToTheEnd();
        ListView list = f.mListView.getRefreshableView();
        List<Long> ids = ids(f.getAdapter());

        // The arguments are first visible row, visible count and total. The near-end test is first
        // + visible + 4 >= total, and 10 + 6 + 4 = 20 passes it. Nothing loads here only because
        // the footer is TheEnd.
        f.onScroll(list, 10, 6, 20);
        assertEquals(LoadingFooter.State.TheEnd, f.mLoadingFooter.getState());
        // Resets the footer to Idle so that the next calls test only the position rules.
        f.mLoadingFooter.setState(LoadingFooter.State.Idle);
        // A total of 1 is the footer row with no articles, and it must not start a load.
        f.onScroll(list, 0, 1, 1); // the footer alone
        f.onScroll(list, 0, 15, 20); // 0 + 15 + 4 < 20
        assertEquals(LoadingFooter.State.Idle, f.mLoadingFooter.getState());
        // The position is near the end and the footer is idle, so a load starts at once.
        f.onScroll(list, 10, 6, 20);
        assertEquals(LoadingFooter.State.Loading, f.mLoadingFooter.getState());
        // The feed was already complete, so the server answers an empty page. The footer returns
        // to TheEnd and the ids stay as they were.
        AppTestSupport.waitFor("the empty page after the last", () -> f.mLoadingFooter.getState() == LoadingFooter.State.TheEnd);
        assertEquals(ids, ids(f.getAdapter()));

        // The client reads its base URL from this property. Port 1 on the loopback address makes
        // the next request fail to connect, and the finally block restores the old value.
        String base = System.getProperty("dorvabex.api.base");
        System.setProperty("dorvabex.api.base", "http://127.0.0.1:1");
        try {
            // back at the top, so that the list's own layout passes ask for no page
            list.setSelection(0);
            // Runs the queued main-looper work so the list's layout passes finish before the
            // footer is reset.
            shadowOf(Looper.getMainLooper()).idle();
            f.mLoadingFooter.setState(LoadingFooter.State.Idle);
            f.onScroll(list, 10, 6, 20);
            AppTestSupport.waitFor("the failed page", () -> f.mLoadingFooter.getState() != LoadingFooter.State.Loading);
            // A failed page leaves the footer Idle, not TheEnd, so a later scroll can try the page
            // again.
            assertEquals(LoadingFooter.State.Idle, f.mLoadingFooter.getState());
        } finally {
            System.setProperty("dorvabex.api.base", base);
        }
    }

    @Test
    public void choosingASidebarTagMarksItAndReloadsTheFeedForIt() {
        MainArticleListFragment f = startFeedToTheEnd();
        ListView tagList = (ListView) f.getActivity().findViewById(R.id.listViewTag);
        // The ListView wraps its adapter to add the header row, so the sidebar adapter is
        // unwrapped to read its items.
        SidebarTagListAdapter tags = (SidebarTagListAdapter) ((HeaderViewListAdapter) tagList.getAdapter()).getWrappedAdapter();
        // More than two items are needed because the test picks item 2.
        AppTestSupport.waitFor("the sidebar tags", () -> tags.getCount() > 2);

        tagList.performItemClick(null, 0, 0); // the header: nothing changes
        assertTrue(tags.getItem(0).isSelected());

        SideBarTagItem tag = tags.getItem(2);
        // Adapter index 2 is shifted by the header count to get the ListView position.
        tagList.performItemClick(null, 2 + tagList.getHeaderViewsCount(), 0);
        // Exactly one item, the chosen one, must stay selected.
        for (int i = 0; i < tags.getCount(); i++) {
            assertEquals(i == 2, tags.getItem(i).isSelected());
        }
        assertEquals(tag.getTagName(), f.mTextViewTagName.getText().toString());
        List<Long> expected = serverFeed(tag.getTagId());
        // An empty expected feed could match an empty adapter at once, so it is ruled out first.
        assertFalse(expected.isEmpty());
        AppTestSupport.waitFor("the tag's feed", () -> ids(f.getAdapter()).equals(expected));
    }

    @Test
    public void followFromARowChangesTheServersState() {
        MainArticleListFragment f = startFeedToTheEnd();
        ArticleListAdapter adapter = f.getAdapter();
        ListView list = f.mListView.getRefreshableView();
        int uid = HuatiApp.getSharePrefUtil().getUserId();
        List<Long> followedBefore = followed(uid);
        for (int i = 0; i < adapter.getCount(); i++) { // the rows show this user's follows
            assertEquals(followedBefore.contains(adapter.getItem(i).getContentId()), adapter.getItem(i).getIsFollow() == 1);
        }
        int row = 0;
        // Finds the first row that the user does not follow yet.
        while (adapter.getItem(row).getIsFollow() != 0) {
            row++;
        }
        HomeItem item = adapter.getItem(row);
        long id = item.getContentId();

        adapter.getView(row, null, list).findViewById(R.id.btnFollow).performClick();
        assertEquals(1, item.getIsFollow());
        AppTestSupport.waitFor("the follow", () -> followed(uid).contains(id));
        // A fresh row is built again so that its button reflects the item's updated follow state.
        adapter.getView(row, null, list).findViewById(R.id.btnFollow).performClick();
        assertEquals(0, item.getIsFollow());
        AppTestSupport.waitFor("the unfollow", () -> !followed(uid).contains(id));
    }

    @Test
    public void aRowOpensItsArticleItsTagAndItsPictures() {
        MainArticleListFragment f = startFeedToTheEnd();
        MainActivity a = (MainActivity) f.getActivity();
        ArticleListAdapter adapter = f.getAdapter();
        ListView list = f.mListView.getRefreshableView();
        HomeItem item = adapter.getItem(1);

        // A click on the row opens the article screen with a Param extra that carries the content
        // id.
        list.performItemClick(adapter.getView(1, null, list), 1, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(item.getContentId(),
                ((ArticleDetailActivity.Param) started.getParcelableExtra("home_item")).getContentId());

        // The tag label opens the tag screen with the item's TagItem.
        adapter.getView(1, null, list).findViewById(R.id.textViewTag).performClick();
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(item.getTagId(), ((TagItem) started.getParcelableExtra("tag_item")).getTagId());

        // several pictures: the pager opens on the tapped one and pages through all of them
        int several = rowWithPictures(adapter, 3);
        GridView grid = adapter.getView(several, null, list).findViewById(R.id.gridViewImage);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), started.getComponent().getClassName());
        // Builds the pager screen from the captured intent, so the pager's own page count and
        // current page can be read.
        ViewPager pager = Robolectric.buildActivity(ViewPagerActivity.class, started).setup().get()
                .findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        int one = rowWithPictures(adapter, 1);
        // A row with a single picture shows it in imageViewLarge instead of the grid, and the urls
        // extra holds that picture's big URL alone.
        adapter.getView(one, null, list).findViewById(R.id.imageViewLarge).performClick();
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(Collections.singletonList(adapter.getItem(one).getPicList().get(0).getBigPic()),
                started.getStringArrayListExtra("urls"));
    }

    // ---- helpers

    /** Starts the main screen and scrolls its feed down, as a user does, until it shows its end. */
    private MainArticleListFragment startFeedToTheEnd() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = mController.get();
        // Waits for the fragment's view as well, because mListView is used right after this.
        AppTestSupport.waitFor("the feed", () -> feed(a) != null && feed(a).getView() != null);
        MainArticleListFragment f = feed(a);
        ListView list = f.mListView.getRefreshableView();
        AppTestSupport.waitFor("the end of the feed", () -> {
            // Selecting the last row scrolls the list, and the scroll asks for the next page. This
            // repeats until the server's empty page sets TheEnd.
            list.setSelection(list.getCount() - 1);
            return f.mLoadingFooter.getState() == LoadingFooter.State.TheEnd;
        });
        return f;
    }

    /**
     * Returns the first MainArticleListFragment among the activity's top-level fragments, or null
     * if none has been added yet.
     */
    private static MainArticleListFragment feed(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainArticleListFragment) {
                return (MainArticleListFragment) f;
            }
        }
        return null;
    }

    /**
     * Throws an AssertionError naming the count, so the test fails with a readable message when no
     * row matches.
     */
    private static int rowWithPictures(ArticleListAdapter adapter, int count) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getPicList().size() == count) {
                return i;
            }
        }
        throw new AssertionError("no row with " + count + " pictures");
    }

    private static List<Long> ids(ArticleListAdapter adapter) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItem(i).getContentId());
        }
        return ids;
    }

    private static List<Long> serverFeed(int tagId) {
        List<Long> ids = new ArrayList<>();
        while (true) {
            // The first request uses -1 as the cursor, and each later one uses the last collected
            // id. For example, after ids [9, 8] the cursor is 8.
            long cursor = ids.isEmpty() ? -1 : ids.get(ids.size() - 1);
            JsonArray page = http(API.getHomeUrl(1, cursor, tagId), null).getAsJsonArray("content");
            // An empty page is the only way out of the loop.
            if (page.size() == 0) {
                return ids;
            }
            for (JsonElement e : page) {
                ids.add(e.getAsJsonObject().get("content_id").getAsLong());
            }
        }
    }

    private static List<Long> followed(int uid) {
        List<Long> ids = new ArrayList<>();
        // Only the page for cursor -1 is read.
        for (JsonElement e : http(API.getMyFollowedArticles(uid, -1), null).getAsJsonArray("content")) {
            ids.add(e.getAsJsonObject().get("content_id").getAsLong());
        }
        return ids;
    }
}
