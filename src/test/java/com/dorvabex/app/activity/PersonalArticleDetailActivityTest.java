/*
 * Tests PersonalArticleDetailActivity, the screen showing the user's own article, against the test
 * server. Each test first publishes a new one-section article over HTTP and opens it as the
 * author. It then checks the header and row text, following, liking, the two share targets,
 * sharing before the detail arrives, and the comment and write buttons. Most helpers come from
 * ArticleDetailActivityTest, and serverDetail reads the server's copy back after each UI action.
 */
package com.dorvabex.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.ArticleDetailInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static com.dorvabex.app.AppTestSupport.click;
import static com.dorvabex.app.AppTestSupport.http;
import static com.dorvabex.app.AppTestSupport.waitFor;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalArticleDetailActivityTest {

    private long mContentId;
    private PersonalArticleDetailActivity mScreen;

    /** The new user publishes an article (through the server's API) and opens it as their own. */
    @Before
    public void setUp() {
        // The registered user id comes from shared preferences once startMain returns.
        // content_id=0 in the form publishes a new article under tag 4.
        MainActivity main = startMain();
        // Both title and content are URL-encoded. The content is a JSON array holding one txt
        // block, "开头", which becomes the article's only section row.
        String form = "user_id=" + HuatiApp.getSharePrefUtil().getUserId() + "&content_id=0&tag_id=4&title=" + URLEncoder.encode("我的第一篇", StandardCharsets.UTF_8)
                + "&content=" + URLEncoder.encode("[{\"type\":\"txt\",\"content\":\"开头\",\"link\":\"\"}]", StandardCharsets.UTF_8);
        mContentId = http(API.getPublishContentUrl(), form).getAsJsonObject("content").get("content_id").getAsLong();
        // The Param carries the content id and two colour strings. launch only records an intent,
        // and startNext builds the screen from it.
        PersonalArticleDetailActivity.launch(main, new ArticleDetailActivity.Param(mContentId, "#FFFFFF", "#FFB74D"));
        mScreen = startNext(main, PersonalArticleDetailActivity.class);
        // The adapter has rows only after the detail answer has been applied, so every test begins
        // with the article loaded.
        waitFor("sections", () -> mScreen.mArticleListDetailAdapter.getCount() > 0);
    }

    @After
    public void tearDown() {
        // Each test ends by calling destroyAll from ArticleDetailActivityTest.
        destroyAll();
    }

    /**
     * Builds position 0's view through the adapter's getView, so it reflects the adapter's current
     * data whether or not the list has laid the row out.
     */
    private TextView rowView(int id) {
        return mScreen.mArticleListDetailAdapter.getView(0, null, mScreen.mListView).findViewById(id);
    }

    @Test
    public void showsTheOwnArticleFromTheServer() {
        assertEquals("我的第一篇", text(mScreen.mHeaderView, R.id.textViewMainText));
        // A new user with no chosen name is shown as "游客" followed by their id. "共1话" matches the
        // single section.
        assertEquals("游客" + HuatiApp.getSharePrefUtil().getUserId(), text(mScreen.mHeaderView, R.id.textViewUsername));
        assertEquals("共1话", mScreen.mTextViewTopBarTitle.getText().toString());
        assertEquals("开头", rowView(R.id.textViewMainText).getText().toString());
    }

    @Test
    public void followChangesTheIconAndTheServerState() {
        // Each click is checked twice: once on the icon resource through iconOf, and once on the
        // server's is_collect, which goes 1 and then back to 0.
        click(mScreen.mBtnFollow);
        waitFor("followed icon", () -> iconOf(mScreen.mBtnFollow) == R.drawable.icon_btn_follow_selected);
        assertEquals(1, serverDetail(mContentId).getIsCollect());
        click(mScreen.mBtnFollow);
        waitFor("unfollowed icon", () -> iconOf(mScreen.mBtnFollow) == R.drawable.icon_btn_follow);
        assertEquals(0, serverDetail(mContentId).getIsCollect());
    }

    @Test
    public void likeCountsUpAfterTheServerAccepts() {
        // The button text reads "1" only once the like is counted, and the server's first section
        // then reports a like_num of 1.
        click(rowView(R.id.btnLike));
        waitFor("like", () -> rowView(R.id.btnLike).getText().toString().equals("1"));
        assertEquals(1, serverDetail(mContentId).getSectionList().get(0).getLikeNum());
    }

    @Test
    public void shareSendsToWechatFriendAndTimeline() {
        // The server's detail is fetched first so both share titles can be compared with its
        // share_info.
        ArticleDetailInfo server = serverDetail(mContentId);
        // share returns the request sent for the given button. The friend button targets
        // WXSceneSession and the timeline button WXSceneTimeline, each with its own share_title.
        SendMessageToWX.Req friend = share(mScreen, mScreen.mBackgroundMask, R.id.btnShareWechat);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(server.getShareInfo().weixin_friend.share_title, friend.message.title);
        SendMessageToWX.Req timeline = share(mScreen, mScreen.mBackgroundMask, R.id.btnShareWechatTimeline);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals(server.getShareInfo().weixin_timeline.share_title, timeline.message.title);
    }

    @Test
    public void shareDoesNothingBeforeTheShareInfoArrives() {
        // the server answers nobody while its lock is held
        synchronized (AppTestSupport.server()) {
            // A second screen for the same article is started while the server is held, so
            // shareBeforeTheDetail runs before that screen has any detail or share info.
            PersonalArticleDetailActivity.launch(mScreen, new ArticleDetailActivity.Param(mContentId, "#FFFFFF", "#FFB74D"));
            shareBeforeTheDetail(startNext(mScreen, PersonalArticleDetailActivity.class));
        }
    }

    @Test
    public void commentAndWriteButtonsOpenTheirScreens() {
        // The row's comment button opens SectionCommentActivity for this article's content id.
        click(rowView(R.id.btnComment));
        assertEquals(mContentId, startNext(mScreen, SectionCommentActivity.class).mContentId);
        // The write button opens ContinueWriteArticleActivity with this article's content_id and
        // also finishes the current screen.
        click(mScreen.findViewById(R.id.btnWriteArticle));
        Intent write = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(ContinueWriteArticleActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(mContentId, write.getLongExtra("content_id", 0));
        assertTrue(mScreen.isFinishing());
    }
}
