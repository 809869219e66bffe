/*
 * Tests TagDetailActivity against the test server. open finds a tag in the server's tag list and
 * launches the screen with that TagItem, as the all-tags list does. The tests check the header
 * against serverTag, follow and unfollow, and paging to the end. Paging includes a run where
 * next-page requests are made to fail through a replaced ProxySelector until the screen has asked
 * again. footer and scrollToTheEnd are static helpers that read and drive a list's loading footer,
 * and scrollToTheEnd is public.
 */
package com.dorvabex.app.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.TagDetailRequest;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.network.model.TagListRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dorvabex.app.AppTestSupport.click;
import static com.dorvabex.app.AppTestSupport.http;
import static com.dorvabex.app.AppTestSupport.waitFor;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagDetailActivityTest {

    private MainActivity mMain;

    @Before
    public void setUp() {
        // Every test starts from the main screen, which is also the activity the tag screens are
        // launched from.
        mMain = startMain();
    }

    @After
    public void tearDown() {
        destroyAll();
    }

    private static TagDetailRequest.Content serverTag(int tagId) {
        // Asks with -1 as the last argument, the value the proxy rule below lets through.
        return http(API.getTagDetail(HuatiApp.getSharePrefUtil().getUserId(), tagId, -1), null, TagDetailRequest.class).getContent();
    }

    /** Opens a tag as the all-tags list hands it over. */
    private TagDetailActivity open(int tagId) {
        // get() throws if the tag id is not in the server's list, which fails the test at once.
        TagItem tag = http(API.getTagList(HuatiApp.getSharePrefUtil().getUserId(), 1, 0), null, TagListRequest.class)
                .getTagItems().stream().filter(t -> t.getTagId() == tagId).findFirst().get();
        TagDetailActivity.launch(mMain, tag);
        TagDetailActivity a = startNext(mMain, TagDetailActivity.class);
        // The screen is handed back only after at least one article has loaded.
        waitFor("articles", () -> a.mArticleListAdapter.getCount() > 0);
        return a;
    }

    static String footer(ListView list) {
        // Builds the view for the list's last position, which is the loading footer, and returns
        // its loading_text.
        return text(list.getAdapter().getView(list.getCount() - 1, null, list), R.id.loading_text);
    }

    /** The user scrolls to the bottom until the list's footer says there is no more. */
    public static void scrollToTheEnd(ListView list) {
        // Each poll selects the last row, moving the list to its end so it asks for the next page.
        // Polling stops once the footer shows loading_footer_end.
        waitFor("the end", () -> {
            list.setSelection(list.getCount() - 1);
            return footer(list).equals(list.getContext().getString(R.string.loading_footer_end));
        });
    }

    private static int avatars(TagDetailActivity a) {
        // Counts the avatar views currently in the header's containerUserAvatar.
        return ((ViewGroup) a.mListViewHeader.findViewById(R.id.containerUserAvatar)).getChildCount();
    }

    @Test
    public void showsTheTagsHeaderAndArticles() {
        TagDetailActivity a = open(1);
        TagDetailRequest.Content server = serverTag(1);
        // Tag 1's name is "城市故事". The header shows the follow count as a plain number and the
        // article count followed by "条".
        assertEquals("城市故事", a.mTextViewTagName.getText().toString());
        assertEquals(String.valueOf(server.getFollowTagNum()), text(a.mListViewHeader, R.id.textViewFollowNum));
        assertEquals(server.getContentNum() + "条", text(a.mListViewHeader, R.id.textViewHotArticleNum));
        // The avatars are counted only after every page has loaded, so the count must still match
        // once the later page answers have arrived.
        scrollToTheEnd(a.mListView.getRefreshableView());
        assertEquals(server.getAvatarList().size(), avatars(a));
        ImageView icon = a.mListViewHeader.findViewById(R.id.imgTagIcon);
        // The tag icon loads asynchronously, so the test waits until the ImageView has a drawable.
        waitFor("tag icon", () -> icon.getDrawable() != null);
        ListView list = a.mListView.getRefreshableView();
        AppTestSupport.tapRow(list, list.getCount() - 1); // the footer opens nothing
        assertNull(shadowOf(a).getNextStartedActivity());
        // The first row after the headers opens the server's first article, passed as a Param
        // under "home_item".
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ArticleDetailActivity.Param opened = shadowOf(a).getNextStartedActivity().getParcelableExtra("home_item");
        assertEquals(server.getContentList().get(0).getContentId(), opened.getContentId());
    }

    @Test
    public void followAndUnfollowReachTheServer() {
        TagDetailActivity a = open(4);
        scrollToTheEnd(a.mListView.getRefreshableView()); // page answers carry the follow state too
        TextView button = a.mListViewHeader.findViewById(R.id.btnFollow);
        click(button);
        // The button reads "已关注" when the tag is followed and "+ 关注" when it is not, and the
        // server's is_follow goes 1 and then 0.
        waitFor("followed", () -> button.getText().toString().equals("已关注"));
        assertEquals(1, serverTag(4).getIsFollow());
        click(button);
        waitFor("unfollowed", () -> button.getText().toString().equals("+ 关注"));
        assertEquals(0, serverTag(4).getIsFollow());
    }

    @Test
    public void pagesThroughTheTagsArticlesToTheEndAskingAgainForAFailedPage() {
        // A page size of 2 spreads the tag's articles over several pages. The finally block resets
        // it to 5.
        AppTestSupport.server().pageSize = 2;
        ProxySelector proxies = ProxySelector.getDefault();
        AtomicInteger refused = new AtomicInteger();
        TagDetailActivity a;
        try {
            // at first every next page fails: its request goes through a proxy that refuses it
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    if (uri.toString().contains("/get_tag_detail?") && !uri.toString().endsWith("content_id=-1")) {
                        refused.incrementAndGet();
                        return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                    }
                    return proxies.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            a = open(1);
            ListView list = a.mListView.getRefreshableView();
            // Keeps moving to the last row until at least two next-page requests were refused, so
            // the screen must have asked again after a failure.
            waitFor("a failed page asked for again", () -> {
                list.setSelection(list.getCount() - 1);
                return refused.get() >= 2;
            });
            // With the default selector back, the later pages load normally. The finally block
            // restores it again in case a wait fails first.
            ProxySelector.setDefault(proxies);
            scrollToTheEnd(list);
        } finally {
            ProxySelector.setDefault(proxies);
            AppTestSupport.server().pageSize = 5;
        }
        // The article count equals the server's content count. Strictly falling content ids also
        // show that a retried page added no repeated row.
        assertEquals(serverTag(1).getContentNum(), a.mArticleListAdapter.getCount());
        for (int i = 1; i < a.mArticleListAdapter.getCount(); i++) {
            assertTrue(a.mArticleListAdapter.getItem(i).getContentId() < a.mArticleListAdapter.getItem(i - 1).getContentId());
        }
        // After all pages, including the retried one, the header still shows as many avatars as
        // the server lists.
        assertEquals(serverTag(1).getAvatarList().size(), avatars(a));
    }
}
