package com.dorvabex.app.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.TagDetailRequest;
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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.dorvabex.app.activity.ArticleDetailActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagDetailActivityTest {

    private final List<ActivityController<?>> mStarted = new ArrayList<>();
    private MainActivity mMain;

    @Before
    public void setUp() {
        AppTestSupport.server();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        mMain = started(Robolectric.buildActivity(MainActivity.class)).get();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
    }

    @After
    public void tearDown() {
        for (int i = mStarted.size() - 1; i >= 0; i--) {
            if (!mStarted.get(i).get().isDestroyed()) {
                mStarted.get(i).pause().stop().destroy();
            }
        }
    }

    private <T extends android.app.Activity> ActivityController<T> started(ActivityController<T> c) {
        mStarted.add(c);
        return c.setup();
    }

    private static <T> T get(String url, Class<T> type) {
        try (InputStream in = new URL(url).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static TagDetailRequest.Content serverTag(int tagId) {
        return get(API.getTagDetail(HuatiApp.getSharePrefUtil().getUserId(), tagId, -1), TagDetailRequest.class).getContent();
    }

    /** Opens a tag as the all-tags list hands it over. */
    private TagDetailActivity open(int tagId) {
        TagItem tag = get(API.getTagList(HuatiApp.getSharePrefUtil().getUserId(), 1, 0), TagListRequest.class)
                .getTagItems().stream().filter(t -> t.getTagId() == tagId).findFirst().get();
        TagDetailActivity.launch(mMain, tag);
        TagDetailActivity a = started(Robolectric.buildActivity(TagDetailActivity.class, shadowOf(mMain).getNextStartedActivity())).get();
        AppTestSupport.waitFor("articles", () -> a.mArticleListAdapter.getCount() > 0);
        return a;
    }

    private static TextView header(TagDetailActivity a, int id) {
        return a.mListViewHeader.findViewById(id);
    }

    @Test
    public void showsTheTagsHeaderAndArticles() {
        TagDetailActivity a = open(1);
        TagDetailRequest.Content server = serverTag(1);
        assertEquals("城市故事", a.mTextViewTagName.getText().toString());
        assertEquals(String.valueOf(server.getFollowTagNum()), header(a, R.id.textViewFollowNum).getText().toString());
        assertEquals(server.getContentNum() + "条", header(a, R.id.textViewHotArticleNum).getText().toString());
        assertEquals(server.getAvatarList().size(), ((ViewGroup) a.mListViewHeader.findViewById(R.id.containerUserAvatar)).getChildCount());
        assertEquals(server.getContentList().get(0).getContentId(), a.mArticleListAdapter.getItem(0).getContentId());
        ImageView icon = a.mListViewHeader.findViewById(R.id.imgTagIcon);
        AppTestSupport.waitFor("tag icon", () -> icon.getDrawable() != null);
        ListView list = a.mListView.getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(server.getContentList().get(0).getContentId(), ((ArticleDetailActivity.Param) shadowOf(a).getNextStartedActivity()
                .getParcelableExtra("home_item")).getContentId());
    }

    @Test
    public void followAndUnfollowReachTheServer() {
        TagDetailActivity a = open(4);
        TextView button = header(a, R.id.btnFollow);
        click(button);
        AppTestSupport.waitFor("followed", () -> button.getText().toString().equals("已关注"));
        assertEquals(1, serverTag(4).getIsFollow());
        click(button);
        AppTestSupport.waitFor("unfollowed", () -> button.getText().toString().equals("+ 关注"));
        assertEquals(0, serverTag(4).getIsFollow());
    }

    @Test
    public void pagesThroughTheTagsArticlesToTheEnd() {
        AppTestSupport.server().pageSize = 2;
        try {
            TagDetailActivity a = open(1);
            TextView footer = a.findViewById(R.id.loading_text);
            ListView list = a.mListView.getRefreshableView();
            AppTestSupport.waitFor("the end", () -> {
                list.setSelection(list.getCount() - 1); // the user scrolls to the bottom
                return footer.getText().toString().equals(a.getString(R.string.loading_footer_end));
            });
            TagDetailRequest.Content server = serverTag(1);
            assertEquals(server.getContentNum(), a.mArticleListAdapter.getCount());
            for (int i = 1; i < a.mArticleListAdapter.getCount(); i++) {
                assertTrue(a.mArticleListAdapter.getItem(i).getContentId() < a.mArticleListAdapter.getItem(i - 1).getContentId());
            }
            assertEquals(server.getAvatarList().size(), ((ViewGroup) a.mListViewHeader.findViewById(R.id.containerUserAvatar)).getChildCount());
        } finally {
            AppTestSupport.server().pageSize = 5;
        }
    }
}
