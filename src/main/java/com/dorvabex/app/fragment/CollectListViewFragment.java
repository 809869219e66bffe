/*
 * Shows the user's collected articles from a local collect_articles table that is filled from the
 * network. Each fetched page goes through processData, which writes it with saveArticles, and the
 * CursorLoader started in onActivityCreated reads the table back, with onLoadFinished swapping the
 * new cursor into the adapter. The inherited mLastContentId is shared with the paging base class:
 * at -1 the table is cleared before the insert, and after each non-empty page it holds the last
 * content id that getUrl sends. onScroll asks for the next page near the bottom, and onResume
 * starts one pull-to-refresh on the first run only.
 */
package com.dorvabex.app.fragment;

import android.content.ContentValues;
import android.database.Cursor;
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
import com.dorvabex.app.interfaces.ScrollToTopInterface;
import com.dorvabex.app.provider.DatabaseManager;
import com.dorvabex.app.provider.TopicContract;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.vendor.DorvabexApi;
import com.dorvabex.app.view.LoadingFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CollectListViewFragment extends BasePageListFragment implements LoaderManager.LoaderCallbacks,AbsListView.OnScrollListener, AdapterView.OnItemClickListener,ScrollToTopInterface{

    /**
     * Stamped on every saved article, stored in the tab column, and set again on a clicked article
     * before it is opened.
     */
    public String mTabName = "热门";


    /**
     * Expects getArticles to return a non-null list; countArticles is the method that maps a
     * missing list to zero.
     */
    protected void saveArticles(ArticleListRequestData articleListData) {
        if (mLastContentId == -1) { //刷新时，删除老数据
            // The delete runs before the insert so a refresh replaces the stored list rather than
            // appending to it; the database is released right after.
            DatabaseManager.getInstance().openDatabase().delete("collect_articles",null,null);
            DatabaseManager.getInstance().closeDatabase();
        }
        ArrayList<Article> articles=articleListData.getArticles();
        for (Article article : articles) {
            article.setTabName(mTabName);
        }
        ArrayList<ContentValues> articleValues=new ArrayList<ContentValues>();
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
            // The picture list is stored as one JSON string column, so anything reading pic_list
            // must parse it back.
            values.put("pic_list", new Gson().toJson(article.getPicList()));
            values.put("is_collect", article.getIsCollect());
            articleValues.add(values);
        }

        // Sized to the list so toArray fills this array; an empty page still calls bulkInsert,
        // with zero rows.
        ContentValues[] values=new ContentValues[articleValues.size()];
        HuatiApp.getContext().getContentResolver().bulkInsert(
                TopicContract.CollectArticles.CONTENT_URI,
                articleValues.toArray(values)
        );
        // Only a non-empty page moves the paging cursor. The last item's content id is what
        // getUrl sends for the next page, so an empty page leaves the next request
        // unchanged.
        if (articles.size()>0) {
            mLastContentId=articles.get(articles.size()-1).getContentId();
        }
    }


    /**
     * Used by getDataLength to report how many items a response holds; a null list counts as 0.
     */
    protected int countArticles(ArticleListRequestData articleListData) {
        ArrayList<Article> articles=articleListData.getArticles();
        return articles==null?0:articles.size();
    }

    @Override
    protected String getUrl(long lastContentId) {
        // The server pages by the last content id seen, so each request continues after the last
        // stored article.
        return DorvabexApi.getCollectListUrl(HuatiApp.getInstance().getUserId(),lastContentId);
    }

    @Override
    public void scrollToTop() {
        // List positions include header views, so selecting the header count lands on the first
        // data row, e.g. position 1 with one header.
        mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getHeaderViewsCount());
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_collect_listview;
    }

    @Override
    protected BaseAdapter newAdapter()  {
        return new ArticleAdapter(getActivity());
    }

    @Override
    protected Class getResponseDataClass() {
        return ArticleListRequestData.class;
    }

    private boolean isFirstRun = true;

    public CollectListViewFragment() {
        super();
    }

    @Override
    protected Object processData(Object data) {
        saveArticles((ArticleListRequestData)data);
        return data;
    }

    /**
     * The page is shown through the CursorLoader once processData has stored it.
     */
    @Override
    protected void onPostProcessData(Object data) {
    }

    protected CursorAdapter getCursorAdapter() {
        // The cast throws ClassCastException unless the adapter created by newAdapter is a
        // CursorAdapter.
        return (CursorAdapter) super.getAdapter();
    }

    @Override
    protected void loadNextPage() {
        super.loadNextPage();
    }

    @Override
    protected void loadFirstPage() {
        super.loadFirstPage();
    }

    @Override
    protected BaseAdapter getAdapter() {
        return getCursorAdapter();
    }


    @Override
    protected int getDataLength(Object data) {
        return countArticles((ArticleListRequestData) data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
        // Loader id 100 with this fragment as callbacks: onCreateLoader builds the query and
        // onLoadFinished hands each new cursor to the adapter.
        getLoaderManager().initLoader(100, null, this);

    }

    public void updateCursor(Loader<Cursor> cursorLoader, Cursor cursor) {
        CursorAdapter adapter = getCursorAdapter();
        // changeCursor closes the previous cursor, so no earlier cursor may be used after this.
        adapter.changeCursor(cursor);
        Logger.d(" data.size " + cursor.getCount() + " old size " + adapter.getCount());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Logger.d("restore from bundle!!!!!!!");
            // Restoring the flag stops onResume from starting a second automatic refresh after
            // recreation; it defaults to true when the key is absent.
            isFirstRun = savedInstanceState.getBoolean("ArticleListFragment.IS_FIRST_RUN", true);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {

        // Null projection, selection and arguments load every column of every row, ordered by
        // ascending _id.
        return new CursorLoader(
                getActivity(),
                TopicContract.CollectArticles.CONTENT_URI.buildUpon().build(),
                null,
                null,
                null,
                "_id ASC"
        );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // ListView positions count header views while adapter positions do not, so headers are
        // subtracted first; with one header, tapping position 3 reads adapter item 2.
        position -= ((ListView) adapterView).getHeaderViewsCount();
        // Relies on the adapter's getItem returning an Article for a row.
        Article articleItem = (Article) getCursorAdapter().getItem(position);
        articleItem.setIsRead(true);
        articleItem.setTabName(mTabName);
        WebViewActivity.start(getActivity(), articleItem);
        MobclickAgent.onEvent(getActivity(), MobEvent.CLICK_ARTICLE);
    }

    /**
     * How many rows before the end of the list the next page is requested; used in onScroll.
     */
    private int loadNextThreshold = 4;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor keeps the adapter from reading one the loader is about to release.
        getCursorAdapter().changeCursor(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleList");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArticleList");

        // The refresh is posted to run 20 ms later, and the flag is cleared at once so later
        // resumes and saved state skip it.
        if(isFirstRun) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("startRefreshing ");
                    mListView.setRefreshing();
                }
            },20);
            isFirstRun=false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ArticleListFragment.IS_FIRST_RUN", isFirstRun);
    }

    @Override
    public void onScroll(AbsListView absListView,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No new request is started while one is in flight or after the footer has marked the end
        // of the data.
        if (mLoadingFooter.getState()==LoadingFooter.State.Loading
                || mLoadingFooter.getState()==LoadingFooter.State.TheEnd) {
            Logger.d("LoadingFooter " + mLoadingFooter.getState());
            return;
        }

        // Example: first visible 10, 6 visible, threshold 4 and 20 total gives 20 >= 20, so the
        // next page is requested; an empty list (total 0) never triggers.
        if (firstVisibleItem + visibleItemCount + loadNextThreshold >= totalItemCount
                && totalItemCount!=0) {
            ListView listView = mListView.getRefreshableView();
            int headerViewsCount=listView.getHeaderViewsCount();
            // Skips the case where the list holds only header and footer views, so paging starts
            // only once data rows exist.
            if (totalItemCount != (headerViewsCount + listView.getFooterViewsCount()) && listView.getCount()>0) {
                Logger.d("loadNextPage ");
                loadNextPage();
            }

        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Row taps are routed to onItemClick, which undoes the header offset.
        mListView.setOnItemClickListener(this);
    }



}
