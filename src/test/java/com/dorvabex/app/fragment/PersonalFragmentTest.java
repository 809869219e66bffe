/*
 * Robolectric tests for the main screen's personal tab. setUp starts the main activity after
 * resetting process state and waits until registration stores a positive user id. It then taps the
 * third tab and drains the main looper so the tab's views exist. Tests read labels through text,
 * check image loading through loaded, which looks at the image loader's memory cache, and build
 * the screens the buttons start from the captured intents. Server state is set up or read back
 * over HTTP, and the sign-in test restarts the activity to check that the signed-in name persists.
 */
package com.dorvabex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.ArticleDetailActivity;
import com.dorvabex.app.activity.MainActivity;
import com.dorvabex.app.activity.MyArticlesActivity;
import com.dorvabex.app.activity.MyFollowedActivity;
import com.dorvabex.app.activity.MyMsgActivity;
import com.dorvabex.app.activity.PersonalArticleDetailActivity;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.UpdateMyMsgNotificationCountEvent;
import com.dorvabex.app.network.model.HomeItem;
import com.dorvabex.app.utils.Misc;
import com.dorvabex.app.view.BadgeView;
import com.dorvabex.app.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dorvabex.app.AppTestSupport.click;
import static com.dorvabex.app.AppTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /**
     * The sign-in test replaces both fields when it restarts the activity, so tearDown always
     * destroys the current one.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    @Before
    public void setUp() {
        AppTestSupport.freshProcess();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        // A positive user id shows that registration has finished. Later requests in the tests
        // post this id.
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        click(((ViewGroup) mMain.findViewById(R.id.tabHost)).getChildAt(2));
        // Runs the queued main-thread work from the tab click so the tab's views are in place
        // before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    @Test
    public void showsVersionStoredNameAndAvatarWhenLoggedOut() {
        // The version label is "v" followed by the version name.
        assertEquals("v" + Misc.getVersionName(), text(R.id.textVersion));
        assertEquals("点击头像微信登录", text(R.id.textViewUserName));
        // While signed out, the second name field shows the stored nickname.
        assertEquals(HuatiApp.getSharePrefUtil().getUserNickname(), text(R.id.textViewTempUserName));
        String avatar = HuatiApp.getSharePrefUtil().getUserAvatar();
        AppTestSupport.waitFor("the avatar", () -> loaded(avatar));
    }

    @Test
    public void avatarTapSignsInWithWechatAndShowsTheNewName() throws Exception {
        click(mMain.findViewById(R.id.userHead));
        // The sign-in start is recorded on the application's shadow rather than on the main
        // activity.
        Intent fromWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), fromWechat.getComponent().getClassName());
        // Building the entry screen from the intent runs the sign-in, and the screen finishes
        // itself afterwards.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup().get();
        assertTrue(entry.isFinishing());

        // The label changes only after the sign-in completes, so it is polled. Only the prefix is
        // checked because the full name is not known in advance.
        AppTestSupport.waitFor("the WeChat name", () -> text(R.id.textViewUserName).startsWith("微信用户"));
        String name = text(R.id.textViewUserName);
        assertEquals(name, HuatiApp.getSharePrefUtil().getUserNickname());
        AppTestSupport.waitFor("the WeChat avatar", () -> loaded(HuatiApp.getSharePrefUtil().getUserAvatar()));
        AppTestSupport.waitFor("the server's user info", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // registering this device again answers the server's record of the user
        JsonObject user = http(API.getRegisterUrl(), "uuid=" + Misc.getMyUUID()).getAsJsonObject("content");
        // The server's record must match the stored id, name and avatar.
        assertEquals(String.valueOf(HuatiApp.getSharePrefUtil().getUserId()), user.get("user_id").getAsString());
        assertEquals(name, user.get("nickname").getAsString());
        assertEquals(HuatiApp.getSharePrefUtil().getUserAvatar(), user.get("avatar").getAsString());
        assertEquals(1, user.get("is_login").getAsInt());

        // the login is kept: the next start shows the WeChat name as the signed-in user's
        mController.pause().stop().destroy();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        // The new activity needs the tab tapped again before the personal views can be read.
        click(((ViewGroup) mMain.findViewById(R.id.tabHost)).getChildAt(2));
        assertEquals(name, text(R.id.textViewUserName));
        // Once signed in, the second name field is empty.
        assertEquals("", text(R.id.textViewTempUserName));
    }

    @Test
    public void badgeShowsAPositiveUnreadCountAndHidesOnZero() {
        // The badge is the second child of the frame that holds the messages label.
        ViewGroup frame = (ViewGroup) mMain.findViewById(R.id.textViewMyMsgText).getParent();
        BadgeView badge = (BadgeView) frame.getChildAt(1);
        // The assertions run right after each post, so the badge must change while the event is
        // being posted.
        EventBus.getDefault().post(new UpdateMyMsgNotificationCountEvent(3));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        EventBus.getDefault().post(new UpdateMyMsgNotificationCountEvent(0));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void myArticlesRowOpensThePersonalArticleScreen() throws Exception {
        // Publishes an article for this user with tag 2 and keeps the content id the server
        // returns.
        long contentId = http(API.getPublishContentUrl(), "user_id=" + HuatiApp.getSharePrefUtil().getUserId()
                + "&content_id=0&tag_id=2&title=Mine&content=").getAsJsonObject("content").get("content_id").getAsLong();
        ListView list = openList(R.id.btnMyArticle, MyArticlesActivity.class);
        assertEquals(contentId, ((HomeItem) list.getItemAtPosition(0)).getContentId());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The start is recorded on the list screen's activity, not on the main activity.
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(PersonalArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(contentId, ((ArticleDetailActivity.Param) opened.getExtras().getParcelable("home_item")).getContentId());
    }

    @Test
    public void myFollowedListsTheFollowedArticles() throws Exception {
        // Follows article 3 on the server, so the followed list's first row must be 3.
        http(API.getFollowArticleUrl(), "user_id=" + HuatiApp.getSharePrefUtil().getUserId() + "&content_id=3&is_collect=1");
        ListView list = openList(R.id.btnMyFollow, MyFollowedActivity.class);
        assertEquals(3, ((HomeItem) list.getItemAtPosition(0)).getContentId());
    }

    @Test
    public void messagesFeedbackAndUpdateCheckButtons() {
        click(mMain.findViewById(R.id.btnMyMsg));
        assertEquals(MyMsgActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        // The count is read before the click, so the click shows up as an increase.
        int feedbacks = FeedbackAgent.getFeedbackActivityStarts();
        click(mMain.findViewById(R.id.btnFeedback));
        assertTrue(FeedbackAgent.getFeedbackActivityStarts() > feedbacks);
        click(mMain.findViewById(R.id.btnCheckAppUpdate));
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a button of the tab that opens a list screen; the list once it holds its one article. */
    private ListView openList(int button, Class<? extends Activity> screen) {
        click(mMain.findViewById(button));
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // More than one row is needed, because the footer alone gives a count of 1.
        AppTestSupport.waitFor("the list", () -> list.getCount() > 1);
        assertEquals(2, list.getCount()); // the article and the loading footer
        return list;
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    /**
     * Any cache key that starts with the URL and an underscore counts as the image having been
     * loaded.
     */
    private static boolean loaded(String url) {
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.startsWith(url + "_")) {
                return true;
            }
        }
        return false;
    }
}
