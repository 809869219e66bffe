/*
 * Drives ArticleDetailActivity against the local API server. Each test starts MainActivity through
 * startMain, waits for registration, then opens the detail screen with an explicit Param and
 * checks what it shows against what the server returns for the same user. The static helpers keep
 * every controller a test started in STARTED, so tearDown can destroy them in reverse order and
 * take them off the shared EventBus. Server state is read directly with http rather than through
 * the app. The server's counts() lists the visit and share calls it received as maps of their
 * parameters.
 */
package com.dorvabex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dorvabex.app.AppTestSupport.click;
import static com.dorvabex.app.AppTestSupport.http;
import static com.dorvabex.app.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    // Helpers, also used by the other screen tests.

    /** Screens a test started: they stay registered on the process-wide EventBus until destroyed. */
    static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /**
     * The controller is recorded before setup, so even a screen whose creation throws is still
     * reached by destroyAll. The intent may be null, as startMain passes.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        STARTED.add(c);
        return c.setup().get();
    }

    /** Starts the main screen (windows in touch mode, as after a tap) and waits for the new user. */
    public static MainActivity startMain() {
        // Resets process-wide state before any screen exists, so the new screen subscribes to a
        // fresh EventBus and the DatabaseManager is bound to this test's provider.
        AppTestSupport.freshProcess();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = start(MainActivity.class, null);
        // The wait ends only once a positive user id is stored, which every later call made as
        // this user relies on.
        waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        return main;
    }

    /** Starts the screen that the given one asked for. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Takes the next intent the given screen started. If it started none, the intent is null
        // and the screen is built without one.
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    public static void destroy(Activity a) {
        for (ActivityController<?> c : STARTED) {
            // Matches by identity and skips screens already destroyed. A test can destroy a screen
            // and then tearDown calls destroy on it again, and this check keeps the lifecycle from
            // running a second time.
            if (c.get() == a && !a.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    public static void destroyAll() {
        // Walks backwards, so screens started later, which were launched from earlier ones, are
        // destroyed first.
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            destroy(STARTED.get(i).get());
        }
        // STARTED is static and would otherwise carry this test's controllers into the next test.
        STARTED.clear();
    }

    static ArticleDetailInfo serverDetail(long contentId) {
        // Asks the server for the detail as the current user, so per-user fields such as
        // getIsCollect reflect what that user did through the app.
        return http(API.getArticleDetail(HuatiApp.getSharePrefUtil().getUserId(), contentId), null, ArticleDetailRequest.class).getContent();
    }

    /** The user taps the input (it takes the focus, which Robolectric tracks itself) and types. */
    static void type(Activity a, EditText input, String text) {
        input.requestFocus();
        shadowOf(a).setCurrentFocus(input);
        input.setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int iconOf(ImageButton b) {
        // Reads the resource id the drawable was created from, so an icon swap can be detected
        // without comparing images.
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    /** Taps one of the share popup's buttons and returns the request sent to WeChat. */
    static SendMessageToWX.Req share(Activity a, View mask, int button) {
        // The tap opens the popup and shows the mask, which must be visible before a choice is
        // made.
        click(a.findViewById(R.id.btnShare));
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The application's latest popup window is the share popup, since the tap above is the
        // last thing that opened one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The count is taken before the tap, so the new request is found at this index even when
        // earlier shares in the same test left requests in the list.
        int sent = WXAPIFactory.getSentRequests().size();
        popup.getContentView().findViewById(button).performClick();
        // The popup is dismissed by hand, and the mask must be gone afterwards, so dismissal is
        // what hides the mask again.
        popup.dismiss();
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(sent + 1, WXAPIFactory.getSentRequests().size());
        // The cast expects the share to send a SendMessageToWX.Req; any other request type fails
        // the test here.
        return (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(sent);
    }

    /** Taps both share buttons of a screen whose article detail is not in: nothing goes to WeChat. */
    static void shareBeforeTheDetail(Activity a) {
        click(a.findViewById(R.id.btnShare));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int sent = WXAPIFactory.getSentRequests().size();
        // Both buttons are tapped while the detail has not arrived, and an unchanged count shows
        // that neither sent a request.
        popup.getContentView().findViewById(R.id.btnShareWechat).performClick();
        popup.getContentView().findViewById(R.id.btnShareWechatTimeline).performClick();
        assertEquals(sent, WXAPIFactory.getSentRequests().size());
    }

    /**
     * The main screen opened in setUp. Each detail screen is launched from it, and the started
     * intent is read back from it.
     */
    private MainActivity mMain;

    @Before
    public void setUp() {
        mMain = startMain();
    }

    @After
    public void tearDown() {
        // Destroys every started screen so none of them keeps acting on the next test's state.
        destroyAll();
    }

    private ArticleDetailActivity open(long contentId) {
        // launch only asks for the screen. startNext then builds it from the intent that mMain
        // recorded.
        ArticleDetailActivity.launch(mMain, new ArticleDetailActivity.Param(contentId, "#FFFFFF", "#E57373"));
        ArticleDetailActivity a = startNext(mMain, ArticleDetailActivity.class);
        // Rows appear only after the server's detail answer has been handled on the main looper,
        // which waitFor keeps running.
        waitFor("sections", () -> a.mArticleListDetailAdapter.getCount() > 0);
        return a;
    }

    /** A freshly bound row of the section at adapter index i, with the adapter's listeners. */
    static View row(ArticleDetailActivity a, int i) {
        // Passing null as convertView binds a new row on each call, so a row taken after a change
        // shows the adapter's current data rather than a stale view.
        return a.mArticleListDetailAdapter.getView(i, null, a.mListView);
    }

    private static String hint(ArticleDetailActivity a) {
        // String.valueOf turns a null hint into the text "null" instead of throwing.
        return String.valueOf(a.mEditTextInputComment.getHint());
    }

    @Test
    public void showsHeaderAndSectionsFromTheServer() {
        ArticleDetailActivity a = open(1);
        assertEquals("地铁末班车", text(a.mHeaderView, R.id.textViewMainText));
        // The follow count is read back from the server rather than fixed, since the server
        // outlives a single test.
        assertEquals(serverDetail(1).getFollowNum() + "人跟踪", text(a.mHeaderView, R.id.textViewFollowNum));
        assertEquals("林间小鹿", text(a.mHeaderView, R.id.textViewUsername));
        assertEquals("共2话", a.mTextViewTopBarTitle.getText().toString());
        assertEquals(2, a.mArticleListDetailAdapter.getCount());
        List<ArticleSectionComment> comments = serverDetail(1).getSectionList().get(0).getCommentList();
        // The row shows the last comment of section 0, so the expected text is the final element
        // of the server's comment list.
        assertEquals(comments.get(comments.size() - 1).getContent(), text(row(a, 0), R.id.textViewCommentContent));
        // The surrounding spaces are compared as they are, so the adapter must keep the content
        // item's text untouched.
        assertEquals(" 那首歌 ", a.mArticleListDetailAdapter.getItem(1).getContent().get(1).getContent());
    }

    @Test
    public void followChangesTheIconAndTheServerState() {
        ArticleDetailActivity a = open(4);
        // Article 4 starts unfollowed for this user. The two taps bring it back to 0, leaving the
        // server as the test found it.
        assertEquals(0, serverDetail(4).getIsCollect());
        click(a.mBtnFollow);
        // The icon is waited for first. Once it has changed, the server is read to confirm its
        // state matches.
        waitFor("followed icon", () -> iconOf(a.mBtnFollow) == R.drawable.icon_btn_follow_selected);
        assertEquals(1, serverDetail(4).getIsCollect());
        click(a.mBtnFollow);
        waitFor("unfollowed icon", () -> iconOf(a.mBtnFollow) == R.drawable.icon_btn_follow);
        assertEquals(0, serverDetail(4).getIsCollect());
    }

    @Test
    public void likeCountsUpAndDownAfterTheServerAccepts() {
        ArticleDetailActivity a = open(3);
        // The third section's like count is read from the adapter, so the test does not depend on
        // likes made earlier.
        int before = a.mArticleListDetailAdapter.getItem(2).getLikeNum();
        // The first tap adds a like and the second removes it. For example, from 5 the button
        // shows 6, then 5 again.
        for (int expected : new int[]{before + 1, before}) {
            // A fresh row is bound for each tap, so the click goes to a button wired to the
            // adapter's current item.
            click(row(a, 2).findViewById(R.id.btnLike));
            waitFor("like count", () -> text(row(a, 2), R.id.btnLike).equals(String.valueOf(expected)));
            assertEquals(expected, serverDetail(3).getSectionList().get(2).getLikeNum());
        }
    }

    @Test
    public void commentGoesToTheSectionOnScreenAndEmptyInputSendsNothing() {
        ArticleDetailActivity a = open(3);
        // List position 2 counts the header at 0, so it is adapter item 1, the second section. The
        // comment is checked there below.
        a.mListView.setSelection(2);
        waitFor("hint of section 2", () -> hint(a).equals("评论第2话"));
        // This send goes out with the input empty. The single matching server comment checked at
        // the end proves that it sent nothing.
        click(a.findViewById(R.id.btnSendComment));
        type(a, a.mEditTextInputComment, "风真大");
        click(a.findViewById(R.id.btnSendComment));
        // A cleared input marks that the app has handled the send.
        waitFor("input cleared", () -> a.mEditTextInputComment.getText().length() == 0);
        List<ArticleSectionComment> shown = a.mArticleListDetailAdapter.getItem(1).getCommentList();
        assertEquals("风真大", shown.get(shown.size() - 1).getContent());
        assertEquals("风真大", text(row(a, 1), R.id.textViewCommentContent));
        int uid = HuatiApp.getSharePrefUtil().getUserId();
        // Exactly one comment by this user is in that section: the empty send added none and the
        // typed one added one.
        assertEquals(1, serverDetail(3).getSectionList().get(1).getCommentList().stream()
                .filter(c -> c.getCommentatorId() == uid).count());
    }

    @Test
    public void leavingSendsTheVisitAndReopeningResumesAtThatSection() {
        ArticleDetailActivity a = open(3);
        // With the header at position 0, position 3 is the third section, the number the visit
        // must carry.
        a.mListView.setSelection(3);
        waitFor("hint of section 3", () -> hint(a).equals("评论第3话"));
        // Snapshot of the visit calls before leaving. Its size is the index at which the new call
        // appears.
        List<Map<String, String>> visits = AppTestSupport.server().counts().get("visit");
        // Destroying the screen is what sends the visit.
        destroy(a);
        waitFor("visit count", () -> AppTestSupport.server().counts().get("visit").size() > visits.size());
        Map<String, String> visit = AppTestSupport.server().counts().get("visit").get(visits.size());
        assertEquals("3", visit.get("content_id"));
        assertEquals("3", visit.get("current_section_num"));
        // Only a non-negative value is required, since the visit time depends on how long the test
        // ran.
        assertTrue(Integer.parseInt(visit.get("visit_time")) >= 0);
        ArticleDetailActivity again = open(3);
        // The reopened screen shows the hint of section 3 again, so it came back at the section
        // where it was left.
        waitFor("resumed at section 3", () -> hint(again).equals("评论第3话"));
    }

    @Test
    public void shareSendsToWechatFriendAndTimelineAndCountsIt() {
        ArticleDetailActivity a = open(1);
        ArticleDetailInfo server = serverDetail(1);
        // Each row holds the button id, the expected WeChat scene, and the share type to be
        // counted: 1 for a friend, 2 for the timeline.
        int[][] choices = {{R.id.btnShareWechat, SendMessageToWX.Req.WXSceneSession, 1}, {R.id.btnShareWechatTimeline, SendMessageToWX.Req.WXSceneTimeline, 2}};
        for (int[] choice : choices) {
            int counted = AppTestSupport.server().counts().get("share").size();
            SendMessageToWX.Req req = share(a, a.mBackgroundMask, choice[0]);
            assertEquals(choice[1], req.scene);
            // The title comes from the friend or timeline share info that matches the share type.
            // The URL is compared with the friend's for both choices.
            assertEquals((choice[2] == 1 ? server.getShareInfo().weixin_friend : server.getShareInfo().weixin_timeline).share_title, req.message.title);
            assertEquals(server.getShareInfo().weixin_friend.share_url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // Only calls made after the count taken before this share are searched, so the first
            // round's call cannot satisfy the second.
            waitFor("share count", () -> AppTestSupport.server().counts().get("share").stream().skip(counted)
                    .anyMatch(c -> "1".equals(c.get("content_id")) && String.valueOf(choice[2]).equals(c.get("share_type"))));
        }
    }

    @Test
    public void shareDoesNothingBeforeTheShareInfoArrives() {
        // the server answers nobody while its lock is held
        synchronized (AppTestSupport.server()) {
            // The screen is built and both buttons are tapped inside the block, so every tap
            // happens before the detail request can be answered. The lock is released at the
            // block's end.
            ArticleDetailActivity.launch(mMain, new ArticleDetailActivity.Param(1, "#FFFFFF", "#E57373"));
            shareBeforeTheDetail(startNext(mMain, ArticleDetailActivity.class));
        }
    }

    @Test
    public void theDetailWithItsSectionsCommentsAndPicturesGoesThroughAParcel() {
        ArticleDetailInfo detail = serverDetail(1);
        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        // Rewinds the parcel, so reading starts where writing began rather than at the end of what
        // was written.
        parcel.setDataPosition(0);
        ArticleDetailInfo copy = ArticleDetailInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ArticleSection section = detail.getSectionList().get(0);
        ArticleSection copied = copy.getSectionList().get(0);
        // One field from each nested list (sections, their content, pictures and comments) plus
        // the share info shows that each nested type is written and read in step.
        assertEquals(detail.getSectionList().size(), copy.getSectionList().size());
        assertEquals(section.getContent().get(0).getContent(), copied.getContent().get(0).getContent());
        assertEquals(section.getPicList().get(0).getBigPic(), copied.getPicList().get(0).getBigPic());
        assertEquals(section.getCommentList().get(0).getContent(), copied.getCommentList().get(0).getContent());
        assertEquals(detail.getShareInfo().weixin_friend.share_url, copy.getShareInfo().weixin_friend.share_url);
    }

    @Test
    public void sectionCommentButtonLinksAndPicturesOpenTheirScreens() {
        ArticleDetailActivity a = open(1);
        ((ViewGroup) row(a, 0).findViewById(R.id.imageContainer)).getChildAt(0).performClick();
        Intent pictures = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(serverDetail(1).getSectionList().get(0).getPicList().get(0).getBigPic(), pictures.getStringArrayListExtra("urls").get(0));

        View second = row(a, 1);
        TextView summary = second.findViewById(R.id.textViewMainText);
        Spanned text = (Spanned) summary.getText();
        // The span's onClick is called directly rather than through a touch on the text. The first
        // clickable span links to article 2.
        text.getSpans(0, text.length(), MyClickableSpan.class)[0].onClick(summary);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").endsWith("/article/2.html"));
        // The link intent carries the id of the screen's own article, 1, not that of the linked
        // page.
        assertEquals(1L, link.getLongExtra("contentId", 0));

        // The second section's comment button opens SectionCommentActivity for the same article,
        // with the hint naming that section.
        click(second.findViewById(R.id.btnComment));
        SectionCommentActivity comments = startNext(a, SectionCommentActivity.class);
        assertEquals(1, comments.mContentId);
        assertEquals("评论第2话", String.valueOf(comments.mEditTextInputComment.getHint()));
    }
}
