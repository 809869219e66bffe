/*
 * Shows the home feed of articles as an endless list, on top of the paging and refresh flow of
 * BasePageListFragment. Each page response goes through onPostProcessData, which pads link
 * summaries, appends the items, saves a copy of the whole list to GlobalStorage and moves the
 * paging cursor to the last item's content id. Scrolling near the end loads the next page. The
 * fragment also listens on the default EventBus between onCreate and onDestroy, for refresh
 * requests and for follow toggles. A follow toggle is sent to the server as a POST request.
 */
package com.dorvabex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.ArticleDetailActivity;
import com.dorvabex.app.adapter.ArticleListAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.FeedbackEvent;
import com.dorvabex.app.events.FollowArticleEvent;
import com.dorvabex.app.events.RefreshArticleEvent;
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

/**
 * Home fragment
 */
public class ArticleListFragment extends BasePageListFragment<HomeRequest>
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * How many rows before the end of the list the next page is requested; onScroll adds it to the
     * last visible position.
     */
    private int mVisibleThreshold = 4;
    int mCurrentTagId = 0;

    @Override
    protected int getDataLength(HomeRequest data) {
        // Treats a response with no item list as empty, so the base class marks the footer as the
        // end instead of failing.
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

        // mFirstContentId is left at -1 here, so the first request goes out with -1 as its cursor,
        // and the base class treats that as a refresh from the top.
        loadFirstPage();


        // The toolbar button may be absent from the layout, so the listener is set only when the
        // view is found.
        View btnFeedback = view.findViewById(R.id.toolbar_btn_feedback);
        if (btnFeedback != null) btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FeedbackEvent());
            }
        });
    }

    @Override
    protected BaseAdapter newAdapter() {
        return new ArticleListAdapter(getActivity(), new ArrayList<HomeItem>());
    }

    protected ArticleListAdapter getAdapter() {
        return (ArticleListAdapter) super.getAdapter();
    }

    @Override
    protected void onPostProcessData(HomeRequest response) {

        ArrayList<HomeItem> items = response.getHomeItems();

        // The cursor equals the first id only after loadFirstPage reset it, so a refresh replaces
        // the list while later pages append to it.
        if (mLastContentId == mFirstContentId) {
            getAdapter().clear();
        }
        for (HomeItem item : items) {
            for (HomeItem.SummaryItem summaryItem : item.getSummaryList()) {
                // Pads link summaries with one space on each side; this runs before appendData, so
                // the adapter only ever holds padded text.
                if (summaryItem.getType().equals("link")) {
                    summaryItem.setContent(" " + summaryItem.getContent() + " ");
                }
            }
        }

        getAdapter().appendData(response.getHomeItems());
        // Saves the adapter's full list, not just this page, so after three pages the stored list
        // holds all three.
        GlobalStorage.getInstance().save(GlobalStorage.Key.HOME_ITEMS, getAdapter().getItems(), false);
        // Moves the cursor to the last item's content id; a page ending at id 812 makes the next
        // loadNextPage request getUrl(812). An empty page leaves the cursor unchanged.
        if (items.size() > 0) {
            mLastContentId = items.get(items.size() - 1).getContentId();
        }


    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_article_list;


    }

    @Override
    protected Class getResponseDataClass() {
        return HomeRequest.class;
    }

    @Override
    @DebugLog
    protected String getUrl(long contentId) {
        // Builds the home URL from the stored user id, the cursor and mCurrentTagId, which nothing
        // here changes from 0.
        return API.getHomeUrl(HuatiApp.getSharePrefUtil().getUserId(), contentId, mCurrentTagId);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scroll paging is attached here, after onViewCreated has already started the first load.
        mListView.setOnScrollListener(this);
        getAdapter().clear();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // Loading is set by loadNextPage until the page arrives, so this check stops repeated
        // requests while scrolling; TheEnd stops paging once an empty page came back.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }


        // With 20 rows in total, 10 the first visible and 6 visible, the last visible is 16, and
        // 16 + 4 >= 20 loads the next page.
        if (totalItemCount > 0 && (lastVisibleItem + mVisibleThreshold) >= totalItemCount) {
            if (totalItemCount == mListView.getRefreshableView().getHeaderViewsCount() + mListView.getRefreshableView().getFooterViewsCount()) {
                //no item
                return;
            }
            if (mListView.getRefreshableView().getCount() <= 0) {
                return;
            }
            Logger.d("loadNextPage");
            loadNextPage();

        }
    }

    @Override
    @DebugLog
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position includes pull-to-refresh header views, so they are subtracted.
            HomeItem homeItem = getAdapter().getItem(position - mListView.getRefreshableView().getHeaderViewsCount());
            // Opens the article detail, passing the item's content id and its word and background
            // colors.
            ArticleDetailActivity.launch(getActivity(), new ArticleDetailActivity.Param(homeItem.getContentId(), homeItem.getColorDict().getContentWordColor(), homeItem.getColorDict().getContentBackgroundColor()));


        } catch (IndexOutOfBoundsException e) {
            // A position outside the adapter, as for header or footer rows, is logged instead of
            // crashing the click.
            Logger.e(e);
        }


    }


    @Override
    public void onDestroy() {
        // Unregisters before the fragment goes away, so events no longer reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate so that the onEvent methods receive posts for the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    public void onEvent(RefreshArticleEvent event) {
        // Shows the pull-to-refresh indicator when another screen posts a refresh.
        mListView.setRefreshing();
    }

    public void onEvent(final FollowArticleEvent event) {
        // Records a followArticle analytics event before the request is sent.
        MobclickAgent.onEvent(getActivity(), "followArticle");

        // Posts the follow state and retries up to 5 times. A success response is ignored, and an
        // error is only logged.
        executeRequest(
                new GsonRequest<BaseRequestModel>(
                        Request.Method.POST,
                        API.getFollowArticleUrl(),
                        BaseRequestModel.class,
                        null,
                        new Response.Listener<BaseRequestModel>() {
                            @Override
                            public void onResponse(BaseRequestModel response) {


                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error.toString());
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sent as form fields: the user id, the article's content id and the
                        // follow flag as text.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                        params.put("content_id", String.valueOf(event.getContentId()));
                        params.put("is_collect", String.valueOf(event.getIsFollow()));
                        return params;
                    }
                }, 5);
    }

}
