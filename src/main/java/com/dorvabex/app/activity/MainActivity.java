/*
 * Runs the app's three-tab main screen with a left sliding tag menu, and subscribes to EventBus so
 * that posted events become network calls, menu toggles, update checks and feedback screens.
 * onCreate sets up analytics and push and registers for events. Then loadUserId either registers
 * the device or goes straight to initArticleListFragment, which adds the article list, starts the
 * message poll and loads the sidebar tags. Selecting a tab swaps fragments by hiding all of them
 * and then showing or lazily adding the chosen one. The poll, the tab badge and the personal tab
 * all meet in the GetNotificationEvent handler, and onDestroy undoes the event registration and
 * the poll.
 */
package com.dorvabex.app.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.SidebarTagListAdapter;
import com.dorvabex.app.core.MobEvent;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.core.Config;
import com.dorvabex.app.events.ChangeTagEvent;
import com.dorvabex.app.events.CountShareEvent;
import com.dorvabex.app.events.CountVisitEvent;
import com.dorvabex.app.events.FeedbackEvent;
import com.dorvabex.app.events.GetNotificationEvent;
import com.dorvabex.app.events.RefreshArticleEvent;
import com.dorvabex.app.events.ToggleMenuButtonEvent;
import com.dorvabex.app.events.ToggleMenuEvent;
import com.dorvabex.app.events.UpdateAppEvent;
import com.dorvabex.app.events.UpdateMyMsgNotificationCountEvent;
import com.dorvabex.app.fragment.ExploreFragment;
import com.dorvabex.app.fragment.MainArticleListFragment;
import com.dorvabex.app.fragment.PersonalFragment;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.BaseRequestModel;
import com.dorvabex.app.network.model.MessageNumRequest;
import com.dorvabex.app.network.model.RegisterUserInfoRequest;
import com.dorvabex.app.network.model.SideBarTagItem;
import com.dorvabex.app.network.model.SidebarTagRequest;
import com.dorvabex.app.utils.Misc;
import com.dorvabex.app.utils.SharePreferenceUtil;
import com.dorvabex.app.utils.SplashScreen;
import com.dorvabex.app.view.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import de.greenrobot.event.EventBus;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements MaterialTabListener so the tab host sends its selection callbacks to this activity.
 */
public class MainActivity extends BaseActivity implements MaterialTabListener {

    /**
     * Tab indices in the order the onCreate loop adds them, so tab i gets getIcon(i) and color
     * mTabColorMap.get(i), and MaterialTab.getPosition() values compare against these.
     */
    private static final int TAB_LONG_ARTICLE = 0;
    private static final int TAB_EXPLORE = 1;
    private static final int TAB_PERSONAL = 2;

    @InjectView(R.id.tabHost) MaterialTabHost mTabHost;

    /**
     * Maps each tab index to a color resource that is used as both accent and icon color. The
     * static block fills it once, before any instance exists.
     */
    private static final HashMap<Integer, Integer> mTabColorMap = new HashMap<>();

    static {
        mTabColorMap.put(TAB_LONG_ARTICLE, R.color.tabbar_item_long_article);
        mTabColorMap.put(TAB_EXPLORE, R.color.tabbar_item_explore);
        mTabColorMap.put(TAB_PERSONAL, R.color.tabbar_item_personal);
    }

    SlidingMenu menu;
    private FeedbackAgent mFeedBackAgent;
    private BadgeView mNotificationBadge;
    private ListView mTagListView;
    private SidebarTagListAdapter mTagListViewAdapter;

    /**
     * Each tab's fragment is created on first use and then kept, only shown or hidden; a null
     * field means that tab's fragment has not been added yet.
     */
    Fragment mArticleListFragment, mExploreFragment, mPersonalFragment;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set leaves
     * the screen.
     */
    private boolean mDoubleBackToExitPressedOnce = false;
    /**
     * Created with the activity, so CheckMsgTask runs on that thread; onDestroy removes any
     * pending runs.
     */
    Handler mTimerHandler = new Handler();
    CheckMsgTask mCheckMsgTask = new CheckMsgTask();

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume to bracket this screen's analytics
        // session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters and cancels the poll before super.onDestroy; otherwise the self-reposting
        // CheckMsgTask would keep posting events after the screen is gone.
        EventBus.getDefault().unregister(this);
        mTimerHandler.removeCallbacks(mCheckMsgTask);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated screen starts as a new one: the fragment manager restores no tab fragments
        // that the fields below do not track.
        super.onCreate(null);
        SplashScreen splashScreen = new SplashScreen(this);
        splashScreen.showSplashScreen(Config.SPLASH_SCREEN_SHOW_TIME);

        // Runs before setContentView: the feedback sync, push start and update check need no
        // views.
        initUmeng();

        setContentView(R.layout.activity_main);
        // Must follow setContentView: it fills mTabHost and wires the write-article button, and
        // the tab loop below reads mTabHost.
        ButterKnife.inject(this);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.onEvent(this, MobEvent.OPEN_APP);

        // Registered before loadUserId can schedule the poll, so the first GetNotificationEvent
        // already has a subscriber here.
        EventBus.getDefault().register(this);

        // Registration (when needed), the first article list load, the sidebar tags and the
        // message poll run on every start, a recreated one too.
        loadUserId();

        //material style tab
        for (int i = 0; i < 3; i++) {
            // Builds three tabs with indices 0 to 2, matching TAB_LONG_ARTICLE, TAB_EXPLORE and
            // TAB_PERSONAL.
            MaterialTab tab = mTabHost.newTab()
                    .setIcon(getIcon(i))
                    .setTabListener(this);
            mTabHost.addTab(tab);

            // The same color serves as accent and icon color; for example, tab 1 uses
            // R.color.tabbar_item_explore for both.
            tab.setAccentColor(getResources().getColor(mTabColorMap.get(i)));
            tab.setIconColor(getResources().getColor(mTabColorMap.get(i)));
        }

        // notification count view (show new message)
        mNotificationBadge = new BadgeView(this);
        // Attached to the tab host, with count 0 and hidden, until the GetNotificationEvent
        // handler gets a positive total.
        mNotificationBadge.setTargetView(mTabHost);
        mNotificationBadge.setBadgeCount(0);
        mNotificationBadge.setVisibility(View.GONE);
        mNotificationBadge.setBadgeMargin(0, 2, 16, 0);

        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setBehindWidthRes(R.dimen.menu_width);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setFadeDegree(0.35f);
        // Attaches the menu to this activity; the menu_slide layout holds the tag list looked up
        // below. onTabSelected later limits touch sliding to tab 0.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_slide);
        // Opening posts ToggleMenuButtonEvent(true) and closing posts
        // ToggleMenuButtonEvent(false), so subscribers can mirror the menu state.
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                EventBus.getDefault().post(new ToggleMenuButtonEvent(true));
            }
        });
        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                EventBus.getDefault().post(new ToggleMenuButtonEvent(false));
            }
        });

        // init listview
        mTagListView = (ListView) menu.findViewById(R.id.listViewTag);
        View listViewHeader = LayoutInflater.from(this).inflate(R.layout.header_tag_listview, null);
        // The header takes list position 0, which the click listener below subtracts out.
        mTagListView.addHeaderView(listViewHeader);

        // Starts empty; the sidebar tag request in initArticleListFragment appends the items
        // later.
        mTagListViewAdapter = new SidebarTagListAdapter(this, new ArrayList<SideBarTagItem>());
        mTagListView.setAdapter(mTagListViewAdapter);
        mTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header. With one header, a tap at position 3 becomes
                // item index 2, and a tap on the header becomes -1 and is ignored.
                position = position - mTagListView.getHeaderViewsCount();
                if (position >= 0) {
                    ArrayList<SideBarTagItem> list = mTagListViewAdapter.getItems();
                    // Clears every item before marking the tapped one, so only that tag stays
                    // selected; the adapter then redraws, and ChangeTagEvent carries the tag's id
                    // and name.
                    for (SideBarTagItem item : list) {
                        item.setSelected(false);
                    }
                    SideBarTagItem item = list.get(position);
                    item.setSelected(true);
                    mTagListViewAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new ChangeTagEvent(item.getTagId(), item.getTagName()));
                }
            }
        });

    }

    // polls for new messages every two minutes
    class CheckMsgTask implements Runnable {
        @Override
        public void run() {
            // Posts an event instead of fetching directly, so the GetNotificationEvent handler
            // does the request. The task then re-posts itself: one run 2000 ms after
            // initArticleListFragment, then one every 120000 ms.
            EventBus.getDefault().post(new GetNotificationEvent());
            mTimerHandler.postDelayed(this, 2 * 60 * 1000);
        }
    }

    /**
     * Sends a form POST that counts a share. The response body is ignored, and a failure shows a
     * toast and is logged.
     */
    public void onEvent(CountShareEvent event) {
        executeRequest(new GsonRequest<BaseRequestModel>(Request.Method.POST, API.getCountShareUrl(),
                BaseRequestModel.class, null, new Response.Listener<BaseRequestModel>() {
            @Override
            public void onResponse(BaseRequestModel response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
                Logger.e(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                int user_id = HuatiApp.getSharePrefUtil().getUserId();
                Map<String, String> params = new HashMap<>();
                params.put("content_id", String.valueOf(event.getContentId()));
                params.put("user_id", String.valueOf(user_id));
                params.put("share_type", String.valueOf(event.getShareType()));
                return params;
            }
        }, 5);
    }

    /**
     * Uses the same form POST pattern as the share count to report a visit, with the section
     * number and the visit time.
     */
    public void onEvent(CountVisitEvent event) {
        executeRequest(new GsonRequest<BaseRequestModel>(Request.Method.POST, API.getCountVisitUrl(),
                BaseRequestModel.class, null, new Response.Listener<BaseRequestModel>() {
            @Override
            public void onResponse(BaseRequestModel response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
                Logger.e(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                int user_id = HuatiApp.getSharePrefUtil().getUserId();
                Map<String, String> params = new HashMap<>();
                params.put("content_id", String.valueOf(event.getContentId()));
                params.put("user_id", String.valueOf(user_id));
                params.put("current_section_num", String.valueOf(event.getCurrentSectionNum()));
                params.put("visit_time", String.valueOf(event.getVisitTime()));
                return params;
            }
        }, 5);
    }

    /**
     * Fetches message counts for the stored user id. The badge shows the total when it is above 0
     * and hides otherwise: a total of 3 shows 3, a total of 0 hides it. Only the comment count
     * goes on in UpdateMyMsgNotificationCountEvent. Errors are only logged, so a failed poll
     * leaves the badge as it was.
     */
    public void onEvent(GetNotificationEvent event) {
        int user_id = HuatiApp.getSharePrefUtil().getUserId();
        executeRequest(new GsonRequest<>(API.getMyMessageNotificationUrl(user_id), MessageNumRequest.class,
                new Response.Listener<MessageNumRequest>() {
                    @Override
                    public void onResponse(MessageNumRequest response) {
                        Logger.d(response.toString());
                        if (response.content.getTotalMessageNum() > 0) {
                            mNotificationBadge.setBadgeCount(response.content.getTotalMessageNum());
                            mNotificationBadge.setVisibility(View.VISIBLE);
                        } else {
                            mNotificationBadge.setVisibility(View.GONE);
                        }

                        //update notification count
                        EventBus.getDefault().post(
                                new UpdateMyMsgNotificationCountEvent(response.content.getCommentMessageNum()));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error);
                    }
                }));
    }

    /**
     * Syncs feedback and turns on its push, enables push messaging and records the app start, then
     * starts an update check.
     */
    private void initUmeng() {
        mFeedBackAgent = new FeedbackAgent(this);
        mFeedBackAgent.sync();

        FeedbackPush.getInstance(this).init(true);
        mFeedBackAgent.openFeedbackPush();

        PushAgent.getInstance(this).enable();
        PushAgent.getInstance(this).onAppStart();

        UmengUpdateAgent.update(this);
    }

    /**
     * Installs an update listener and then forces a check. On UpdateStatus.Yes the listener shows
     * the update dialog; No, NoneWifi and Timeout each show a short toast; any other status shows
     * nothing.
     */
    public void onEvent(UpdateAppEvent event) {
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case UpdateStatus.Yes: // has update
                        UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                        break;
                    case UpdateStatus.No: // has no update
                        Toast.makeText(MainActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
                        break;
                    case UpdateStatus.NoneWifi: // none wifi
                        Toast.makeText(MainActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        break;
                    case UpdateStatus.Timeout: // time out
                        Toast.makeText(MainActivity.this, "超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);
    }

    /**
     * Opens the feedback screen through a fresh FeedbackAgent rather than mFeedBackAgent.
     */
    public void onEvent(FeedbackEvent event) {
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.startFeedbackActivity();
    }

    /**
     * Runs once a user id is stored, either directly from loadUserId or after registration
     * succeeds. It adds the article list as the first fragment, schedules the first message poll
     * 2000 ms later and requests the sidebar tags for that user.
     */
    private void initArticleListFragment() {
        mArticleListFragment = new MainArticleListFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, mArticleListFragment).commit();
        mTimerHandler.postDelayed(mCheckMsgTask, 2000);

        int user_id = HuatiApp.getSharePrefUtil().getUserId();
        executeRequest(new GsonRequest<>(API.getSidebarTagList(user_id), SidebarTagRequest.class,
                new Response.Listener<SidebarTagRequest>() {
                    @Override
                    public void onResponse(SidebarTagRequest response) {
                        Logger.d(response.getContent().toString());
                        // Marks the first returned tag as selected before appending, so the
                        // sidebar starts with it highlighted.
                        response.getContent().get(0).setSelected(true);
                        mTagListViewAdapter.appendData(response.getContent());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error);
                    }
                }));
    }

    /**
     * Registers the device when no user id is stored (0 or less) or when the stored app version
     * name differs from the running one; otherwise it goes straight on with the stored id. Both
     * paths lead to initArticleListFragment. After a failed registration only a toast and a log
     * follow: no article list is added here and the poll is not scheduled.
     */
    void loadUserId() {
        final SharePreferenceUtil sharePreferenceUtil = HuatiApp.getSharePrefUtil();
        int user_id = sharePreferenceUtil.getUserId();
        String version = sharePreferenceUtil.getAppVersion();

        if (user_id <= 0 || !version.equals(Misc.getVersionName())) {
            executeRequest(
                    new GsonRequest<RegisterUserInfoRequest>(Request.Method.POST, API.getRegisterUrl(),
                            RegisterUserInfoRequest.class ,null,
                        new Response.Listener<RegisterUserInfoRequest>() {
                            @Override
                            public void onResponse(RegisterUserInfoRequest response) {
                                // Stores the new id, profile and current version name before
                                // initArticleListFragment, which reads the id back from
                                // preferences for the sidebar request.
                                sharePreferenceUtil.setUserId(Integer.parseInt(response.content.user_id));
                                sharePreferenceUtil.setUserNickName(response.content.nickname);
                                sharePreferenceUtil.setUserAvatar(response.content.avatar);
                                sharePreferenceUtil.setAppVersion(Misc.getVersionName());
                                sharePreferenceUtil.setIsLogin(response.content.is_login);
                                initArticleListFragment();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(MainActivity.this, getResources()
                                        .getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
                                Logger.e(error.toString());
                            }
                        }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Describes the device for registration: model, OS release, a fixed system
                    // type, a device UUID and the app version name.
                    Map<String, String> params = new HashMap<>();
                    params.put("brand", android.os.Build.MODEL);
                    params.put("system_version", android.os.Build.VERSION.RELEASE);
                    params.put("system_type", "android");
                    params.put("uuid", Misc.getMyUUID());
                    params.put("version", Misc.getVersionName());
                    return params;
                }
            }, 5);
        } else {
            initArticleListFragment();
        }
    }

    /**
     * Returns null for any position other than the three tab indices.
     */
    private Drawable getIcon(int position) {
        Resources res = getResources();
        Drawable drawable = null;

        switch (position) {
            case TAB_LONG_ARTICLE:
                drawable = res.getDrawable(R.drawable.img_tab_topic);
                break;
            case TAB_EXPLORE:
                drawable = res.getDrawable(R.drawable.img_tab_explore);
                break;
            case TAB_PERSONAL:
                drawable = res.getDrawable(R.drawable.img_tab_personal);
                break;
            default:
                break;
        }
        return drawable;
    }

    //hide other fragment
    private void hideFragments(FragmentTransaction ft) {
        // Hides every fragment that exists, including the one about to be shown. onTabSelected
        // then shows or adds the chosen one in the same transaction, and that later call takes
        // effect.
        Fragment[] fgs = {mArticleListFragment, mExploreFragment, mPersonalFragment};
        for (Fragment fg: fgs) {
            if (fg != null) {
                Logger.d("hide " + fg);
                ft.hide(fg);
            }
        }
    }

    @Override
    public void onTabSelected(MaterialTab materialTab) {
        // The sliding tag menu can only be reached on the article tab; sliding is turned off on
        // the other tabs.
        if (materialTab.getPosition() == MainActivity.TAB_LONG_ARTICLE) {
            menu.setSlidingEnabled(true);
        } else {
            menu.setSlidingEnabled(false);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);

        switch (materialTab.getPosition()) {
            case TAB_LONG_ARTICLE:
                // Fragments are added on first selection and only hidden after that, so each keeps
                // its state across tab switches.
                if (mArticleListFragment == null) {
                    mArticleListFragment = new MainArticleListFragment();
                    ft.add(R.id.fragmentContainer, mArticleListFragment);
                } else {
                    ft.show(mArticleListFragment);
                }
                break;
            case TAB_EXPLORE:
                if (mExploreFragment == null) {
                    mExploreFragment = new ExploreFragment();
                    ft.add(R.id.fragmentContainer, mExploreFragment);
                } else {
                    ft.show(mExploreFragment);
                }
                break;
            case TAB_PERSONAL:
                if (mPersonalFragment == null) {
                    mPersonalFragment = new PersonalFragment();
                    ft.add(R.id.fragmentContainer, mPersonalFragment);
                } else {
                    ft.show(mPersonalFragment);
                }
                EventBus.getDefault().post(new GetNotificationEvent());    //refresh message notification count
                break;
            default:
                break;
        }

        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss();
        // Keeps the tab strip's highlight on the selected position.
        mTabHost.setSelectedNavigationItem(materialTab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab materialTab) {
        // Only a repeat tap on the article tab posts RefreshArticleEvent, with its index 0; repeat
        // taps on other tabs do nothing.
        int pos = materialTab.getPosition();
        if (pos == TAB_LONG_ARTICLE) {
            EventBus.getDefault().post(new RefreshArticleEvent(pos));
        }
    }

    @Override
    public void onTabUnselected(MaterialTab materialTab) {

    }

    /**
     * Toggles the sliding menu when any component posts ToggleMenuEvent; the menu's open and close
     * listeners then post ToggleMenuButtonEvent.
     */
    public void onEvent(ToggleMenuEvent event) {
        menu.toggle();
    }

    /**
     * Exits on a double press. The first press shows exit_ensure and arms the flag for 2000 ms, so
     * presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s each only show the toast.
     */
    @Override
    public void onBackPressed() {
        if (mDoubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            mDoubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.exit_ensure), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDoubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * MainActivity$$ViewInjector binds this to the button through a debouncing listener; it starts
     * WriteArticleActivity.
     */
    @OnClick(R.id.btnWriteArticle)
    public void onBtnWriteArticleClick(View view) {
        WriteArticleActivity.launch(this);
    }
}
