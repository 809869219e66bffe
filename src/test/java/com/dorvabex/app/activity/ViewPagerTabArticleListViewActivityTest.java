/*
 * Drives the tabbed article screen under Robolectric against the HTTP server that AppTestSupport
 * provides, and each test starts from AppTestSupport.freshProcess(). The tests cover registration,
 * tabs shown first from the cached JSON and then from the server, paged article lists, and tab
 * taps that either select or refresh. They also cover the app-open count sent through
 * DorvabexInterfaceCallerService, registration retried while the network fails, the popup menu and
 * launcher shortcuts. Work done off the main thread is awaited with AppTestSupport.waitFor. While
 * a test holds the server object's lock, the server's answers are held back, so the test can check
 * the screen before they arrive. The private helpers read the tab strip and the pager's pages out
 * of the view and fragment trees.
 */
package com.dorvabex.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.dao.model.Article;
import com.dorvabex.app.fragment.AboutSupportDialogFragment;
import com.dorvabex.app.service.DorvabexInterfaceCallerService;
import com.dorvabex.app.utils.Misc;
import com.dorvabex.app.utils.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.fb.FeedbackAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTabArticleListViewActivityTest {

    /**
     * The four titles the server answers, written in the form List.toString() gives, so they
     * compare directly with tabTitles(...).toString(). The second test also uses this string for
     * substring checks on each page's tab argument.
     */
    private static final String SERVER_TABS = "[推荐, 城市故事, 深夜食堂, 旅行笔记]";

    @Before
    public void setUp() {
        // Runs before every test. The tests below set the stored user id, app version and cached
        // tabs themselves.
        AppTestSupport.freshProcess();
    }

    @Test
    public void startRegistersLoadsTabsPagesOpensRefreshesAndCountsTheOpen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ViewPagerTabArticleListViewActivity> controller =
                Robolectric.buildActivity(ViewPagerTabArticleListViewActivity.class).setup();
        ViewPagerTabArticleListViewActivity activity = controller.get();
        SharePreferenceUtil prefs = HuatiApp.getSharePrefUtil();
        // Registration runs off the main thread, so the test polls until the preferences hold a
        // positive user id, and keeps that id to match the open count later.
        AppTestSupport.waitFor("registration", () -> prefs.getUserId() > 0);
        int userId = prefs.getUserId();
        ViewPager pager = activity.findViewById(R.id.pager);
        // An adapter count of 4 shows that the server's tab list has been applied to the pager.
        AppTestSupport.waitFor("the server's tabs", () -> pager.getAdapter().getCount() == 4);
        assertEquals(SERVER_TABS, tabTitles(activity).toString());

        // the first tab: its first page, then the next one as the list scrolls to its end
        PullToRefreshListView refreshView = listOf(activity, 0);
        ListView list = refreshView.getRefreshableView();
        // The wait ends only at exactly 11 rows (10 + 1) under the label of two pages, and the
        // second page comes only after the list reaches its end.
        AppTestSupport.waitFor("two pages of the first tab", () -> list.getCount() == 10 + 1);

        // Position 6 lies inside the loaded rows, and the item is read from that same position so
        // the started intent can be matched against it.
        shadowOf(list).performItemClick(6);
        Article article = (Article) list.getItemAtPosition(6);
        // Robolectric records started activities instead of launching them, so the tap's intent is
        // taken from the shadow and checked for its target and its url and contentId extras.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(article.getUrl(), web.getStringExtra("url"));
        assertEquals(article.getContentId(), web.getLongExtra("contentId", 0));

        list.setSelection(8);
        // setSelection takes effect only after layout, so the test waits for the first visible row
        // to move. Without this wait, the return to the top would be checked from a list already
        // at the top.
        AppTestSupport.waitFor("the scroll", () -> list.getFirstVisiblePosition() > 0); // the next layout pass
        // Tapping the header logo must bring the current tab's list back to position 0.
        activity.findViewById(R.id.header_logo).performClick();
        AppTestSupport.waitFor("the top", () -> list.getFirstVisiblePosition() == 0);

        // tapping another tab selects it; tapping the selected tab refreshes it
        AppTestSupport.waitFor("the first refresh to end", () -> refreshView.getChildAt(0).getVisibility() == View.GONE);
        // Child 0 of the PullToRefreshListView is read as the refresh indicator: GONE when idle,
        // VISIBLE while refreshing. The first refresh has to end before these taps, or a VISIBLE
        // state could not be told apart from a new refresh.
        tabView(activity, 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Selecting another tab leaves the first tab's list unrefreshed.
        assertEquals(View.GONE, refreshView.getChildAt(0).getVisibility());
        tabView(activity, 0).performClick();
        // Tapping tab 0 while tab 1 is selected only switches back to it.
        assertEquals(View.GONE, refreshView.getChildAt(0).getVisibility());
        tabView(activity, 0).performClick();
        // A second tap on the tab that is now selected starts a refresh at once, visible without
        // any waiting.
        assertEquals(View.VISIBLE, refreshView.getChildAt(0).getVisibility());
        AppTestSupport.waitFor("the refresh to end", () -> refreshView.getChildAt(0).getVisibility() == View.GONE);

        // the app-open count, sent by the service InterfaceCaller started
        Intent open = shadowOf(app).getNextStartedService();
        // Robolectric records started services without running them. So the job type is read from
        // the recorded intent, and the service is then built and started with that same intent to
        // send the count.
        assertEquals(DorvabexInterfaceCallerService.JOB_APP_OPEN_COUNT,
                open.getIntExtra(DorvabexInterfaceCallerService.ARG_JOB_TYPE, -1));
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DorvabexInterfaceCallerService.class, open).create().startCommand(0, 1);
        // Exactly one open record for this user on the server shows the count was sent once.
        AppTestSupport.waitFor("the open count", () -> openCounts(userId) == 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void aStoredUserKeepsItsIdAndTabsComeFromTheCacheFirst() {
        SharePreferenceUtil prefs = HuatiApp.getSharePrefUtil();
        // User id 2 is stored together with the current version. The later check that the id is
        // still 2 shows that no new registration happened.
        prefs.setUserId(2);
        prefs.setAppVersion(Misc.getVersionName());
        // Two cached tabs, different from the server's four, so the titles on screen show which
        // source is being used.
        prefs.setTabsJson("{\"content\":[{\"tab\":\"甲\"},{\"tab\":\"乙\"}]}");
        ActivityController<ViewPagerTabArticleListViewActivity> controller;
        // the stand-in server answers under its own lock: holding it keeps the server's tabs back
        synchronized (AppTestSupport.server()) {
            controller = Robolectric.buildActivity(ViewPagerTabArticleListViewActivity.class).setup();
            // Ten milliseconds of main-looper time let the cached tabs be laid out. The server
            // cannot answer meanwhile, because this thread holds its lock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertEquals("[甲, 乙]", tabTitles(controller.get()).toString());
        }
        // a different list from the server replaces the shown tabs and the cache
        AppTestSupport.waitFor("the server's tabs", () -> tabTitles(controller.get()).size() == 4);
        assertEquals(SERVER_TABS, tabTitles(controller.get()).toString());
        // Waits until page 0 has a view, so the fragment manager holds pages built from the new
        // tabs before their arguments are checked.
        listOf(controller.get(), 0);
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            // contains() is a substring check on SERVER_TABS, so a page still built from a cached
            // tab such as 甲 fails here.
            assertTrue(page.getArguments().getString("tab"), SERVER_TABS.contains(page.getArguments().getString("tab")));
        }
        // The server's fourth title in the stored JSON shows that the cache was rewritten.
        assertTrue(prefs.getTabsJson().contains("旅行笔记"));
        assertEquals(2, prefs.getUserId());
        controller.pause().stop().destroy();

        // an equal list keeps the shown tabs and the cache as they are
        String cached = " {\"content\": [{\"tab\":\"推荐\"},{\"tab\":\"城市故事\"},{\"tab\":\"深夜食堂\"},{\"tab\":\"旅行笔记\"}]}";
        // This cached text differs from the server's only in whitespace, including a leading
        // space. The exact string surviving to the end shows that equal lists are compared as
        // lists, not as text, and are not written back.
        prefs.setTabsJson(cached);
        ActivityController<ViewPagerTabArticleListViewActivity> second =
                Robolectric.buildActivity(ViewPagerTabArticleListViewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Keeps the tab view shown from the cache, so assertSame can prove the strip was not
        // rebuilt when the equal server list arrived.
        View shownTab = tabView(second.get(), 0);
        assertEquals(SERVER_TABS, tabTitles(second.get()).toString());
        ListView list = listOf(second.get(), 0).getRefreshableView();
        // the list's first page is asked for after the tabs, so the tab answer is in by then
        AppTestSupport.waitFor("the first tab's list", () -> list.getCount() > 1);
        assertSame(shownTab, tabView(second.get(), 0));
        assertEquals(cached, prefs.getTabsJson());
        second.pause().stop().destroy();
    }

    @Test
    public void aFailedRegistrationOfANewVersionIsRetriedWhileTheScreenLives() throws InterruptedException {
        SharePreferenceUtil prefs = HuatiApp.getSharePrefUtil();
        prefs.setUserId(2);
        // A stored version that differs from Misc.getVersionName() makes the screen register
        // again, even though a user id is stored.
        prefs.setAppVersion("0.1");
        // the network fails: every HTTP connection goes through a proxy that refuses it
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        ActivityController<ViewPagerTabArticleListViewActivity> controller;
        try {
            controller = Robolectric.buildActivity(ViewPagerTabArticleListViewActivity.class).setup();
            // Waits for any toast, then checks that it is the network error text.
            AppTestSupport.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(controller.get().getString(R.string.network_error_tips), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally, so a failed assertion does not leave every later connection in
            // the JVM refused.
            ProxySelector.setDefault(proxies);
        }
        // The failed attempt leaves the old id in place.
        assertEquals(2, prefs.getUserId());
        // With the network back, the screen retries without any user action, storing a new id and
        // the current version.
        AppTestSupport.waitFor("the retried registration", () -> prefs.getUserId() != 2);
        assertEquals(Misc.getVersionName(), prefs.getAppVersion());
        ViewPager pager = controller.get().findViewById(R.id.pager);
        AppTestSupport.waitFor("the tabs", () -> pager.getAdapter().getCount() == 4);
        controller.pause().stop().destroy();

        // a screen left while registration fails tries no more
        prefs.setAppVersion("0.1");
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            // The toast count before this screen starts, so the wait below sees this screen's own
            // error toast rather than an earlier one.
            int toasts = ShadowToast.shownToastCount();
            ActivityController<ViewPagerTabArticleListViewActivity> left =
                    Robolectric.buildActivity(ViewPagerTabArticleListViewActivity.class).setup();
            AppTestSupport.waitFor("the error", () -> ShadowToast.shownToastCount() > toasts);
            // The screen is destroyed while the network still fails, so any retry that ran after
            // this point would show another error toast.
            left.pause().stop().destroy();
            int shown = ShadowToast.shownToastCount();
            // Ten rounds of 500 ms main-looper time plus 50 ms real sleep give pending retries 5 s
            // of looper time and 0.5 s of wall time to show up.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            // No new toast after teardown means the retries stopped together with the screen.
            assertEquals(shown, ShadowToast.shownToastCount());
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }

    @Test
    public void popupMenuOpensFeedbackAndAbout() {
        ActivityController<ViewPagerTabArticleListViewActivity> controller =
                Robolectric.buildActivity(ViewPagerTabArticleListViewActivity.class).setup();
        ViewPagerTabArticleListViewActivity activity = controller.get();
        // 300 ms of main-looper time lets the screen settle before the menu button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.toolbar_btn_menu).performClick();
        // Robolectric tracks the last popup shown in the application, which here is the menu the
        // tap opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A count of feedback screens started, which the feedback tap must raise by exactly one.
        int feedbacks = FeedbackAgent.getFeedbackActivityStarts();
        popup.getContentView().findViewById(R.id.textFeedback).performClick();
        assertEquals(feedbacks + 1, FeedbackAgent.getFeedbackActivityStarts());

        popup.getContentView().findViewById(R.id.textAbout).performClick();
        // Runs the posted work, so the popup is dismissed and the dialog fragment committed before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // The about dialog is looked up by the tag the activity shows it under.
        Fragment about = activity.getSupportFragmentManager().findFragmentByTag("blur_sample");
        assertTrue(about instanceof AboutSupportDialogFragment);
        assertTrue(((AboutSupportDialogFragment) about).getDialog().isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theShortcutIsAnsweredWhenAskedForAndOtherwiseInstalledOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // ACTION_CREATE_SHORTCUT asks the activity for a shortcut definition as its result,
        // instead of a normal start.
        ActivityController<ViewPagerTabArticleListViewActivity> asked = Robolectric.buildActivity(
                ViewPagerTabArticleListViewActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup();
        assertEquals(Activity.RESULT_OK, shadowOf(asked.get()).getResultCode());
        Intent shortcut = shadowOf(asked.get()).getResultIntent();
        assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(ViewPagerTabArticleListViewActivity.class.getName(), ((Intent) shortcut.getParcelableExtra(
                Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        // Answering that request neither broadcasts an install nor marks the icon as installed.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertFalse(HuatiApp.getSharePrefUtil().isIconInstalled());
        asked.pause().stop().destroy();

        // Two ordinary starts: the first installs the shortcut and sets the preference flag, and
        // the second finds the flag set, so only one broadcast results.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(ViewPagerTabArticleListViewActivity.class).setup().pause().stop().destroy();
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
        Intent installed = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_MAIN, installed.getAction());
        assertEquals(ViewPagerTabArticleListViewActivity.class.getName(), installed.getComponent().getClassName());
        assertTrue(HuatiApp.getSharePrefUtil().isIconInstalled());
    }

    /**
     * Reads the titles in strip order from the first child of R.id.sliding_tabs, casting each of
     * its children to TextView. An empty strip gives an empty list.
     */
    private static List<String> tabTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns the tab's own view from that same strip, for tapping and identity checks. A position
     * past the end gives null.
     */
    private static View tabView(Activity activity, int position) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(position);
    }

    /** The list of the tab's page (its ArticleListViewFragment's view) once the pager has made it. */
    private static PullToRefreshListView listOf(ViewPagerTabArticleListViewActivity activity, int position) {
        // A one-element array lets the polling lambda hand the found fragment out, because
        // captured locals must be effectively final.
        Fragment[] page = new Fragment[1];
        AppTestSupport.waitFor("page " + position, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The default of -1 never equals a page position, so fragments without that
                // argument are skipped. A page counts only once its view exists.
                if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return page[0].getView().findViewById(R.id.listview);
    }

    /**
     * Counts open records for one user. The server keeps each kind of count as a list of request
     * field maps, and user_id is compared as a string.
     */
    private static long openCounts(int userId) {
        Map<String, List<Map<String, String>>> counts = AppTestSupport.server().counts();
        return counts.get("open").stream().filter(c -> String.valueOf(userId).equals(c.get("user_id"))).count();
    }
}
