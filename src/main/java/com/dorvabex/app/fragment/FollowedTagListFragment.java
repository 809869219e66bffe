/*
 * Lists the tags the user follows, paging by page number through BasePageListFragment. Loading
 * starts at page 1 when the view is created. Each non-empty page advances the page cursor by one,
 * and a refresh clears the list first. An UpdateFollowTagListEvent on the default EventBus reloads
 * from page 1; the fragment is registered from onCreate to onDestroy. Scrolling near the end
 * requests the next page, and tapping a tag opens its detail screen.
 */
package com.dorvabex.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.TagDetailActivity;
import com.dorvabex.app.adapter.FollowedTagListAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.UpdateFollowTagListEvent;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.network.model.TagListRequest;
import com.dorvabex.app.view.LoadingFooter;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class FollowedTagListFragment extends
        BasePageListFragment<TagListRequest>
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private int mVisibleThreshold = 4;


    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_tag_list;
    }

    @DebugLog
    @Override
    protected BaseAdapter newAdapter() {

        return new FollowedTagListAdapter(getActivity(), new ArrayList<TagItem>());
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so tag updates posted elsewhere reach this fragment
        // even while its view is not showing.
        EventBus.getDefault().register(this);

    }

    @DebugLog
    public void onEvent(UpdateFollowTagListEvent event) {
        // Reloads from page 1, which resets the cursor and replaces the list when the response
        // arrives.
        loadFirstPage();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging by page number starts at 1, and this has to happen before loadFirstPage reads it
        // below.
        mFirstContentId = 1;
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);


        loadFirstPage();
    }


    /**
     * this method in called in UI thread, do not add time consuming code here
     *
     * @param response
     */
    @DebugLog
    @Override
    protected void onPostProcessData(TagListRequest response) {
        Logger.d("size " + response.getTagItems().size());
        ArrayList<TagItem> items = response.getTagItems();

        // The cursor equals 1 only right after a refresh, so the first page replaces the old tags.
        if (mLastContentId == mFirstContentId) {
            getAdapter().clear();
        }

        // Pages advance one by one: page 1 with tags moves the cursor to 2, while an empty page
        // leaves it and the base class sets the footer to TheEnd.
        if (items.size() > 0) {
            mLastContentId += 1;
        }

        getAdapter().appendData(response.getTagItems());

    }

    protected FollowedTagListAdapter getAdapter() {
        return (FollowedTagListAdapter) super.getAdapter();
    }

    /**
     * build the url of the tag list page
     *
     * @param page the page index, starting at 1
     * @return the url
     */
    @DebugLog
    @Override
    protected String getUrl(long page) {
        int userId = HuatiApp.getSharePrefUtil().getUserId();

        // Passes the user id, the page number and a constant 1 to the tag list URL builder.
        return API.getTagList(userId, page, 1);
    }

    @Override
    protected Class getResponseDataClass() {
        return TagListRequest.class;
    }

    @Override
    protected int getDataLength(TagListRequest data) {
        return data.getTagItems().size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the pull-to-refresh header rows before looking up the tapped tag, and passes
        // the whole tag item to the detail screen.
        TagItem item = getAdapter().getItem(position - mListView.getRefreshableView().getHeaderViewsCount());
        TagDetailActivity.launch(getActivity(), item);


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // No paging while a page is in flight or after the list has ended.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }


        // For example, with 18 rows in total, 9 the first visible and 5 visible, the last visible
        // is 14, and 14 + 4 >= 18 requests the next page. No request is made when only header and
        // footer rows exist.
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
