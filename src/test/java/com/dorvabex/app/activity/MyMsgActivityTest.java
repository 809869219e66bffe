/*
 * Checks that MyMsgActivity lists other readers' comments on the user's own article. MainActivity
 * registers the user, then the test publishes an article over HTTP and has a second registered
 * user post six comments on its first section. The screen is built from the intent
 * MyMsgActivity.launch records on the main screen. The test checks newest-first paging, that a row
 * tap opens ArticleDetailActivity for the article, and that a reply is addressed to the chosen
 * comment's author. The server's article detail is read back through sections to confirm what was
 * stored.
 */
package com.dorvabex.app.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.CommentToMeItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static com.dorvabex.app.AppTestSupport.click;
import static com.dorvabex.app.AppTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMsgActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the state freshProcess sets up.
        AppTestSupport.freshProcess();
    }

    @Test
    public void listsCommentsToMeInPagesOpensTheArticleAndRepliesToTheChosenComment() throws Exception {
        // The main screen is built first, and the wait below polls until registration has stored a
        // positive user id in shared preferences.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        int me = HuatiApp.getSharePrefUtil().getUserId();
        // my article, and another reader's six comments on it (more than one page of five)
        long contentId = http(API.getPublishContentUrl(), "user_id=" + me + "&content_id=0&tag_id=4&title=Mine&content=")
                .getAsJsonObject("content").get("content_id").getAsLong();
        // Comments attach to a section, so the first entry of the detail's section_list supplies
        // the section id the comments are posted to.
        int sectionId = sections(contentId).get(0).getAsJsonObject().get("section_id").getAsInt();
        // A second user with a random uuid writes the comments, so each of them has a commentator
        // other than me and appears as a comment to me.
        JsonObject reader = http(API.getRegisterUrl(), "uuid=" + UUID.randomUUID()).getAsJsonObject("content");
        int readerId = reader.get("user_id").getAsInt();
        // receiver_id=0 posts each comment to the section itself. Six of them exceed a page of
        // five, so the screen has to fetch a second page.
        for (int i = 1; i <= 6; i++) {
            http(API.getCommentUrl(), "user_id=" + readerId + "&content_id=" + contentId + "&section_id=" + sectionId
                    + "&receiver_id=0&comment_content=c" + i);
        }

        // launch only records an intent on the main activity. The next line takes that intent from
        // the shadow and builds the activity from it.
        MyMsgActivity.launch(main);
        MyMsgActivity msg = Robolectric.buildActivity(MyMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) msg.findViewById(R.id.listview)).getRefreshableView();
        AppTestSupport.waitFor("both pages", () -> list.getCount() == 7); // six comments and the loading footer
        // c6 at position 0 and c1 at position 5 show the list runs newest first across both pages.
        assertEquals("c6", ((CommentToMeItem) list.getItemAtPosition(0)).getCommentContent());
        assertEquals("c1", ((CommentToMeItem) list.getItemAtPosition(5)).getCommentContent());

        // The article opens with an ArticleDetailActivity.Param stored under the "home_item"
        // extra, and its content id must be this article's.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(msg).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(contentId, ((ArticleDetailActivity.Param) opened.getExtras().getParcelable("home_item")).getContentId());

        EditText input = (EditText) msg.findViewById(R.id.inputComment);
        // This first send happens before any comment is chosen. The single toast and the seven
        // stored comments checked later show it produced neither a toast nor a comment.
        input.setText("before choosing");
        click(msg.findViewById(R.id.btnSendComment));
        // Tapping a row's own comment button chooses that comment, and the hint switches to "回复 "
        // plus the commenter's nickname from registration.
        click(list.getChildAt(0).findViewById(R.id.btnComment));
        assertEquals("回复 " + reader.get("nickname").getAsString(), input.getHint().toString());
        // Robolectric's Activity.getCurrentFocus answers only what a test set; Android answers the
        // focused input
        assertTrue(input.isFocused());
        shadowOf(msg).setCurrentFocus(input);
        input.setText("thanks");
        click(msg.findViewById(R.id.btnSendComment));
        // The input is cleared once the reply has gone through, so waiting for it ties the checks
        // below to the server's answer.
        AppTestSupport.waitFor("the reply", () -> input.getText().length() == 0);
        // the send before choosing sent nothing (it would have failed with a toast)
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());

        // Seven comments are the six from the reader plus my reply, which is last at index 6. Its
        // receiver_id being the reader's id proves it went to the chosen comment's author.
        JsonArray comments = sections(contentId).get(0).getAsJsonObject().getAsJsonArray("comment_list");
        assertEquals(7, comments.size());
        JsonObject reply = comments.get(6).getAsJsonObject();
        assertEquals(me, reply.get("commentator_id").getAsInt());
        assertEquals(readerId, reply.get("receiver_id").getAsInt());
        assertEquals("thanks", reply.get("content").getAsString());
        // The main screen was set up by this test itself, so the test also takes it down.
        mainController.pause().stop().destroy();
    }

    /**
     * Reads the article detail as the stored user and returns its section_list. Each section
     * carries its own comment_list.
     */
    private static JsonArray sections(long contentId) {
        return http(API.getArticleDetail(HuatiApp.getSharePrefUtil().getUserId(), contentId), null)
                .getAsJsonObject("content").getAsJsonArray("section_list");
    }
}
