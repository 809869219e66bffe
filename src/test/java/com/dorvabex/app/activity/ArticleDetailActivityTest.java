package com.dorvabex.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.ArticleDetailInfo;
import com.dorvabex.app.network.model.ArticleDetailRequest;
import com.dorvabex.app.network.model.ArticleSection;
import com.dorvabex.app.network.model.ArticleSectionComment;
import com.dorvabex.app.view.MyClickableSpan;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    private final List<ActivityController<?>> mStarted = new ArrayList<>();
    private MainActivity mMain;

    @Before
    public void setUp() {
        AppTestSupport.server();
        // Screens are opened by taps, so their windows start in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        mMain = started(Robolectric.buildActivity(MainActivity.class)).get();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
    }

    /** Screens stay registered on the (process-wide) EventBus until destroyed. */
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

    private ActivityController<ArticleDetailActivity> open(long contentId) {
        ArticleDetailActivity.launch(mMain, new ArticleDetailActivity.Param(contentId, "#FFFFFF", "#E57373"));
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        ActivityController<ArticleDetailActivity> c = started(Robolectric.buildActivity(ArticleDetailActivity.class, intent));
        AppTestSupport.waitFor("sections", () -> c.get().mArticleListDetailAdapter.getCount() > 0);
        return c;
    }

    static ArticleDetailInfo serverDetail(long contentId) {
        try (InputStream in = new URL(API.getArticleDetail(HuatiApp.getSharePrefUtil().getUserId(), contentId)).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), ArticleDetailRequest.class).getContent();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A freshly bound row of the section at adapter index i, with the adapter's listeners. */
    private static View row(ArticleDetailActivity a, int i) {
        return a.mArticleListDetailAdapter.getView(i, null, a.mListView);
    }

    /** ButterKnife's click listeners take one click per main-looper turn. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps the input (it takes the focus, which Robolectric tracks itself) and types. */
    static void type(android.app.Activity a, android.widget.EditText input, String text) {
        input.requestFocus();
        shadowOf(a).setCurrentFocus(input);
        input.setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int iconOf(android.widget.ImageButton b) {
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsHeaderAndSectionsFromTheServer() {
        ArticleDetailActivity a = open(1).get();
        ArticleDetailInfo server = serverDetail(1);
        assertEquals("地铁末班车", text(a.mHeaderView, R.id.textViewMainText));
        assertEquals(server.getFollowNum() + "人跟踪", text(a.mHeaderView, R.id.textViewFollowNum));
        assertEquals("林间小鹿", text(a.mHeaderView, R.id.textViewUsername));
        assertEquals("共2话", a.mTextViewTopBarTitle.getText().toString());
        assertEquals(2, a.mArticleListDetailAdapter.getCount());
        assertEquals("后来他下车了。", text(row(a, 0), R.id.textViewCommentContent));
        assertEquals(" 那首歌 ", a.mArticleListDetailAdapter.getItem(1).getContent().get(1).getContent());
    }

    @Test
    public void followChangesTheIconAndTheServerState() {
        ArticleDetailActivity a = open(4).get();
        assertEquals(0, serverDetail(4).getIsCollect());
        click(a.mBtnFollow);
        AppTestSupport.waitFor("followed icon", () -> iconOf(a.mBtnFollow) == R.drawable.icon_btn_follow_selected);
        assertEquals(1, serverDetail(4).getIsCollect());
        click(a.mBtnFollow);
        AppTestSupport.waitFor("unfollowed icon", () -> iconOf(a.mBtnFollow) == R.drawable.icon_btn_follow);
    }

    @Test
    public void likeCountsUpAndDownAfterTheServerAccepts() {
        ArticleDetailActivity a = open(3).get();
        int before = a.mArticleListDetailAdapter.getItem(2).getLikeNum();
        row(a, 2).findViewById(R.id.btnLike).performClick();
        AppTestSupport.waitFor("like", () -> text(row(a, 2), R.id.btnLike).equals(String.valueOf(before + 1)));
        assertEquals(before + 1, serverDetail(3).getSectionList().get(2).getLikeNum());
        row(a, 2).findViewById(R.id.btnLike).performClick();
        AppTestSupport.waitFor("unlike", () -> text(row(a, 2), R.id.btnLike).equals(String.valueOf(before)));
        assertEquals(before, serverDetail(3).getSectionList().get(2).getLikeNum());
    }

    @Test
    public void commentGoesToTheSectionOnScreenAndEmptyInputSendsNothing() {
        ArticleDetailActivity a = open(3).get();
        a.mListView.setSelection(2);
        AppTestSupport.waitFor("hint of section 2", () -> "评论第2话".equals(String.valueOf(a.mEditTextInputComment.getHint())));
        click(a.findViewById(R.id.btnSendComment));
        type(a, a.mEditTextInputComment, "风真大");
        click(a.findViewById(R.id.btnSendComment));
        AppTestSupport.waitFor("input cleared", () -> a.mEditTextInputComment.getText().length() == 0);
        List<ArticleSectionComment> shown = a.mArticleListDetailAdapter.getItem(1).getCommentList();
        assertEquals("风真大", shown.get(shown.size() - 1).getContent());
        assertEquals("风真大", text(row(a, 1), R.id.textViewCommentContent));
        int uid = HuatiApp.getSharePrefUtil().getUserId();
        long mine = serverDetail(3).getSectionList().get(1).getCommentList().stream()
                .filter(c -> c.getCommentatorId() == uid).count();
        assertEquals(1, mine);
    }

    @Test
    public void leavingSendsTheVisitAndReopeningResumesAtThatSection() {
        ActivityController<ArticleDetailActivity> c = open(3);
        c.get().mListView.setSelection(3);
        AppTestSupport.waitFor("hint of section 3", () -> "评论第3话".equals(String.valueOf(c.get().mEditTextInputComment.getHint())));
        int before = AppTestSupport.server().counts().get("visit").size();
        c.pause().stop().destroy();
        AppTestSupport.waitFor("visit count", () -> AppTestSupport.server().counts().get("visit").size() > before);
        Map<String, String> visit = AppTestSupport.server().counts().get("visit").get(before);
        assertEquals("3", visit.get("content_id"));
        assertEquals("3", visit.get("current_section_num"));
        assertTrue(Integer.parseInt(visit.get("visit_time")) >= 0);

        ArticleDetailActivity again = open(3).get();
        AppTestSupport.waitFor("resumed hint", () -> "评论第3话".equals(String.valueOf(again.mEditTextInputComment.getHint())));
    }

    @Test
    public void shareSendsToWechatFriendAndTimelineAndCountsIt() {
        ArticleDetailActivity a = open(1).get();
        ArticleDetailInfo server = serverDetail(1);
        for (int[] choice : new int[][]{{R.id.btnShareWechat, SendMessageToWX.Req.WXSceneSession, 1},
                {R.id.btnShareWechatTimeline, SendMessageToWX.Req.WXSceneTimeline, 2}}) {
            click(a.findViewById(R.id.btnShare));
            assertEquals(View.VISIBLE, a.mBackgroundMask.getVisibility());
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            int sent = WXAPIFactory.getSentRequests().size();
            int counted = AppTestSupport.server().counts().get("share").size();
            popup.getContentView().findViewById(choice[0]).performClick();
            List<BaseReq> reqs = WXAPIFactory.getSentRequests();
            assertEquals(sent + 1, reqs.size());
            SendMessageToWX.Req req = (SendMessageToWX.Req) reqs.get(reqs.size() - 1);
            assertEquals(choice[1], req.scene);
            assertEquals(choice[1] == 0 ? server.getShareInfo().weixin_friend.share_title
                    : server.getShareInfo().weixin_timeline.share_title, req.message.title);
            assertEquals(server.getShareInfo().weixin_friend.share_url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            AppTestSupport.waitFor("share count", () -> AppTestSupport.server().counts().get("share").size() > counted);
            Map<String, String> count = AppTestSupport.server().counts().get("share").get(counted);
            assertEquals("1", count.get("content_id"));
            assertEquals(String.valueOf(choice[2]), count.get("share_type"));
            popup.dismiss();
            assertEquals(View.GONE, a.mBackgroundMask.getVisibility());
        }
    }

    @Test
    public void sectionCommentButtonLinksAndPicturesOpenTheirScreens() {
        ArticleDetailActivity a = open(1).get();
        ((ViewGroup) row(a, 0).findViewById(R.id.imageContainer)).getChildAt(0).performClick();
        Intent pictures = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(serverDetail(1).getSectionList().get(0).getPicList().get(0).getBigPic(),
                pictures.getStringArrayListExtra("urls").get(0));

        View second = row(a, 1);
        TextView summary = second.findViewById(R.id.textViewMainText);
        Spanned text = (Spanned) summary.getText();
        text.getSpans(0, text.length(), MyClickableSpan.class)[0].onClick(summary);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").endsWith("/article/2.html"));
        assertEquals(1L, link.getLongExtra("contentId", 0));

        click(second.findViewById(R.id.btnComment));
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(SectionCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1L, comments.getLongExtra("content_id", 0));
        SectionCommentActivity opened = started(Robolectric.buildActivity(SectionCommentActivity.class, comments)).get();
        assertEquals("评论第2话", String.valueOf(opened.mEditTextInputComment.getHint()));
    }
}
