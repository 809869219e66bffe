/*
 * Shows a paged list of tags for the user id stored in shared preferences, with the loading cycle
 * run by BasePageListFragment. The base class builds each request from getUrl and
 * getResponseDataClass and passes each parsed TagListRequest to onPostProcessData, which appends
 * the items to the adapter. The inherited counters mFirstContentId and mLastContentId track
 * paging: while they are equal the adapter is cleared before appending, and each non-empty
 * response advances mLastContentId. Scrolling near the end calls loadNextPage unless the footer
 * shows Loading or TheEnd, and tapping a row opens the tag's detail screen.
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
import com.dorvabex.app.adapter.TagListAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.network.model.TagListRequest;
import com.dorvabex.app.view.LoadingFooter;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class TagListFragment extends BasePageListFragment<TagListRequest> implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * 加载下一页数据的阈值，当滑动到距离最后4个item后触发
     */
    private int mVisibleThreshold = 4;


    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_tag_list;
    }

    @Override
    @DebugLog
    protected BaseAdapter newAdapter() {
        return new TagListAdapter(getActivity(), new ArrayList<TagItem>());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before loadFirstPage because onPostProcessData compares mLastContentId with it to
        // decide whether to clear the list.
        this.mFirstContentId = 1;

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // Runs after both listeners are attached, so taps and scroll-triggered loads work from the
        // first page on.
        loadFirstPage();

    }

    @Override
    @DebugLog
    protected void onPostProcessData(TagListRequest response) {
        Logger.d("size " + response.getTagItems().size());

        ArrayList<TagItem> items = response.getTagItems();

        // Counters still equal means this is the first page, so old rows are dropped and a reload
        // replaces the list instead of adding duplicates.
        if (mLastContentId == mFirstContentId) {
            this.getAdapter().clear();
        }

        // An empty response leaves mLastContentId unchanged, so an empty page does not move the
        // counter forward.
        if (items.size() > 0) {
            this.mLastContentId++;
        }

        this.getAdapter().appendData(response.getTagItems());
    }

    @Override
    protected TagListAdapter getAdapter() {
        return (TagListAdapter) super.getAdapter();
    }

    @Override
    @DebugLog
    protected String getUrl(long page) {
        int userId = HuatiApp.getSharePrefUtil().getUserId();

        // The user id comes from the app's shared preferences on every call, so each page uses the
        // id stored at that moment.
        return API.getTagList(userId, page, 0);
    }

    @Override
    protected Class getResponseDataClass() {
        return TagListRequest.class;
    }

    @Override
    protected int getDataLength(TagListRequest data) {
        return data.getTagItems().size();
    }

    /**
     * ListView positions include header rows, so the header count is subtracted to get the adapter
     * index. With one header, tapped position 1 maps to adapter item 0.
     */
    @Override
    @DebugLog
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 访问标签的详情
        // 要减去listview刚开始的header
        TagItem item = getAdapter().getItem(position - mListView.getRefreshableView().getHeaderViewsCount());

        TagDetailActivity.launch(getActivity(), item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loading starts within mVisibleThreshold rows of the end. Example: totalItemCount 20,
     * firstVisibleItem 10, visibleItemCount 6 gives 10 + 6 + 4 = 20 >= 20, so the next page loads.
     * With firstVisibleItem 9 the sum is 19 and nothing happens.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stops repeat requests while one is already running, and stops all requests once the
        // footer marks the end.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        //判断是否滚到最后一行
        if (firstVisibleItem + visibleItemCount + mVisibleThreshold >= totalItemCount
                && totalItemCount != 0) {
            int headerViewCount = mListView.getRefreshableView().getHeaderViewsCount();
            // When the total is only headers plus footers there are no data rows, so nothing is
            // loaded from here.
            if (totalItemCount == mListView.getRefreshableView().getFooterViewsCount() + headerViewCount) {
                return;
            }

            if (mListView.getRefreshableView().getCount() > 0) {
                Logger.d("loadNextPage");
                loadNextPage();
            }

        }
    }
}
