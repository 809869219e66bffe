package com.dorvabex.app.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvabex.app.AppTestSupport;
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

import java.util.ArrayList;
import java.util.List;

import static com.dorvabex.app.activity.ArticleDetailActivityTest.click;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.serverDetail;
import static com.dorvabex.app.activity.ArticleDetailActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SectionCommentActivityTest {

    private final List<ActivityController<?>> mStarted = new ArrayList<>();
    private ArticleDetailActivity mArticle;
    private SectionCommentActivity mScreen;

    /** Opens article 1 from the main screen and its first section's comments from the article. */
    @Before
    public void setUp() {
        AppTestSupport.server();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = started(Robolectric.buildActivity(MainActivity.class)).get();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        ArticleDetailActivity.launch(main, new ArticleDetailActivity.Param(1, "#FFFFFF", "#E57373"));
        mArticle = started(Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(main).getNextStartedActivity())).get();
        AppTestSupport.waitFor("sections", () -> mArticle.mArticleListDetailAdapter.getCount() > 0);
        click(mArticle.mArticleListDetailAdapter.getView(0, null, mArticle.mListView).findViewById(R.id.btnComment));
        Intent intent = shadowOf(mArticle).getNextStartedActivity();
        mScreen = started(Robolectric.buildActivity(SectionCommentActivity.class, intent)).get();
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

    private static List<ArticleSectionComment> serverComments() {
        return serverDetail(1).getSectionList().get(0).getCommentList();
    }

    private TextView likeButton(int i) {
        return mScreen.mAdapter.getView(i, null, mScreen.mListView.getRefreshableView()).findViewById(R.id.btnLike);
    }

    /** Sends text and returns the comment the server stored for it. */
    private ArticleSectionComment send(String text) {
        int before = mScreen.mAdapter.getCount();
        type(mScreen, mScreen.mEditTextInputComment, text);
        click(mScreen.findViewById(R.id.btnSendComment));
        AppTestSupport.waitFor("sent", () -> mScreen.mEditTextInputComment.getText().length() == 0);
        assertEquals(before + 1, mScreen.mAdapter.getCount());
        assertEquals(text, mScreen.mAdapter.getItem(before).getContent());
        List<ArticleSectionComment> server = serverComments();
        ArticleSectionComment stored = server.get(server.size() - 1);
        assertEquals(text, stored.getContent());
        return stored;
    }

    @Test
    public void showsTheSectionsComments() {
        List<ArticleSectionComment> server = serverComments();
        assertEquals(server.size(), mScreen.mAdapter.getCount());
        assertEquals(server.get(0).getContent(), mScreen.mAdapter.getItem(0).getContent());
        assertEquals("评论第1话", String.valueOf(mScreen.mEditTextInputComment.getHint()));
        assertEquals(1, mScreen.mContentId);
    }

    @Test
    public void likeCountsUpAfterTheServerAccepts() {
        int before = mScreen.mAdapter.getItem(0).getLikeNum();
        click(likeButton(0));
        AppTestSupport.waitFor("like", () -> likeButton(0).getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(1, serverComments().get(0).getIsLike());
        assertEquals(before + 1, serverComments().get(0).getLikeNum());
    }

    @Test
    public void sendAppendsTheCommentToTheSectionAndTheArticle() {
        ArticleSectionComment stored = send("我也坐过末班车");
        assertEquals(0, stored.getReceiverId());
        assertEquals(HuatiApp.getSharePrefUtil().getUserId(), stored.getCommentatorId());
        TextView shown = mArticle.mArticleListDetailAdapter.getView(0, null, mArticle.mListView).findViewById(R.id.textViewCommentContent);
        assertEquals("我也坐过末班车", shown.getText().toString());
    }

    @Test
    public void tappedCommentIsRepliedToItsAuthorOnce() {
        ListView list = mScreen.mListView.getRefreshableView();
        ArticleSectionComment tapped = mScreen.mAdapter.getItem(0);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("回复 " + tapped.getCommentatorNickName(), String.valueOf(mScreen.mEditTextInputComment.getHint()));
        assertEquals(tapped.getCommentatorId(), send("他后来去哪了").getReceiverId());
        assertEquals(0, send("谢谢").getReceiverId());
    }
}
