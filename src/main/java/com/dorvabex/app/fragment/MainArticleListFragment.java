/*
 * Shows a paged home feed of articles filtered by a tag id, on top of BasePageListFragment's
 * request cycle: getUrl builds each page URL from the stored user id, a content id cursor and
 * mCurrentTagId, and onPostProcessData pads link summaries, appends the page to the adapter,
 * caches the whole list and advances mLastContentId. Scrolling near the end calls loadNextPage.
 * Event bus subscriptions, held from onCreate to onDestroy, refresh the list, switch tags, sync
 * the menu icon and post follow requests. Tapping a row opens the article detail with its colors.
 */
package com.dorvabex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.ArticleDetailActivity;
import com.dorvabex.app.adapter.ArticleListAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.ChangeTagEvent;
import com.dorvabex.app.events.FeedbackEvent;
import com.dorvabex.app.events.FollowArticleEvent;
import com.dorvabex.app.events.RefreshArticleEvent;
import com.dorvabex.app.events.ToggleMenuButtonEvent;
import com.dorvabex.app.events.ToggleMenuEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.BaseRequestModel;
import com.dorvabex.app.network.model.HomeItem;
import com.dorvabex.app.network.model.HomeRequest;
import com.dorvabex.app.utils.GlobalStorage;
import com.dorvabex.app.view.LoadingFooter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainArticleListFragment
        extends BasePageListFragment<HomeRequest> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.textViewTagName) TextView mTextViewTagName;
    @InjectView(R.id.action_bar_menu) MaterialMenuView mMaterialMenuView;

    /**
     * Number of rows before the end at which onScroll starts the next page; with 4 and 20 rows in
     * total, loading starts once first visible plus visible count reaches 16.
     */
    private int mVisibleThreshold = 4;

    /**
     * Tag filter sent with every page URL; 0 until a ChangeTagEvent replaces it.
     */
    int mCurrentTagId = 0;

    /**
     * A page with a null item list counts as length 0.
     */
    @Override protected int getDataLength(HomeRequest data) {
        return data.getHomeItems() != null ? data.getHomeItems().size() : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView.setOnItemClickListener(this);
        // Item clicks are wired before the first load starts.
        loadFirstPage();

        View btnFeedback = view.findViewById(R.id.toolbar_btn_feedback);
        // The layout may lack a feedback button, in which case no listener is set.
        if (btnFeedback != null) {
            btnFeedback.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new FeedbackEvent());
                }
            });
        }

        mMaterialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is flipped locally first, then the event is posted for the component
                // that actually opens or closes the menu.
                toggleMenu();
                EventBus.getDefault().post(new ToggleMenuEvent(true));
            }
        });
    }

    /**
     * 菜单按钮的图标随菜单的开关状态同步
     */
    public void onEvent(ToggleMenuButtonEvent event) {
        // Open shows the arrow, closed shows the burger, so the icon follows menu changes made
        // outside this fragment.
        if (event.isOpen()) {
            mMaterialMenuView.animateState(MaterialMenuDrawable.IconState.ARROW);
        } else {
            mMaterialMenuView.animateState(MaterialMenuDrawable.IconState.BURGER);
        }
    }

    public void toggleMenu() {
        // Only ARROW goes to BURGER; every other icon state, such as X or CHECK, goes to ARROW.
        if (mMaterialMenuView.getState() == MaterialMenuDrawable.IconState.ARROW) {
            mMaterialMenuView.animateState(MaterialMenuDrawable.IconState.BURGER);
        } else {
            mMaterialMenuView.animateState(MaterialMenuDrawable.IconState.ARROW);
        }
    }

    @Override
    protected BaseAdapter newAdapter() {
        // Starts empty; rows arrive only through appendData in onPostProcessData.
        return new ArticleListAdapter(getActivity(), new ArrayList<HomeItem>());
    }

    @Override
    protected ArticleListAdapter getAdapter() {
        // The cast holds as long as newAdapter keeps returning an ArticleListAdapter.
        return (ArticleListAdapter) super.getAdapter();
    }

    @Override
    protected void onPostProcessData(HomeRequest response) {

        ArrayList<HomeItem> items = response.getHomeItems();

        // While the cursor still equals mFirstContentId the response is treated as a first page,
        // so existing rows are dropped and this page replaces them instead of extending them.
        if (mLastContentId == mFirstContentId) {
            getAdapter().clear();
        }

        //// 这里需要特殊处理一下：对于 url 来说，加一点空格
        for (HomeItem item : items) {
            // The padding touches only this response, so rows already in the adapter are not
            // padded a second time.
            for (HomeItem.SummaryItem summaryItem : item.getSummaryList()) {
                if (summaryItem.getType().equals("link")) {
                    summaryItem.setContent(" " + summaryItem.getContent() + " ");
                }
            }
        }

        getAdapter().appendData(response.getHomeItems());
        // Saves the full adapter list, not just this page, so after three pages of 10 the cache
        // holds 30 items.
        GlobalStorage.getInstance().save(GlobalStorage.Key.HOME_ITEMS, getAdapter().getItems(), false);

        // An empty page leaves the cursor where it was; otherwise it becomes the last row's
        // content id, e.g. items 50, 49, 48 leave it at 48.
        if (items.size() > 0) {
            mLastContentId = items.get(items.size() - 1).getContentId();
        }

    }

    @Override protected int getContentViewResId() {
        return R.layout.fragment_article_list;
    }

    @Override protected Class getResponseDataClass() {
        return HomeRequest.class;
    }

    /**
     * User id comes from shared preferences, so a different stored user changes the feed on the
     * next load.
     */
    @Override @DebugLog protected String getUrl(long contentId) { return API.getHomeUrl(HuatiApp.getSharePrefUtil().getUserId(), contentId, mCurrentTagId);}

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The scroll listener that drives paging is attached here, and the adapter is emptied;
        // this runs after onViewCreated has already called loadFirstPage.
        mListView.setOnScrollListener(this);
        getAdapter().clear();
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Blocks a second request while one is running and any request once the end was reached.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading
            || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // E.g. first 10, visible 6, threshold 4 gives 20, which triggers loading when there are 20
        // rows; a total of 0 never triggers.
        if (firstVisibleItem + visibleItemCount + mVisibleThreshold >= totalItemCount
                && totalItemCount != 0) {

            final int headerViewsCount = mListView.getRefreshableView().getHeaderViewsCount();
            final int footerViewsCount = mListView.getRefreshableView().getFooterViewsCount();

            // With one header and the footer, a total of 2 means no articles yet, so there is
            // nothing to page after.
            if (totalItemCount != headerViewsCount + footerViewsCount) { // 剔除 header 和 footer 的干扰
                if (mListView.getRefreshableView().getCount() > 0) {
                    Logger.d("loadNextPage");
                    loadNextPage();
                }
            }

        }

    }

    @Override @DebugLog
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final int headerViewsCount = mListView.getRefreshableView().getHeaderViewsCount();
            // Positions include header rows, so with one header position 3 maps to item 2; a
            // header or footer tap can index outside the list, which is caught below and only
            // logged.
            HomeItem homeItem = getAdapter().getItem(position - headerViewsCount);
            ArticleDetailActivity.launch(getActivity(), new ArticleDetailActivity.Param(
                            homeItem.getContentId(),
                            homeItem.getColorDict().getContentWordColor(),
                            homeItem.getColorDict().getContentBackgroundColor())
            );
        } catch (IndexOutOfBoundsException e) {

            // just ignore the exception
            Logger.e(e);

        }

    }

    @Override
    public void onDestroy(){
        // Unregistered before super so no event reaches the fragment during teardown; pairs with
        // the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onEvent(RefreshArticleEvent event) {
        // Puts the list into its pull-to-refresh state.
        mListView.setRefreshing();
    }

    public void onEvent(ChangeTagEvent event) {
        // The tag is stored before refreshing so the reload's getUrl uses the new tag.
        mCurrentTagId = event.getTagId();
        mTextViewTagName.setText(event.getTagName());
        mListView.setRefreshing();
    }

    public void onEvent(final FollowArticleEvent event) {

        // Records a "followArticle" analytics event before the request is sent.
        MobclickAgent.onEvent(getActivity(), "followArticle");

        GsonRequest<BaseRequestModel> gsonRequest =
                new GsonRequest<BaseRequestModel>(Request.Method.POST,
                        API.getFollowArticleUrl(),
                        BaseRequestModel.class, null,
                        new Response.Listener<BaseRequestModel>() {
                            // Success needs no handling; only failures are logged.
                            @Override public void onResponse(BaseRequestModel response) {

                            }
                        }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError error) {
                            Logger.e(error.toString());
                        }
                    }) {
                    @Override
                    protected Map<String, String>getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                        params.put("content_id", String.valueOf(event.getContentId()));
                        params.put("is_collect", String.valueOf(event.getIsFollow()));
                        return params;
                    }
                };

        executeRequest(gsonRequest, 5);
    }

}
