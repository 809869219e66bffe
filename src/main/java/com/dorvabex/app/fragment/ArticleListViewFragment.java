/*
 * Shows one tab's articles from a local table that serves as the list's data source. Network pages
 * pass through processData into saveArticles. That step tags each article with the tab, clears the
 * tab's rows on a first page, and bulk-inserts rows through the content provider. A CursorLoader
 * filtered by the same tab then feeds the CursorAdapter. The inherited mLastContentId marks the
 * paging position, with -1 meaning the first page, and onScroll asks for the next page as the user
 * nears the end. A refresh starts on the first onResume only, and isFirstRun is kept across
 * recreation so it does not repeat.
 */
package com.dorvabex.app.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.WebViewActivity;
import com.dorvabex.app.adapter.ArticleAdapter;
import com.dorvabex.app.core.MobEvent;
import com.dorvabex.app.dao.model.Article;
import com.dorvabex.app.dao.model.ArticleListRequestData;
import com.dorvabex.app.interfaces.RefreshListInterface;
import com.dorvabex.app.interfaces.ScrollToTopInterface;
import com.dorvabex.app.provider.DatabaseManager;
import com.dorvabex.app.provider.TopicContract;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.vendor.DorvabexApi;
import com.dorvabex.app.view.LoadingFooter;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ArticleListViewFragment extends BasePageListFragment implements LoaderManager.LoaderCallbacks, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RefreshListInterface, ScrollToTopInterface {

    /**
     * This key saves isFirstRun, so a fragment rebuilt from saved state does not start a second
     * automatic refresh.
     */
    private final static String SHOULD_LOAD_FROM_CLOUD = "ArticleListFragment.IS_FIRST_RUN";
    /**
     * Number of items left below the visible window at which onScroll asks for the next page.
     */
    private int prefetchThreshold = 4;
    /**
     * Turned false in the first onResume, so the automatic refresh is posted once per fragment.
     */
    private boolean isFirstRun = true;
    /**
     * Read from the arguments and used as the loader id in onActivityCreated.
     */
    private int tabPosition;

    String mTabName;

    // starts the pull-to-refresh on first show
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Logger.d("startRefreshing " + mTabName);
            mListView.setRefreshing();
        }
    };


    /**
     * onCreate reads back "tab" and "position"; this fragment does not read
     * ARG_INITIAL_POSITION.
     */
    public static ArticleListViewFragment newInstance(String title, int position, int initPosition) {
        ArticleListViewFragment f = new ArticleListViewFragment();
        Bundle b = new Bundle();
        b.putString("tab", title);
        b.putInt("position", position);
        b.putInt(ARG_INITIAL_POSITION, initPosition);
        f.setArguments(b);
        return f;
    }

    @SuppressWarnings("deprecation")
    public void updateCursor(Loader<Cursor> loader, Cursor data) {

        // changeCursor closes the previous cursor, so no earlier cursor from this adapter may be
        // used after the swap.
        CursorAdapter cursorAdapter = getCursorAdapter();
        cursorAdapter.changeCursor(data);

        Logger.d("tab " + mTabName + " data.size " + data.getCount() + " old size " + cursorAdapter.getCount());
    }

    /**
     * Stores the fetched articles of this tab. On the first page (no last content id yet)
     * the tab's rows are cleared from the database first.
     *
     * @param data
     */
    protected void saveArticles(ArticleListRequestData data) {
        Logger.d("processData " + mTabName);
        //如果是刷新到最新，则先清空此tab中的所有的数据
        if (mLastContentId == -1) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.delete("articles", "tab= ?", new String[]{String.valueOf(mTabName)});
            DatabaseManager.getInstance().closeDatabase();
        }


        // The tab is set on each article before its values are built, so every inserted row
        // matches the loader's tab=? filter.
        ArrayList<Article> articles = data.getArticles();
        for (Article item : articles) {
            item.setTabName(mTabName);
        }
        // save data to db

        ArrayList<ContentValues> list = new ArrayList<>();
        for (Article article : articles) {
            ContentValues values = new ContentValues();
            values.put("content_id", article.getContentId());
            values.put("tab", article.getTabName());
            values.put("url", article.getUrl());
            values.put("title", article.getTitle());
            values.put("summary", article.getSummary());
            values.put("like_num", article.getLikeNum());
            values.put("visit_num", article.getVisitNum());
            values.put("read", article.getIsRead());
            values.put("cover", article.getCoverUrl());
            // The picture list goes in as one JSON text column, because ContentValues holds only
            // simple values.
            values.put("pic_list", new Gson().toJson(article.getPicList()));
            values.put("is_collect", article.getIsCollect());
            list.add(values);
        }

        // Rows are inserted through the content provider under the same URI the CursorLoader
        // queries, which is how a stored page reaches the list.
        HuatiApp.getContext().getContentResolver().bulkInsert(TopicContract.Articles.CONTENT_URI,
                list.toArray(new ContentValues[list.size()]));
        // update last content_id
        // this id will be used to fetch next page.

        if (articles.size() > 0) {
            // Only a non-empty page moves mLastContentId, so a first page with no articles leaves
            // it at -1.
            mLastContentId = articles.get(articles.size() - 1).getContentId();
        }

    }

    /**
     * A null article list counts as 0, so getDataLength does not throw on a response without
     * content.
     */
    protected int countArticles(ArticleListRequestData data) {
        ArrayList<Article> articles = data.getArticles();
        return articles == null ? 0 : articles.size();
    }

    @Override
    protected String getUrl(long contentId) {
        // Fills ARTICLE_LIST_URL with the user id, the URL-encoded tab name and the given content
        // id; a tab "a b" is sent as "a+b". Returns null if UTF-8 is reported as unsupported.
        String url = null;
        try {
            url = String.format(
                    DorvabexApi.ARTICLE_LIST_URL,
                    HuatiApp.getInstance().getUserId(),
                    URLEncoder.encode(mTabName, "utf-8"),
                    contentId
            );
        } catch (UnsupportedEncodingException e) {
            Logger.e(e.getMessage());
        }

        return url;
    }

    //    ------ ScrollToTopInterface
    @Override
    public void scrollToTop() {
        // Selecting the position equal to the header count puts the first article at the top, past
        // the header views.
        mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getHeaderViewsCount());
    }

    // ----  RefreshListInterface
    @Override
    public void refreshList() {
        // Uses the same setRefreshing path as the first-show refresh task.
        mListView.setRefreshing();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_home_treand_tab;
    }

    @Override
    protected BaseAdapter newAdapter() {
        Logger.d("called " + mTabName);
        return new ArticleAdapter(getActivity());
    }

    @Override
    protected Class getResponseDataClass() {
        return ArticleListRequestData.class;
    }

    /**
     * The cast requires newAdapter to return a CursorAdapter, so ArticleAdapter must stay one.
     */
    protected CursorAdapter getCursorAdapter() {
        //noinspection deprecation
        return (CursorAdapter) super.getAdapter();
    }

    @Override
    protected void loadNextPage() {
        Logger.d("tab " + mTabName);
        super.loadNextPage();
    }

    @Override
    protected void loadFirstPage() {
        Logger.d("tab " + mTabName);

        super.loadFirstPage();
    }

    /**
     * The base class's adapter lookup goes through the CursorAdapter cast, so a non-cursor adapter
     * would throw ClassCastException here.
     */
    @Override
    protected BaseAdapter getAdapter() {
        return getCursorAdapter();
    }

    @Override
    protected int getDataLength(Object

                                     data) {
        // data must be an ArticleListRequestData, which is the class named by getResponseDataClass.
        return countArticles((ArticleListRequestData) data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // attach scroll listener to ListView.
        mListView.setOnScrollListener(this);
        // initLoader reuses an existing loader with this id when the fragment is recreated,
        // instead of starting a fresh query.
        getLoaderManager().initLoader(tabPosition, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(mTabName);
        super.onCreate(savedInstanceState);

        // Arguments must hold "tab" and "position" as set by newInstance; without arguments,
        // getArguments() is null and this line throws.
        mTabName = getArguments().getString("tab");
        tabPosition = getArguments().getInt("position");

        if (savedInstanceState != null) {
            Logger.d("restore from bundle!!!!!!!");
            // Defaults to true when the key is missing, so a bundle without it still triggers the
            // first refresh.
            isFirstRun = savedInstanceState.getBoolean(SHOULD_LOAD_FROM_CLOUD, true);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Logger.d("called " + mTabName);
        // Selects only this tab's rows, oldest _id first, so rows stay in insert order: the first
        // page, then each later page appended after it.
        return new CursorLoader(
                getActivity(),
                //Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder
                TopicContract.Articles.CONTENT_URI.buildUpon().build(),
                null, "tab=?", new String[]{String.valueOf(mTabName)},
                "_id ASC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(mTabName);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view,
            int position, long id) {

        // The position counts header views, so they are subtracted to get the adapter index; with
        // one header, a click at position 3 reads item 2.
        Article item = (Article) getCursorAdapter().getItem(position - ((ListView) parent).getHeaderViewsCount());
        // setting is_read to true
        item.setIsRead(true);
        item.setTabName(mTabName);
        WebViewActivity.start(getActivity(), item);
        MobclickAgent.onEvent(getActivity(), MobEvent.CLICK_ARTICLE);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The raw LoaderCallbacks type delivers an Object, which is cast to the Cursor produced by
        // the CursorLoader from onCreateLoader.
        updateCursor(loader, (Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Logger.d("called " + mTabName);
        // Drops the loader's cursor so the adapter no longer reads it once the loader releases it.
        getCursorAdapter().changeCursor(null);
    }

    @Override
    public void onPause() {
        Logger.d(mTabName);

        super.onPause();
        MobclickAgent.onPageEnd("ArticleList");
    }

    @Override
    public void

            onResume() {
        Logger.d(mTabName);

        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same "ArticleList" page name.
        MobclickAgent.onPageStart("ArticleList");

        if (isFirstRun) {
            // The refresh is posted through mListView 20 ms later instead of run directly.
            // isFirstRun turns false at once, so a later onResume does not post it again.
            mListView.

                    postDelayed(refreshTask, 20);

            isFirstRun = false;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle
                                            outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOULD_LOAD_FROM_CLOUD, isFirstRun);
    }

    @Override
    public void onScroll(AbsListView
                                 view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {


        // No new page is requested while one is loading or after the end is reached, so repeated
        // scroll callbacks do not stack requests.
        if (mLoadingFooter.

                getState()

                == LoadingFooter.State.Loading || mLoadingFooter.

                getState()

                == LoadingFooter.State.TheEnd) {
            Logger.d("LoadingFooter " + mLoadingFooter.getState());
            return;
        }

        // With threshold 4, if the first visible item is 10, 6 are visible and there are 20 in
        // total, then 10 + 6 + 4 = 20 >= 20 and a page loads. With 30 in total, no page loads. A
        // total of 0 means the list has no items yet.
        if (firstVisibleItem + visibleItemCount + prefetchThreshold >= totalItemCount

                && totalItemCount != 0
                ) {
            int headerViewsCount = mListView.getRefreshableView().getHeaderViewsCount();
            // Skips the case where only header and footer views make up the total, such as 1
            // header and 1 footer giving 2, so an empty list does not page.
            if (totalItemCount != mListView.getRefreshableView().getFooterViewsCount() + headerViewsCount
                    && mListView.getRefreshableView().getCount() > 0

                    ) {
                Logger.d("loadNextPage " + mTabName);
                loadNextPage();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView
                                             view, int scrollState) {

    }

    @Override
    public void onViewCreated(View view, @

            Nullable

            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("tab " + mTabName);
        // Item clicks are wired after super.onViewCreated has run the base class's view setup.
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected Object processData(Object

                                       data) {
        // Stores the page and returns the same object; the list shows the stored rows through the
        // loader, not through this return value.
        saveArticles((ArticleListRequestData) data);
        return data;
    }

    /**
     * The page is shown through the CursorLoader once processData has stored it.
     */
    @Override
    protected void onPostProcessData(Object data) {
    }

}
