/*
 * Covers MainActivity against the local server: the splash and registration, the feed and sidebar
 * tags, the polled message badge, and the sliding menu. It also covers the three tab fragments,
 * recreation, back-press exit and the write button, plus the share, visit, feedback and update
 * events posted on the EventBus. setUp resets process-wide state, and every screen built through
 * start is kept in mStarted so tearDown can take it through pause, stop and destroy. Registration
 * is detected by a positive stored user id. Many checks read the screen's fields and adapters
 * directly, or call the server through http to compare or change its data.
 */
package com.dorvabex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.ArticleListAdapter;
import com.dorvabex.app.adapter.SidebarTagListAdapter;
import com.dorvabex.app.core.Config;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.CountShareEvent;
import com.dorvabex.app.events.CountVisitEvent;
import com.dorvabex.app.events.ToggleMenuEvent;
import com.dorvabex.app.events.UpdateAppEvent;
import com.dorvabex.app.utils.Misc;
import com.dorvabex.app.utils.SharePreferenceUtil;
import com.dorvabex.app.view.BadgeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import de.greenrobot.event.EventBus;

import it.neokree.materialtabs.MaterialTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.dorvabex.app.AppTestSupport.http;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Controllers in start order. JUnit creates a new instance for each test, so this list never
     * carries screens from one test into another.
     */
    private final List<ActivityController<MainActivity>> mStarted = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        // destroyed screens leave the (process-wide) EventBus
        for (ActivityController<MainActivity> c : mStarted) {
            // After recreate, a controller holds the new activity, so that is the one destroyed
            // here.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void startShowsTheSplashRegistersThenLoadsTheFeedAndTheSidebarTags() {
        MainActivity a = start();
        // Right after setup, the latest dialog is the splash.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        SharePreferenceUtil sp = HuatiApp.getSharePrefUtil();
        // Registration stores the running app's version, which later starts compare against.
        assertEquals(Misc.getVersionName(), sp.getAppVersion());

        // feed gives null until the feed fragment's view exists, hence the null check before
        // counting.
        AppTestSupport.waitFor("the feed", () -> feed(a) != null && feed(a).getCount() > 0);
        AppTestSupport.waitFor("the sidebar tags", () -> tags(a).getCount() > 0);
        JsonArray serverTags = http(API.getSidebarTagList(sp.getUserId()), null).getAsJsonArray("content");
        // The sidebar shows one row per tag the server lists for this user, with the first row
        // selected.
        assertEquals(serverTags.size(), tags(a).getCount());
        assertTrue(tags(a).getItem(0).isSelected());
        assertFalse(tags(a).getItem(1).isSelected());
        // Advancing the looper by the splash time lets its delayed dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.SPLASH_SCREEN_SHOW_TIME));
        assertFalse(splash.isShowing());
    }

    @Test
    public void startRegistersAgainOnlyWhenTheStoredVersionDiffers() {
        SharePreferenceUtil sp = HuatiApp.getSharePrefUtil();
        // A stored user with an older version means start must register again and overwrite both
        // values.
        sp.setUserId(2);
        sp.setAppVersion("0.9");
        MainActivity a = start();
        AppTestSupport.waitFor("registration", () -> Misc.getVersionName().equals(sp.getAppVersion()));
        // Registration replaced the stored id 2 with a new one.
        assertNotEquals(2, sp.getUserId());
        AppTestSupport.waitFor("the feed", () -> feed(a) != null && feed(a).getCount() > 0);

        // both current: no registration, the feed comes at once
        sp.setUserId(2);
        // The fragment is checked right after setup, before any looper run. The id 2 must survive,
        // which a registration would have replaced.
        MainActivity b = start();
        assertNotNull(b.mArticleListFragment);
        AppTestSupport.waitFor("the feed", () -> feed(b) != null && feed(b).getCount() > 0);
        assertEquals(2, sp.getUserId());
    }

    @Test
    public void registrationFailureShowsTheNetworkErrorAndNoFeed() {
        String base = System.getProperty("dorvabex.api.base");
        // Points the API base at a loopback port with nothing listening, so registration fails.
        System.setProperty("dorvabex.api.base", "http://127.0.0.1:1");
        try {
            MainActivity a = start();
            String tips = a.getString(R.string.network_error_tips);
            AppTestSupport.waitFor("the error", () -> tips.equals(ShadowToast.getTextOfLatestToast()));
            // No feed fragment is created when registration fails.
            assertNull(a.mArticleListFragment);
            assertTrue(HuatiApp.getSharePrefUtil().getUserId() <= 0);
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests on the
            // unreachable address.
            System.setProperty("dorvabex.api.base", base);
        }
    }

    @Test
    public void badgeShowsOnlyAPositiveTotalPolledEveryTwoMinutes() throws InterruptedException {
        MainActivity a = startRegistered();
        int uid = HuatiApp.getSharePrefUtil().getUserId();
        ViewGroup frame = (ViewGroup) a.findViewById(R.id.tabHost).getParent();
        BadgeView badge = null;
        // The badge is found as a BadgeView among the tab host's siblings; if there were several,
        // the last match would win.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) {
                badge = (BadgeView) frame.getChildAt(i);
            }
        }
        assertNotNull(badge);
        assertEquals(View.GONE, badge.getVisibility());

        // a reply to the new user, before the first poll (2 s after the feed is added)
        JsonObject detail = http(API.getArticleDetail(1, 1), null).getAsJsonObject("content");
        int sectionId = detail.getAsJsonArray("section_list").get(0).getAsJsonObject().get("section_id").getAsInt();
        // User 1 replies to the new user, which gives the new user one comment to read.
        http(API.getCommentUrl(), "user_id=1&content_id=1&section_id=" + sectionId
                + "&receiver_id=" + uid + "&comment_content=hello");
        BadgeView shown = badge;
        AppTestSupport.waitFor("the badge", () -> shown.getVisibility() == View.VISIBLE);
        // The badge text is the total: 1 after one reply.
        assertEquals("1", shown.getText().toString());

        // reading the comments makes the total 0; the next poll, two minutes on, hides the badge
        http(API.getCommentToMeUrl(uid, 1), null);
        // 117 s of looper time is short of the two-minute period since the first poll, so no
        // second poll has run and the badge must still show. The sleep gives any request already
        // started time to be answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(117));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown.getVisibility());
        // waitFor then runs the looper on in 100 ms steps past the two-minute mark, where the poll
        // finds a total of 0 and hides the badge.
        AppTestSupport.waitFor("the next poll", () -> shown.getVisibility() == View.GONE);
    }

    @Test
    public void menuButtonOpensAndClosesTheSlidingMenuAndItsIconFollows() {
        MainActivity a = startRegistered();
        AppTestSupport.waitFor("the feed's view", () -> a.findViewById(R.id.action_bar_menu) != null);
        MaterialMenuView button = (MaterialMenuView) a.findViewById(R.id.action_bar_menu);
        View menu = a.findViewById(R.id.listViewTag);
        // The closed menu's list exists in the view tree but is not shown.
        assertFalse(menu.isShown());

        button.performClick();
        assertTrue(menu.isShown());
        // The icon shows ARROW while the menu is open and BURGER while it is closed.
        assertEquals(MaterialMenuDrawable.IconState.ARROW, button.getState());
        button.performClick();
        assertFalse(menu.isShown());
        assertEquals(MaterialMenuDrawable.IconState.BURGER, button.getState());

        // opened by other means, the icon still follows
        EventBus.getDefault().post(new ToggleMenuEvent(true));
        assertTrue(menu.isShown());
        assertEquals(MaterialMenuDrawable.IconState.ARROW, button.getState());
    }

    @Test
    public void tabsCreateEachFragmentOnceThenShowOrHideIt() {
        MainActivity a = startRegistered();
        AppTestSupport.waitFor("the feed", () -> a.mArticleListFragment != null);
        MaterialTabHost tabs = (MaterialTabHost) a.findViewById(R.id.tabHost);
        Fragment feed = a.mArticleListFragment;

        // Tab 1 creates the explore fragment on first use. Returning to it later must give the
        // same instance, which assertSame checks.
        tab(tabs, 1);
        Fragment explore = a.mExploreFragment;
        assertNotNull(explore);
        assertVisible(a, explore);
        tab(tabs, 2);
        Fragment personal = a.mPersonalFragment;
        assertNotNull(personal);
        assertVisible(a, personal);
        tab(tabs, 1);
        assertSame(explore, a.mExploreFragment);
        assertVisible(a, explore);
        tab(tabs, 0);
        assertSame(feed, a.mArticleListFragment);
        assertVisible(a, feed);
        assertNotSame(explore, personal);
    }

    @Test
    public void aRecreatedScreenStartsAgainWithOneFeedTheSidebarTagsAndTheMessagePoll() {
        MainActivity a = startRegistered();
        AppTestSupport.waitFor("the feed", () -> a.mArticleListFragment != null);
        tab((MaterialTabHost) a.findViewById(R.id.tabHost), 1);
        // The single controller that start added, the one holding screen a.
        ActivityController<MainActivity> controller = mStarted.get(0);
        // recreate destroys a and builds b in the same controller, as a configuration change
        // would.
        controller.recreate();
        MainActivity b = controller.get();
        // After destruction, the old screen's handler must hold no pending message-check task.
        assertFalse(a.mTimerHandler.hasCallbacks(a.mCheckMsgTask)); // the destroyed screen polls no more
        AppTestSupport.waitFor("the sidebar tags", () -> tags(b).getCount() > 0);
        AppTestSupport.waitFor("the feed", () -> feed(b) != null && feed(b).getCount() > 0);
        // Only the feed fragment is in the manager after recreation, so the explore fragment shown
        // earlier was not brought back next to a new feed.
        assertEquals(Collections.singletonList(b.mArticleListFragment), b.getSupportFragmentManager().getFragments());
        assertTrue(b.mTimerHandler.hasCallbacks(b.mCheckMsgTask));
        tab((MaterialTabHost) b.findViewById(R.id.tabHost), 1);
        // The explore fragment is created again on demand for the new screen.
        assertVisible(b, b.mExploreFragment);
    }

    @Test
    public void writeButtonStartsWriteArticle() {
        MainActivity a = start();
        // No registration wait here: the button works before the user is registered.
        a.findViewById(R.id.btnWriteArticle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WriteArticleActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() {
        MainActivity a = start();
        // The first press only shows the warning toast.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.exit_ensure), ShadowToast.getTextOfLatestToast());
        // After 2.1 s the first press has expired, so the next press counts as a new first one and
        // the screen stays. The press right after it falls within two seconds and finishes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareAndVisitCountsReachTheServer() {
        startRegistered();
        String uid = String.valueOf(HuatiApp.getSharePrefUtil().getUserId());
        // The registered screen turns these bus events into server calls, and the server's records
        // are matched to this user's id.
        EventBus.getDefault().post(new CountShareEvent(3, CountShareEvent.SHARE_TYPE_WECHAT_TIMELINE));
        EventBus.getDefault().post(new CountVisitEvent(3, 2, 7));
        // call gives null until a record with this user's id exists, so each lookup is
        // null-checked before use.
        AppTestSupport.waitFor("the counts", () -> call("share", uid) != null && call("visit", uid) != null);
        assertEquals("3", call("share", uid).get("content_id"));
        assertEquals(String.valueOf(CountShareEvent.SHARE_TYPE_WECHAT_TIMELINE), call("share", uid).get("share_type"));
        assertEquals("2", call("visit", uid).get("current_section_num"));
        // From CountVisitEvent(3, 2, 7), the server receives section 2 and time 7.
        assertEquals("7", call("visit", uid).get("visit_time"));
    }

    @Test
    public void feedbackAndUpdateChecksReachTheirStandIns() {
        MainActivity a = startRegistered();
        AppTestSupport.waitFor("the feed's view", () -> a.findViewById(R.id.toolbar_btn_feedback) != null);
        // The count is read before the click and compared after, so clicks from earlier tests do
        // not matter.
        int feedbacks = FeedbackAgent.getFeedbackActivityStarts();
        a.findViewById(R.id.toolbar_btn_feedback).performClick();
        assertTrue(FeedbackAgent.getFeedbackActivityStarts() > feedbacks);

        try {
            int[] statuses = {UpdateStatus.No, UpdateStatus.NoneWifi, UpdateStatus.Timeout};
            String[] messages = {"没有更新", "没有wifi连接， 只在wifi下更新", "超时"};
            // Each no-update status posts an UpdateAppEvent and must show its own toast;
            // messages[i] pairs with statuses[i].
            for (int i = 0; i < statuses.length; i++) {
                UmengUpdateAgent.setCheckResult(statuses[i]);
                EventBus.getDefault().post(new UpdateAppEvent());
                assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            }
            // The update shown before, possibly null. A new Yes result must show a different one.
            UpdateResponse shown = UmengUpdateAgent.getShownUpdate();
            UmengUpdateAgent.setCheckResult(UpdateStatus.Yes);
            EventBus.getDefault().post(new UpdateAppEvent());
            assertNotNull(UmengUpdateAgent.getShownUpdate());
            assertNotSame(shown, UmengUpdateAgent.getShownUpdate());
        } finally {
            // Reset to No, so later tests' update checks find no update.
            UmengUpdateAgent.setCheckResult(UpdateStatus.No);
        }
    }

    // ---- helpers

    private MainActivity start() {
        // setup runs the screen through create, start and resume, so its start-up work begins at
        // once.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        mStarted.add(c);
        return c.get();
    }

    private MainActivity startRegistered() {
        MainActivity a = start();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        return a;
    }

    private static ArticleListAdapter feed(MainActivity a) {
        View v = a.findViewById(R.id.listview);
        if (v == null) {
            return null;
        }
        // The pull-to-refresh view holds a ListView whose adapter is wrapped for header views. The
        // feed's own adapter lies under that wrapper.
        ListView list = ((PullToRefreshListView) v).getRefreshableView();
        return (ArticleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }


    private static SidebarTagListAdapter tags(MainActivity a) {
        ListView list = (ListView) a.findViewById(R.id.listViewTag);
        // The tag list also has header views, so its adapter is unwrapped the same way.
        return (SidebarTagListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }



    private static void tab(MaterialTabHost tabs, int position) {
        // The tabs are the host's children in order: 0 is the feed, 1 explore, 2 personal, as the
        // tests use them.
        tabs.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertVisible(MainActivity a, Fragment shown) {
        for (Fragment f : new Fragment[]{a.mArticleListFragment, a.mExploreFragment, a.mPersonalFragment}) {
            if (f != null) {
                // Every created fragment except the shown one must be hidden. Fragments not yet
                // created are skipped.
                assertEquals(f != shown, f.isHidden());
            }
        }
    }

    private static Map<String, String> call(String kind, String uid) {
        // Returns the first recorded call of that kind from this user, or null. Calls from other
        // tests' users on the shared server are skipped.
        for (Map<String, String> c : AppTestSupport.server().counts().get(kind)) {
            if (uid.equals(c.get("user_id"))) {
                return c;
            }
        }
        return null;
    }
}
