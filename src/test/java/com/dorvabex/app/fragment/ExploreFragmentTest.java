package com.dorvabex.app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.MainActivity;
import com.dorvabex.app.activity.TagDetailActivity;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.network.model.TagListRequest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mMain;
    private TagListFragment mAll;
    private FollowedTagListFragment mFollowed;

    @Before
    public void setUp() {
        AppTestSupport.server();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
    }

    /** Taps the main screen's second tab, the explore tab, and waits for the first page of all tags. */
    private void openExplore() {
        ((ViewGroup) mMain.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        AppTestSupport.waitFor("tag lists", () -> {
            for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
                if (f instanceof ExploreFragment) {
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        if (page instanceof TagListFragment) {
                            mAll = (TagListFragment) page;
                        } else if (page instanceof FollowedTagListFragment) {
                            mFollowed = (FollowedTagListFragment) page;
                        }
                    }
                }
            }
            return mAll != null && mFollowed != null && mAll.getAdapter().getCount() > 0;
        });
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    private static List<Integer> serverTagIds(int type) {
        String url = API.getTagList(HuatiApp.getSharePrefUtil().getUserId(), 1, type);
        try (InputStream in = new URL(url).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), TagListRequest.class)
                    .getTagItems().stream().map(TagItem::getTagId).collect(Collectors.toList());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Integer> shownTagIds(BasePageListFragment<?> list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((TagItem) list.getAdapter().getItem(i)).getTagId());
        }
        return ids;
    }

    @Test
    public void showsAllTagsAndTheFollowedTags() throws Exception {
        HttpURLConnection follow = (HttpURLConnection) new URL(API.getFollowTagUrl()).openConnection();
        follow.setDoOutput(true);
        follow.getOutputStream().write(("user_id=" + HuatiApp.getSharePrefUtil().getUserId() + "&tag_id=5&is_follow=1").getBytes());
        follow.getInputStream().close();
        openExplore();
        assertEquals(serverTagIds(0), shownTagIds(mAll));
        AppTestSupport.waitFor("followed tags", () -> shownTagIds(mFollowed).equals(java.util.Collections.singletonList(5)));
    }

    @Test
    public void followFromTheListReachesTheServerAndReloadsTheFollowedList() {
        openExplore();
        int tagId = mAll.getAdapter().getItem(2).getTagId();
        TextView button = mAll.getAdapter().getView(2, null, mAll.mListView.getRefreshableView()).findViewById(R.id.btnFollow);
        button.performClick();
        assertEquals("已关注", button.getText().toString());
        AppTestSupport.waitFor("followed list", () -> shownTagIds(mFollowed).contains(tagId));
        assertEquals(serverTagIds(1), shownTagIds(mFollowed));
        ListView followed = mFollowed.mListView.getRefreshableView();
        followed.performItemClick(null, followed.getHeaderViewsCount() + shownTagIds(mFollowed).indexOf(tagId), 0);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        intent.setExtrasClassLoader(TagItem.class.getClassLoader());
        assertEquals(tagId, ((TagItem) intent.getParcelableExtra("tag_item")).getTagId());
    }

    @Test
    public void tappedTagOpensTheTagScreen() {
        openExplore();
        ListView list = mAll.mListView.getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), intent.getComponent().getClassName());
        intent.setExtrasClassLoader(TagItem.class.getClassLoader());
        assertEquals(mAll.getAdapter().getItem(1).getTagId(), ((TagItem) intent.getParcelableExtra("tag_item")).getTagId());
    }

    @Test
    public void allTagsPageByPageNumberToTheEnd() {
        AppTestSupport.server().pageSize = 2;
        try {
            openExplore();
            ListView list = mAll.mListView.getRefreshableView();
            TextView footer = mAll.getView().findViewById(R.id.loading_text);
            AppTestSupport.waitFor("the end", () -> {
                list.setSelection(list.getCount() - 1); // the user scrolls to the bottom
                return footer.getText().toString().equals(mMain.getString(R.string.loading_footer_end));
            });
        } finally {
            AppTestSupport.server().pageSize = 5;
        }
        assertEquals(serverTagIds(0), shownTagIds(mAll));
    }
}
