/*
 * Base for fragments that show a paged pull-to-refresh list. It loads pages over Volley, parses
 * them with Gson off the UI thread and hands each parsed page to subclass hooks. One cursor,
 * mLastContentId, drives the paging. loadFirstPage resets the cursor to mFirstContentId, and each
 * page's onPostProcessData moves it forward. A subclass supplies the URL, the response class, the
 * adapter and the length of a page. It must set mFirstContentId before its first loadFirstPage
 * call, because the base class recognises a refresh by comparing the requested id with that field.
 */
package com.dorvabex.app.fragment;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.R;
import com.dorvabex.app.network.RequestManager;
import com.dorvabex.app.utils.CommonUtils;
import com.dorvabex.app.view.LoadingFooter;

import hugo.weaving.DebugLog;

/**
 * T is the parsed page type, built with Gson from the class that getResponseDataClass returns.
 */
public abstract class BasePageListFragment<T> extends BaseFragment {
    private static class SaveKey {
        public static final String LISTVIEW_INDEX = "BasePageListFragmen.listview.index";
        public static final String LISTVIEW_TOP = "BasePageListFragment.listview.top";
        public static final String LAST_CONTENT_ID = "BasePageListFragment.content_id";
    }

    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

    @InjectView(R.id.listview)
    PullToRefreshListView mListView;

    private BaseAdapter mAdapter;

    protected LoadingFooter mLoadingFooter;

    protected int mInitialPosition = 1;

    /**
     * the content id calculation is depend on specific fragment but not in base class
     */
    protected long mFirstContentId = -1;
    /**
     * The cursor for the next page, a content id or a page number depending on the subclass;
     * loadNextPage requests from it.
     */
    protected long mLastContentId = -1;
    /** The cursor a refresh reset; a refresh that fails puts it back, so the next page follows on. */
    private long mLastContentIdBeforeRefresh = -1;

    public void setInitialPosition(int position) {
        mInitialPosition = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the cursor is saved; the list items themselves are not.
        outState.putLong(SaveKey.LAST_CONTENT_ID, mLastContentId);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Logger.d("restore from bundle!!!!!!!");

            // The fallback is the value of mFirstContentId at this point, which is still -1 for
            // the subclasses that set it later in onViewCreated.
            mLastContentId = savedInstanceState.getLong(SaveKey.LAST_CONTENT_ID, mFirstContentId);


        }


    }

    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("called");
        View contentView = inflater.inflate(getContentViewResId(), null);

        // Fills mListView from the inflated view, so the list is only usable after this call.
        ButterKnife.inject(this, contentView);
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added before the adapter is set, an order older ListView versions require;
        // it is added as not selectable, so it cannot be clicked as an item.
        mListView.getRefreshableView().addFooterView(mLoadingFooter.getView(), null, false);

        mAdapter = newAdapter();

        mListView.setAdapter(mAdapter);


        return contentView;
    }

    @DebugLog
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Logger.d("called");
        super.onViewCreated(view, savedInstanceState);
        // Pulling the list down always restarts from the first page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                loadFirstPage();
            }

        });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    protected abstract BaseAdapter newAdapter();


    protected abstract int getContentViewResId();


    protected void loadData(final long contentId) {

        // A request for the first id counts as a refresh; any other id is the next page.
        final boolean refreshFromTop = (contentId == mFirstContentId);
        int retryCount;
        // A refresh gets 1 as retry count and a next page gets 5, and both are passed to
        // executeRequest.
        if (refreshFromTop) {
            retryCount = 1;
        } else {
            retryCount = 5;
        }

        if (refreshFromTop) {
            // Before a refresh, pending requests tied to this fragment are cancelled and the
            // footer is set back to Idle, so paging can start again after a previous TheEnd.
            RequestManager.cancelAll(BasePageListFragment.this);
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }
        executeRequest(
                new StringRequest(
                        Request.Method.GET,
                        getUrl(contentId),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(final String response) {

                                // The response body is parsed on a background task, and
                                // onPostExecute then updates the list on the UI thread.
                                CommonUtils.executeAsyncTask(new AsyncTask<Object, Object, T>() {
                                    @Override
                                    protected T doInBackground(Object... params) {
                                        T data = null;

                                        Logger.d(response);
                                        //jobs to do in background
                                        try {
                                            // Malformed JSON is caught below and becomes null, and
                                            // the UI branch handles it as a page that failed to
                                            // parse.
                                            data = (T) gson.fromJson(response, getResponseDataClass());

                                            // processData runs on the background thread, so
                                            // subclasses can do slow work here that must stay out
                                            // of onPostProcessData.
                                            data = processData(data);

                                        } catch (JsonSyntaxException e) {
                                            Logger.e(e);
                                            data = null;
                                        }

                                        return data;
                                    }


                                    @DebugLog
                                    @Override
                                    protected void onPostExecute(T data) {
                                        Logger.d("called " + getUrl(contentId));
                                        //refresh ui here
                                        if (data == null) {
                                            // A refresh that cannot be parsed only finishes the
                                            // pull indicator after a 1000 ms delay; a failed next
                                            // page marks the footer as the end, which stops scroll
                                            // paging.
                                            if (refreshFromTop) {
                                                mListView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Logger.d("onRefreshComplete ");
                                                        mListView.onRefreshComplete();
                                                    }
                                                }, 1000);
                                            } else {
                                                mLoadingFooter.setState(LoadingFooter.State.TheEnd, 1000);

                                            }


                                        } else {
                                            // Runs the subclass hook before the footer state is
                                            // chosen, so the subclass has already moved the
                                            // cursor.
                                            onPostProcessData(data);


                                            if (refreshFromTop) {
                                                // An empty first page sets TheEnd, so onScroll makes
                                                // no further requests until the next refresh resets
                                                // the footer.
                                                if (getDataLength(data) == 0) {
                                                    mLoadingFooter.setState(LoadingFooter.State.TheEnd, 1000);
                                                } else {
                                                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                                                }
                                                // The pull indicator is finished after a 1000 ms
                                                // delay posted on the list view.
                                                mListView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Logger.d("onRefreshComplete ");
                                                        mListView.onRefreshComplete();
                                                    }
                                                }, 1000);
                                            } else {
                                                // An empty next page sets TheEnd; a non-empty one
                                                // returns the footer to Idle, so scrolling can
                                                // request again.
                                                if (getDataLength(data) == 0) {
                                                    mLoadingFooter.setState(LoadingFooter.State.TheEnd, 1000);
                                                } else {
                                                    mLoadingFooter.setState(LoadingFooter.State.Idle, 1000);
                                                }

                                            }


                                        }

                                    }


                                });


                            }
                        }, new Response.ErrorListener() {
                    @DebugLog
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network error during a refresh, the cursor from before the refresh
                        // is restored.
                        if (refreshFromTop) {
                            mLastContentId = mLastContentIdBeforeRefresh;
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onRefreshComplete();
                                }
                            }, 1000);
                        } else {
                            // A failed next page returns the footer to Idle rather than TheEnd, so
                            // a later scroll retries the same cursor.
                            mLoadingFooter.setState(LoadingFooter.State.Idle, 1000);
                        }

                    }
                }


                ), retryCount);
    }

    protected void loadNextPage() {
        Logger.d("called " + mLastContentId);


        // Setting Loading first makes the onScroll guards in subclasses skip further calls until
        // the response sets another state.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        loadData(mLastContentId);


    }

    protected void loadFirstPage() {

        // Keeps the old cursor so the error path can restore it; the reset also lets
        // onPostProcessData see that the list must be cleared.
        mLastContentIdBeforeRefresh = mLastContentId;
        mLastContentId = mFirstContentId;
        loadData(mFirstContentId);

    }

    protected BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * this method in called in UI thread, do not add time consuming code here
     *
     * @param response
     */
    protected abstract void onPostProcessData(T response);

    /**
     * Returns the parsed page unchanged unless a subclass overrides it.
     */
    protected T processData(T response) {
        return response;
    }

    /**
     * build the url of the page to load
     *
     * @param contentId the content id or page index to load from
     * @return the url
     */
    protected abstract String getUrl(long contentId);

    protected abstract Class getResponseDataClass();

    protected abstract int getDataLength(T data);


    /**
     * One Gson instance is shared by all background parses of this fragment; Gson instances may be
     * used from several threads.
     */
    private final Gson gson = new Gson();

}
