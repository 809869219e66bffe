/*
 * Hosts the main tabbed article screen: a ViewPager of ArticleListViewFragment pages with a
 * sliding tab strip, a header logo and a toolbar popup menu. onCreate wires the views, then starts
 * StateMachine, which posts each step through mHandler. It registers the user when no id is stored
 * or the app version changed, then shows cached tab names and fetches the server list, rebuilding
 * NavigationAdapter only when the names differ. Feedback, push and update setup runs in mInitTask
 * 200 ms after onCreate. The activity also creates launcher shortcuts, needs a double back press
 * to exit, and turns logo taps into scroll-to-top and repeat tab taps into a list refresh.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.core.Config;
import com.dorvabex.app.core.MobEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.fragment.AboutSupportDialogFragment;
import com.dorvabex.app.fragment.ArticleListViewFragment;
import com.dorvabex.app.network.model.RegisterUserInfo;
import com.dorvabex.app.network.model.TabList;
import com.dorvabex.app.utils.InterfaceCaller;
import com.dorvabex.app.utils.InterpolationHelper;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.utils.Misc;
import com.dorvabex.app.utils.SharePreferenceUtil;
import com.dorvabex.app.utils.SplashScreen;
import com.dorvabex.app.vendor.DorvabexApi;
import com.dorvabex.app.widget.SlidingTabLayout;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import hugo.weaving.DebugLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewPagerTabArticleListViewActivity extends BaseActivity {

    private static AccelerateDecelerateInterpolator sSmoothInterpolator = new AccelerateDecelerateInterpolator();

    private static InterpolationHelper sInterpolationHelper = new InterpolationHelper();


    /**
     * Starts in INIT; onCreate calls run() once, and every later step arrives through
     * mRunStateMachineTask posted on mHandler.
     */
    StateMachine mStateMachine = new StateMachine();

    /**
     * Carries the delayed startup steps and mInitTask; onDestroy removes every message queued on
     * it.
     */
    Handler mHandler = new Handler();

    private PopupWindow mPopupWindow;

    /**
     * Assigned only when mInitTask runs, about 200 ms after onCreate; the popup's feedback item
     * reads it.
     */
    private FeedbackAgent mFeedBackAgent;


    @InjectView(R.id.pager)
    ViewPager mPager;
    private NavigationAdapter mPagerAdapter;

    @InjectView(R.id.header)
    View mHeaderView;
    @InjectView(R.id.toolbar)
    View mToolbarView;
    @InjectView(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabLayout;

    @InjectView(R.id.header_logo)
    ImageView mLogo;

    /**
     * Index last reported by onPageSelected; the tab click listener compares it with the tapped
     * position to detect a tap on the tab already shown.
     */
    private int mSelectedPage = 0;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set exits.
     */
    private boolean mDoubleBackToExitPressedOnce = false;


    private Runnable mInitTask = new Runnable() {

        @Override
        public void run() {
            // init umeng
            final Context context = ViewPagerTabArticleListViewActivity.this;
            // The agent is created, synced and only then has feedback push opened on it.
            mFeedBackAgent = new FeedbackAgent(
                    ViewPagerTabArticleListViewActivity.this);
            mFeedBackAgent.sync();

            FeedbackPush.getInstance(context).init(true);
            mFeedBackAgent.openFeedbackPush();

            PushAgent.getInstance(context).enable();
            PushAgent.getInstance(context).onAppStart();

            UmengUpdateAgent.update(context);
        }
    };

    /**
     * Pager adapter with one ArticleListViewFragment per tab name. mPages keeps the fragments
     * built by getItem, keyed by position, so the activity can reach a live page; destroyItem
     * removes the entry again. Fragments that FragmentStatePagerAdapter restores from saved state
     * without calling getItem never enter mPages, so getItemAt can return null for them.
     */
    private class NavigationAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> mTabNames = new ArrayList<>();
        private int mScrollY;
        private SparseArray<Fragment> mPages = new SparseArray<>();

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps the given list object itself rather than a copy, then makes the pager recount its
         * pages.
         */
        public void setTabs(ArrayList<String> tabs) {
            mTabNames = tabs;
            notifyDataSetChanged();
        }

        public final ArrayList<String> getTabs() {
            return mTabNames;
        }

        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }

        @Override
        public Fragment getItem(int position) {

            // Called only when the pager has no fragment for this position; the fragment is
            // recorded so getItemAt can find it later.
            final Fragment f = ArticleListViewFragment.newInstance(mTabNames.get(position), position,
                    1);
            mPages.put(position, f);
            return f;
        }

        /**
         * Returns null for a position never built by getItem or already destroyed, so callers
         * check for null.
         */
        public Fragment getItemAt(int position) {
            return mPages.get(position);
        }

        @Override
        public int getCount() {
            // Zero until setTabs runs, so the pager starts with no pages.
            return mTabNames.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the entry before the base class removes the fragment keeps getItemAt from
            // returning a destroyed page.
            if (mPages.indexOfKey(position) >= 0) {
                mPages.remove(position);
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabNames.get(position);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash is shown for SPLASH_SCREEN_SHOW_TIME ms, while layout and the startup requests
        // carry on behind it.
        SplashScreen splash = new SplashScreen(this);
        splash.showSplashScreen(Config.SPLASH_SCREEN_SHOW_TIME);

        setContentView(R.layout.activity_viewpagertab);

        // Reports the app-open event to analytics once per onCreate.
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.onEvent(this, MobEvent.OPEN_APP);

        // The popup uses no injected views, so it can be built before ButterKnife.inject.
        initPopupMenu();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        // Must follow setContentView because the lookups run against the inflated layout;
        // mHeaderView and the other injected fields are null until here.
        ButterKnife.inject(this);

        ViewCompat.setElevation(mHeaderView,
                getResources().getDimension(R.dimen.toolbar_elevation));

        // The first adapter has no tabs; StateMachine replaces it once tab names arrive from the
        // cache or the server.
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Keeps one neighbour on each side alive; pages further away go through destroyItem and
        // leave mPages.
        mPager.setOffscreenPageLimit(1);

        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.primary));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);
        // Reacts to taps on the tab strip's items.
        mSlidingTabLayout.setCurrentItemClickListener(new SlidingTabLayout.CurrentItemClickListener() {
            @Override
            @DebugLog
            public void OnItemClick(View v, int position) {

                Logger.d("current " + mSelectedPage);
                // Only a tap on the tab already selected refreshes it: with mSelectedPage 2,
                // tapping tab 2 refreshes page 2, while tapping tab 0 skips the refresh.
                if (mSelectedPage == position) {
                    final ArticleListViewFragment fragment = (ArticleListViewFragment)mPagerAdapter.getItemAt
                            (position);
                    if (fragment != null) {
                        fragment.refreshList();
                    }
                }
            }
        });

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            @DebugLog
            public void onPageSelected(int position) {
                // Keeps mSelectedPage in step with the visible page so the repeat-tap check
                // compares against the current tab.
                mSelectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // At INIT this only schedules LOAD_USER_ID 1 ms later, so onCreate returns before any
        // request is sent.
        mStateMachine.run();
        // Umeng feedback, push and update setup waits 200 ms.
        mHandler.postDelayed(mInitTask, 200);

        // Runs last; when the activity was started as a shortcut request it finishes right away.
        createShortcut();
    }

    private void createShortcut() {
        // When the launcher asks this activity for a shortcut, the shortcut is returned as the
        // result and the screen closes. Otherwise one is installed on the desktop.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
            Intent shortcut = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                    R.drawable.ic_launcher);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            // The shortcut reopens this same activity class.
            Intent intent = new Intent(this, this.getClass());
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            setResult(RESULT_OK, shortcut);
            finish();
        } else {
            // Installs only when the launcher query finds no entry titled with the app name and
            // the stored flag is unset. The flag is set right after, so later launches skip the
            // install even when the launcher table cannot be read.
            if (!hasInstallShortcut() &&
                    !HuatiApp.getSharePrefUtil().isIconInstalled()) {
                addShortcutToDesktop();
                HuatiApp.getSharePrefUtil().setIconInstalled(true);
            }
        }
    }

    private void addShortcutToDesktop() {
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 快捷方式名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ic_launcher);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 点击快捷方式时启动本 Activity
        Intent intent = new Intent(this, this.getClass())
                .setAction(Intent.ACTION_MAIN);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutintent);
    }

    /**
     * Looks in the launcher favorites provider for a row whose title is the app name; API levels
     * below 8 use the older provider authority. A null cursor counts as not installed.
     */
    private boolean hasInstallShortcut() {
        boolean hasInstall = false;
        final String url;
        // Build.VERSION.SDK is a string, so it is parsed before the comparison.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        final Uri CONTENT_URI = Uri.parse(url);
        final Cursor cursor = this.getContentResolver().query(CONTENT_URI,
                new String[]{"title", "iconResource"}, "title=?",

                new String[]{getString(R.string.app_name)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            hasInstall = true;
        }
        // The cursor is closed on both outcomes once its count has been read.
        if (cursor != null) {
            cursor.close();
        }
        return hasInstall;
    }

    private void initPopupMenu() {
        final View view = getLayoutInflater().inflate(R.layout.menu_main, null);
        view.findViewById(R.id.textFeedback).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Relies on mFeedBackAgent, which mInitTask assigns after its delay.
                        mFeedBackAgent.startFeedbackActivity();
                    }
                });

        view.findViewById(R.id.textAbout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed first so it does not stay over the dialog.
                        mPopupWindow.dismiss();
                        showAbout();
                    }
                }
        );

        // The last argument makes the popup focusable, so it takes input while shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        // A background drawable, even one built from a null bitmap, lets outside touches dismiss
        // the popup on older Android releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    /**
     * Null when the current page is not in mPages.
     */
    private Fragment getCurrentFragment() {
        return mPagerAdapter.getItemAt(mPager.getCurrentItem());
    }

    @OnClick(R.id.toolbar_btn_menu)
    public void toolbarBtnMenuOnClick(View v) {
        // Drops the menu down anchored below the tapped button.
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * Startup steps, in the order StateMachine moves through them; run() returns true only in
     * LOAD_DONE.
     */
    enum State {
        INIT,
        LOAD_USER_ID,
        REQUEST_TAB,
        LOAD_DONE
    }

    private void wechatFollowDorvabex() {
        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.toUserName = "dorvabex";            // 所要前往的公众号原始ID
        req.profileType = 0; // 0为正式版（除非有特殊情况，否则此项设为0即可）
        req.extMsg = "extMsg";                // 这个字段建议不要为空
        HuatiApp.getInstance().getWechatAPI().sendReq(req);
    }

    @OnClick(R.id.header_logo)
    public void headerLogoOnClick() {
        // A tap on the logo scrolls the visible list back to its top; nothing happens when the
        // page is not tracked.
        final ArticleListViewFragment fragment = (ArticleListViewFragment)getCurrentFragment();
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    // Startup sequence: register the user if needed, then load the tabs
    private class StateMachine {
        /**
         * Only switchTo changes this, and the new state's work runs on a later post.
         */
        State mState = State.INIT;
        /**
         * Fetched once, when the activity object is constructed.
         */
        SharePreferenceUtil sharePreferenceUtil = HuatiApp.getSharePrefUtil();

        /**
         * Does the work of the current state once and returns. Moving on happens only through
         * switchTo, which posts the next run, or through the retry post in the registration error
         * path.
         */
        public boolean run() {
            Logger.d("state " + mState);
            switch (mState) {
                case INIT:
                    switchTo(State.LOAD_USER_ID, 1);
                    break;
                case LOAD_USER_ID:
                    loadUserId();
                    break;
                case REQUEST_TAB:
                    loadTabs();
                    break;
                case LOAD_DONE:
                    return true;
            }
            return false;
        }

        /**
         * The state changes at once, but its work waits until mHandler delivers the post; delay is
         * in milliseconds.
         */
        void switchTo(State state, int delay) {
            mState = state;
            runStateMachineWithDelay(delay);
        }

        void runStateMachineWithDelay(int delay) {
            mHandler.postDelayed(mRunStateMachineTask, delay);
        }

        /**
         * Skips registration when a positive user id is stored and the stored app version equals
         * the running one. For example, stored id 42 with the version unchanged goes straight to
         * REQUEST_TAB, while an app update sends the POST again.
         */
        void loadUserId() {
            int user_id = HuatiApp.getSharePrefUtil().getUserId();
            String appVersion = sharePreferenceUtil.getAppVersion();
            if (user_id > 0 && appVersion.equals(Misc.getVersionName())) {
                switchTo(State.REQUEST_TAB, 1);
            } else {
                executeRequest(new GsonRequest<RegisterUserInfo>(Request.Method.POST,
                        DorvabexApi.REGISTER_USER,
                        RegisterUserInfo.class, null,
                        new Response.Listener<RegisterUserInfo>() {
                            @Override
                            public void onResponse(RegisterUserInfo response) {
                                // The id arrives as a string and is parsed, then stored with the
                                // current version, which the check above compares on the next
                                // launch.
                                sharePreferenceUtil.setUserId(Integer.parseInt(response.content.user_id));
                                sharePreferenceUtil.setAppVersion(Misc.getVersionName());
                                switchTo(State.REQUEST_TAB, 1);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ViewPagerTabArticleListViewActivity.this,
                                getResources().getString(R.string.network_error_tips),
                                Toast.LENGTH_LONG)
                                .show();
                        // On failure the state stays LOAD_USER_ID and runs again after 2000 ms.
                        // Registration is retried for as long as it keeps failing and the screen
                        // lives.
                        runStateMachineWithDelay(2000);
                        Logger.e(error.toString());
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sent as the POST body: device model, OS release, platform, device UUID
                        // and app version.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("brand", Build.MODEL);
                        params.put("system_version", Build.VERSION.RELEASE);
                        params.put("system_type", "android");
                        params.put("uuid", Misc.getMyUUID());
                        params.put("version", Misc.getVersionName());
                        return params;
                    }

                }, 5);
            }
        }

        private void loadTabFromJson(TabList response) {
            ArrayList<String> tabs = new ArrayList<>();
            // Names are collected in server order, which becomes the page order.
            for (TabList.ItemTab item: response.content) {
                tabs.add(item.tab);
            }
            // A new adapter makes new pages: the old adapter keeps its pages, and the state it
            // saved of them, for their positions, whatever tab a position now holds.
            mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            mPagerAdapter.setTabs(tabs);
            mPagerAdapter.notifyDataSetChanged();
            // Rebinding the strip to the pager makes it pick up the new adapter's titles.
            mSlidingTabLayout.setViewPager(mPager);
        }

        /**
         * Shows cached tab names first so tabs appear without waiting on the network, then always
         * asks the server. The response rebuilds the pager only when the names differ from those
         * shown.
         */
        void loadTabs() {
            int user_id = HuatiApp.getSharePrefUtil().getUserId();
            InterfaceCaller.callAppOpenCnt(user_id);

            final String tabsJson = sharePreferenceUtil.getTabsJson();
            // A parse failure is only logged; the pager stays as it was until the server list
            // arrives.
            if (tabsJson != null) {
                Gson gson = new Gson();
                try {
                    TabList tabList = gson.fromJson(tabsJson, TabList.class);
                    loadTabFromJson(tabList);
                    Logger.d("load tab from cache");
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }

            // "x" is used whenever encoding the channel id fails.
            String channelId = "x";
            try {
                channelId = URLEncoder.encode(Misc.getChannelId(), "utf-8");
            } catch (Exception ex) {
                Logger.e("channelId encode fail " + ex);
            }
            // TAB_LIST is formatted with the user id and the URL-encoded channel id.
            String url = String.format(DorvabexApi.TAB_LIST, user_id, channelId);
            executeRequest(new GsonRequest<>(url, TabList.class,
                    new Response.Listener<TabList>() {
                @Override
                public void onResponse(TabList tabList) {
                    // Compares the server list with the current adapter position by position.
                    // Shown [A, B] with server [A, B] keeps the pages and skips the cache write;
                    // server [A, C] or [A, B, C] rebuilds the pager and stores the new JSON.
                    if (tabList.content.size() == mPagerAdapter.getTabs().size()) {
                        boolean isSame = true;
                        for (int i = 0; i < tabList.content.size(); ++i) {
                            String serverTab = tabList.content.get(i).tab;
                            if (!serverTab.equals(mPagerAdapter.getTabs().get(i))) {
                                isSame = false;
                                break;
                            }
                        }
                        if (isSame) {
                            Logger.d("do not load again");
                            return;
                        }
                    }
                    loadTabFromJson(tabList);
                    Gson gson = new Gson();
                    // The stored JSON is what loadTabs reads back on the next launch.
                    HuatiApp.getSharePrefUtil().setTabsJson(gson.toJson(tabList));
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike registration, this request is not retried; tabs already shown
                            // from the cache stay in place.
                            Toast.makeText(ViewPagerTabArticleListViewActivity.this,
                                    getResources().getString(R.string.network_error_tips),
                                    Toast.LENGTH_LONG).show();
                            Logger.e(error.toString());
                        }
                    }), 5);
        }
    }

    /**
     * One shared task, so removing the handler's callbacks in onDestroy cancels any pending step.
     */
    private Runnable mRunStateMachineTask = new Runnable() {
        @Override
        public void run() {
            mStateMachine.run();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below to open and close the analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending startup steps, so a registration that keeps failing stops retrying.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A second press within the 2000 ms window falls through to the default back handling.
        if (mDoubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            mDoubleBackToExitPressedOnce = true;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            Handler h = new Handler();
            // Re-arms the double-press check after 2000 ms.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDoubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Starts this screen from any context.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, ViewPagerTabArticleListViewActivity.class);
        context.startActivity(i);
    }

    /**
     * Shows the about dialog with blur radius 4 and down-scale factor 8 passed under the bundle
     * keys named for them.
     */
    protected void showAbout() {
        AboutSupportDialogFragment aboutDialog = new AboutSupportDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_blur_radius", 4);
        bundle.putFloat("bundle_key_down_scale_factor", 8.0f);
        aboutDialog.setArguments(bundle);
        aboutDialog.show(getSupportFragmentManager(), "blur_sample");
    }

}
