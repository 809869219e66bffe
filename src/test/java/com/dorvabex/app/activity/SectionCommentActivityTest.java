/*
 * Tests SectionCommentActivity, reached the way a user reaches it: main screen, then article 1,
 * then the first section row's comment button. Each test compares the screen's adapter with the
 * server's comment list for that section, read through serverDetail. The tests cover showing the
 * comments, surviving recreation from state passed through a real Parcel, liking a comment, and
 * replying. send is the common path for the reply tests: it types, sends and waits, then checks
 * both the adapter and the server before returning the stored comment.
 */
package com.dorvabex.app.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.network.model.ArticleSectionComment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.dorvabex.app.AppTestSupport.click;
import static com.dorvabex.app.AppTestSupport.waitFor;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SectionCommentActivityTest {

    private ArticleDetailActivity mArticle;
    private SectionCommentActivity mScreen;

    /** Opens article 1 from the main screen and its first section's comments from the article. */
    @Before
    public void setUp() {
        // Article 1 is used as the test server serves it. Setup waits for its sections before
        // tapping the first row's comment button.
        MainActivity main = startMain();
        ArticleDetailActivity.launch(main, new ArticleDetailActivity.Param(1, "#FFFFFF", "#E57373"));
        mArticle = startNext(main, ArticleDetailActivity.class);
        waitFor("sections", () -> mArticle.mArticleListDetailAdapter.getCount() > 0);
        click(row(mArticle, 0).findViewById(R.id.btnComment));
        mScreen = startNext(mArticle, SectionCommentActivity.class);
    }

    @After
    public void tearDown() {
        destroyAll();
    }

    /**
     * Reads the comment list of section 0 of article 1 from the server as the current user. The
     * order is the server's, and the newest comment is last.
     */
    private static List<ArticleSectionComment> serverComments() {
        return serverDetail(1).getSectionList().get(0).getCommentList();
    }

    /**
     * Builds row i's view through the adapter, with the refreshable ListView as parent, and
     * returns its like button.
     */
    private TextView likeButton(int i) {
        return mScreen.mAdapter.getView(i, null, mScreen.mListView.getRefreshableView()).findViewById(R.id.btnLike);
    }

    /** Sends text and returns the comment the server stored for it. */
    private ArticleSectionComment send(String text) {
        // The count before sending gives both the expected new count and the index where the new
        // comment must appear.
        int before = mScreen.mAdapter.getCount();
        type(mScreen, mScreen.mEditTextInputComment, text);
        shadowOf(mScreen).setCurrentFocus(null); // by the answer nothing holds the focus
        click(mScreen.findViewById(R.id.btnSendComment));
        // The input is cleared only after a successful send, so the checks below run after the
        // server's answer.
        waitFor("sent", () -> mScreen.mEditTextInputComment.getText().length() == 0);
        assertEquals(before + 1, mScreen.mAdapter.getCount());
        ListView list = mScreen.mListView.getRefreshableView();
        // The ListView's own count equals its adapter's count only after the change was announced
        // to it, so a row added without notifying the list fails here.
        assertEquals(list.getAdapter().getCount(), list.getCount()); // the list was told of the new row
        assertEquals(text, mScreen.mAdapter.getItem(before).getContent());
        List<ArticleSectionComment> server = serverComments();
        // The last server comment is the one just sent. It is returned so callers can check its
        // receiver and commentator.
        assertEquals(text, server.get(server.size() - 1).getContent());
        return server.get(server.size() - 1);
    }

    @Test
    public void showsTheSectionsComments() {
        List<ArticleSectionComment> server = serverComments();
        assertEquals(server.size(), mScreen.mAdapter.getCount());
        assertEquals(server.get(0).getContent(), mScreen.mAdapter.getItem(0).getContent());
        assertEquals("评论第1话", String.valueOf(mScreen.mEditTextInputComment.getHint()));
    }

    @Test
    public void aRecreatedScreenKeepsItsSectionThroughTheParcelOfItsState() {
        // Finds, among the controllers in STARTED, the one that built the screen under test.
        ActivityController<?> controller = STARTED.stream().filter(c -> c.get() == mScreen).findFirst().get();
        Bundle state = new Bundle();
        // The saved Bundle is written into a Parcel and read back, so the restored state holds
        // only what survives parcelling, not the same in-memory objects.
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // The new screen uses the old intent and is added to STARTED alongside the other
        // controllers.
        ActivityController<SectionCommentActivity> again = Robolectric.buildActivity(SectionCommentActivity.class, mScreen.getIntent());
        STARTED.add(again);
        // setup(restored) hands the parcelled state to the new activity as it is created, so the
        // checks below show what it rebuilt from that state.
        SectionCommentActivity screen = again.setup(restored).get();
        assertEquals(serverComments().size(), screen.mAdapter.getCount());
        assertEquals(serverComments().get(0).getContent(), screen.mAdapter.getItem(0).getContent());
        assertEquals("评论第1话", String.valueOf(screen.mEditTextInputComment.getHint()));
    }

    @Test
    public void likeCountsUpAfterTheServerAccepts() {
        // The count before the click comes from the adapter. After the click the button must show
        // one more, and the server must mark the comment liked with the same count.
        int before = mScreen.mAdapter.getItem(0).getLikeNum();
        click(likeButton(0));
        waitFor("like", () -> likeButton(0).getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(1, serverComments().get(0).getIsLike());
        assertEquals(before + 1, serverComments().get(0).getLikeNum());
    }

    @Test
    public void tappedCommentIsRepliedToItsAuthorThenSendGoesToTheSection() {
        ListView list = mScreen.mListView.getRefreshableView();
        ArticleSectionComment tapped = mScreen.mAdapter.getItem(0);
        // Position getHeaderViewsCount() is the first comment row after the list's headers, which
        // is adapter item 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("回复 " + tapped.getCommentatorNickName(), String.valueOf(mScreen.mEditTextInputComment.getHint()));
        // The reply is stored with the tapped comment's author as receiver.
        assertEquals(tapped.getCommentatorId(), send("他后来去哪了").getReceiverId());
        // The send right after a reply is a plain section comment with receiver 0, so the reply
        // target does not carry over to the next send.
        ArticleSectionComment plain = send("谢谢");
        assertEquals(0, plain.getReceiverId());
        assertEquals(HuatiApp.getSharePrefUtil().getUserId(), plain.getCommentatorId());
        // The article screen's first row now shows "谢谢", the latest comment sent from this screen.
        assertEquals("谢谢", text(row(mArticle, 0), R.id.textViewCommentContent));
    }
}
