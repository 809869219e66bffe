/*
 * Lists the comments made to the current user, paging by page number through BasePageListFragment.
 * Paging starts at page 1. Each non-empty page raises the cursor by one, and a refresh clears the
 * adapter before adding the new page. Scrolling near the end loads the next page. Tapping a
 * comment opens the article it belongs to.
 */
package com.dorvabex.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.ArticleDetailActivity;
import com.dorvabex.app.adapter.CommentToMeListAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.CommentToMeItem;
import com.dorvabex.app.network.model.CommentToMeRequest;
import com.dorvabex.app.view.LoadingFooter;

import java.util.ArrayList;

public class CommentToMeListFragment extends
        BasePageListFragment<CommentToMeRequest> implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private int mVisibleThreshold = 4;


    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_comment_to_me_listview;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before loadFirstPage below, which resets the cursor to this value and
        // requests page 1.
        mFirstContentId = 1;
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);


        loadFirstPage();
    }

    protected CommentToMeListAdapter getAdapter() {
        return (CommentToMeListAdapter) super.getAdapter();
    }

    @Override
    protected CommentToMeListAdapter newAdapter() {
        return new CommentToMeListAdapter(getActivity(), new ArrayList<CommentToMeItem>());
    }

    @Override
    protected void onPostProcessData(CommentToMeRequest response) {
        Logger.d("size " + response.getCommentToMeItems().size());
        ArrayList<CommentToMeItem> items = response.getCommentToMeItems();

        // After a refresh the cursor is 1, so page 1 replaces the list; later pages append.
        if (mLastContentId == mFirstContentId) {
            getAdapter().clear();
        }

        // Only a non-empty page advances the page number: after page 1 returns items the cursor is
        // 2, while an empty page leaves it unchanged and the base class marks the end.
        if (items.size() > 0) {
            mLastContentId += 1;
        }

        getAdapter().appendData(response.getCommentToMeItems());
    }

    @Override
    protected String getUrl(long page) {
        int userId = HuatiApp.getSharePrefUtil().getUserId();
        // The long page number is narrowed to int for the URL builder.
        return API.getCommentToMeUrl(userId, (int) page);
    }

    @Override
    protected Class getResponseDataClass() {
        return CommentToMeRequest.class;
    }

    @Override
    protected int getDataLength(CommentToMeRequest data) {
        return data.getCommentToMeItems().size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows from pull-to-refresh are subtracted to get the adapter index, and the item's
        // content id and colors are passed on.
        CommentToMeItem item = getAdapter().getItem(position - mListView.getRefreshableView().getHeaderViewsCount());
        ArticleDetailActivity.launch(getActivity(), new ArticleDetailActivity.Param(item.getContentId(), item.getContentWordColor(), item.getContentBackgroundColor()));


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // Skips paging while a page is loading or after an empty page ended the list.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }


        // Requests the next page once the last visible row is within four rows of the total. No
        // request is made when the only rows are the header and footer views.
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

}
