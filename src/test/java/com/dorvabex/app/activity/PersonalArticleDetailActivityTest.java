package com.dorvabex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.ArticleDetailInfo;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.dorvabex.app.activity.ArticleDetailActivityTest.click;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.iconOf;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.serverDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalArticleDetailActivityTest {

    private final List<ActivityController<?>> mStarted = new ArrayList<>();
    private long mContentId;
    private PersonalArticleDetailActivity mScreen;

    /** The new user publishes an article (through the server's API) and opens it as their own. */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = started(Robolectric.buildActivity(MainActivity.class)).get();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        mContentId = publish("我的第一篇", "[{\"type\":\"txt\",\"content\":\"开头\",\"link\":\"\"}]");
        PersonalArticleDetailActivity.launch(main, new ArticleDetailActivity.Param(mContentId, "#FFFFFF", "#FFB74D"));
        mScreen = started(Robolectric.buildActivity(PersonalArticleDetailActivity.class, shadowOf(main).getNextStartedActivity())).get();
        AppTestSupport.waitFor("sections", () -> mScreen.mArticleListDetailAdapter.getCount() > 0);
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

    private static long publish(String title, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API.getPublishContentUrl()).openConnection();
        c.setDoOutput(true);
        String form = "user_id=" + HuatiApp.getSharePrefUtil().getUserId() + "&content_id=0&tag_id=4&title="
                + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("content").get("content_id").getAsLong();
        }
    }

    private View row(int i) {
        return mScreen.mArticleListDetailAdapter.getView(i, null, mScreen.mListView);
    }

    @Test
    public void showsTheOwnArticleFromTheServer() {
        assertEquals("我的第一篇", ((TextView) mScreen.mHeaderView.findViewById(R.id.textViewMainText)).getText().toString());
        assertEquals("游客" + HuatiApp.getSharePrefUtil().getUserId(),
                ((TextView) mScreen.mHeaderView.findViewById(R.id.textViewUsername)).getText().toString());
        assertEquals("共1话", mScreen.mTextViewTopBarTitle.getText().toString());
        assertEquals("开头", ((TextView) row(0).findViewById(R.id.textViewMainText)).getText().toString());
    }

    @Test
    public void followChangesTheIconAndTheServerState() {
        click(mScreen.mBtnFollow);
        AppTestSupport.waitFor("followed icon", () -> iconOf(mScreen.mBtnFollow) == R.drawable.icon_btn_follow_selected);
        assertEquals(1, serverDetail(mContentId).getIsCollect());
    }

    @Test
    public void likeCountsUpAfterTheServerAccepts() {
        click(row(0).findViewById(R.id.btnLike));
        AppTestSupport.waitFor("like", () -> ((TextView) row(0).findViewById(R.id.btnLike)).getText().toString().equals("1"));
        assertEquals(1, serverDetail(mContentId).getSectionList().get(0).getLikeNum());
    }

    @Test
    public void shareSendsToWechatFriendAndTimeline() {
        ArticleDetailInfo server = serverDetail(mContentId);
        int[][] choices = {{R.id.btnShareWechat, SendMessageToWX.Req.WXSceneSession}, {R.id.btnShareWechatTimeline, SendMessageToWX.Req.WXSceneTimeline}};
        for (int[] choice : choices) {
            click(mScreen.findViewById(R.id.btnShare));
            assertEquals(View.VISIBLE, mScreen.mBackgroundMask.getVisibility());
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(choice[0]).performClick();
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(WXAPIFactory.getSentRequests().size() - 1);
            assertEquals(choice[1], req.scene);
            assertEquals(server.getShareInfo().weixin_friend.share_desc, req.message.description);
            popup.dismiss();
        }
    }

    @Test
    public void commentAndWriteButtonsOpenTheirScreens() {
        click(row(0).findViewById(R.id.btnComment));
        Intent comments = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(SectionCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(mContentId, comments.getLongExtra("content_id", 0));

        click(mScreen.findViewById(R.id.btnWriteArticle));
        Intent write = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(ContinueWriteArticleActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(mContentId, write.getLongExtra("content_id", 0));
        assertTrue(mScreen.isFinishing());
    }
}
