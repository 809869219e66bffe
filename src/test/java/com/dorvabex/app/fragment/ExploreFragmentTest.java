/*
 * Robolectric tests for the main screen's explore tab. Each test starts the main screen through a
 * shared helper and taps the tab. It then compares the tag ids shown in the all-tags and
 * followed-tags lists with what the test server answers for the same requests. openExplore finds
 * both list fragments among the explore fragment's child pages and stores them in fields that the
 * tests read afterwards. tap turns a row click into the tag id carried by the detail screen it
 * starts. Tests change server state directly over HTTP, and destroyAll ends the activities after
 * each test.
 */
package com.dorvabex.app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.MainActivity;
import com.dorvabex.app.activity.TagDetailActivity;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.network.model.TagListRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static com.dorvabex.app.AppTestSupport.http;
import static com.dorvabex.app.AppTestSupport.waitFor;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.destroyAll;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.startMain;
import static com.dorvabex.app.activity.TagDetailActivityTest.scrollToTheEnd;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    /**
     * Set anew by setUp before each test. mAll and mFollowed stay null until openExplore finds
     * them, so a test must call openExplore before it reads them.
     */
    private MainActivity mMain;
    private TagListFragment mAll;
    private FollowedTagListFragment mFollowed;

    @Before
    public void setUp() {
        mMain = startMain();
    }

    @After
    public void tearDown() {
        destroyAll();
    }

    /** Taps the main screen's second tab, the explore tab, and waits for the first page of all tags. */
    private void openExplore() {
        ((ViewGroup) mMain.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        // The pages may not exist right after the click, so each poll scans the fragment manager
        // again until both lists are found.
        waitFor("tag lists", () -> {
            for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
                // Any fragment that is not an ExploreFragment yields an empty list, so only the
                // explore fragment's child pages are looked at.
                for (Fragment page : f instanceof ExploreFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    if (page instanceof TagListFragment) {
                        mAll = (TagListFragment) page;
                    } else if (page instanceof FollowedTagListFragment) {
                        mFollowed = (FollowedTagListFragment) page;
                    }
                }
            }
            // A non-empty all-tags adapter shows that its first page has arrived, not just that
            // the fragment exists. The followed list may still be empty at this point.
            return mAll != null && mFollowed != null && mAll.getAdapter().getCount() > 0;
        });
    }

    /**
     * Asks the server for page 1 of the tag list of the given type for the stored user. The tests
     * compare type 0 with the all-tags list and type 1 with the followed list.
     */
    private static List<Integer> serverTagIds(int type) {
        return http(API.getTagList(HuatiApp.getSharePrefUtil().getUserId(), 1, type), null, TagListRequest.class)
                .getTagItems().stream().map(TagItem::getTagId).collect(Collectors.toList());
    }

    /**
     * Reads ids in adapter order. Adapter positions leave out the list header, unlike ListView
     * positions.
     */
    private static List<Integer> shownTagIds(BasePageListFragment<?> list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((TagItem) list.getAdapter().getItem(i)).getTagId());
        }
        return ids;
    }

    /** Taps row i of a tag list and returns the id of the tag the screen it opens shows. */
    private int tap(BasePageListFragment<?> fragment, int i) {
        // performItemClick takes ListView positions, which count the header rows, so the adapter
        // index is shifted by the header count. For example, with one header, row 1 is list
        // position 2.
        ListView list = fragment.mListView.getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Without the app's class loader on the extras, the parcelable TagItem cannot be read back
        // from the intent.
        intent.setExtrasClassLoader(TagItem.class.getClassLoader());
        return ((TagItem) intent.getParcelableExtra("tag_item")).getTagId();
    }

    @Test
    public void showsAllTagsAndTheFollowedTagsAndOpensATappedTag() {
        // Follows tag 5 on the server before the tab opens, so the followed list's first load
        // should hold exactly that tag.
        http(API.getFollowTagUrl(), "user_id=" + HuatiApp.getSharePrefUtil().getUserId() + "&tag_id=5&is_follow=1");
        openExplore();
        assertEquals(serverTagIds(0), shownTagIds(mAll));
        // The followed list loads apart from the all-tags list, so it is polled rather than
        // checked at once.
        waitFor("followed tags", () -> shownTagIds(mFollowed).equals(Collections.singletonList(5)));
        // Row 1 must open adapter item 1, which checks that tap applies the header offset
        // correctly.
        assertEquals(mAll.getAdapter().getItem(1).getTagId(), tap(mAll, 1));
    }

    @Test
    public void followFromTheListReachesTheServerAndReloadsTheFollowedList() {
        openExplore();
        // getView with no view to reuse builds a new row outside the list, so its follow button
        // can be clicked directly.
        int tagId = mAll.getAdapter().getItem(2).getTagId();
        View row = mAll.getAdapter().getView(2, null, mAll.mListView.getRefreshableView());
        TextView button = row.findViewById(R.id.btnFollow);
        button.performClick();
        // The label changes on the click itself, before the followed list reflects the server's
        // answer.
        assertEquals("已关注", button.getText().toString());
        // the row, recycled for another tag, shows that tag's label
        mAll.getAdapter().getView(3, row, mAll.mListView.getRefreshableView());
        // The expected label is the plain follow string, so item 3 must not already be followed
        // for this user.
        assertEquals(mMain.getString(R.string.follow), button.getText().toString());
        waitFor("followed list", () -> shownTagIds(mFollowed).contains(tagId));
        // Once the tag shows up, the whole followed list must match the server's type-1 first page
        // in order.
        assertEquals(serverTagIds(1), shownTagIds(mFollowed));
        // indexOf gives the tag's adapter position, and tap adds the header offset to it.
        assertEquals(tagId, tap(mFollowed, shownTagIds(mFollowed).indexOf(tagId)));
    }

    @Test
    public void allTagsPageByPageNumberToTheEnd() {
        // A page size of 2 makes the server split the tags into several pages, so reaching the end
        // takes several loads. The finally block puts 5 back even if opening or scrolling fails.
        AppTestSupport.server().pageSize = 2;
        try {
            openExplore();
            scrollToTheEnd(mAll.mListView.getRefreshableView());
        } finally {
            AppTestSupport.server().pageSize = 5;
        }
        // The pages gathered two at a time must join, in order, into the server's list.
        assertEquals(serverTagIds(0), shownTagIds(mAll));
        ListView list = mAll.mListView.getRefreshableView();
        // The last ListView position is the loading footer.
        AppTestSupport.tapRow(list, list.getCount() - 1); // the footer opens nothing
        assertNull(shadowOf(mMain).getNextStartedActivity());
    }
}
