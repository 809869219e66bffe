/*
 * Shows a stream of items from a local stream table filled from the network, with like/hate voting
 * and WeChat sharing. Each fetched page is written by processData through saveStreams, and the
 * CursorLoader started in onActivityCreated reads the table back into the adapter. The inherited
 * mLastContentId drives paging: -1 clears the table before the insert, and after a non-empty page
 * it holds the last content id passed to getUrl. EventBus events, received from onCreate until
 * onDestroy, refresh or scroll the list, apply a vote locally and on the server, or open the share
 * popup built in onViewCreated.
 */
package com.dorvabex.app.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.StreamAdapter;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.dao.model.BaseRequestData;
import com.dorvabex.app.dao.model.ShareInfo;
import com.dorvabex.app.dao.model.StreamItem;
import com.dorvabex.app.dao.model.StreamListRequestData;
import com.dorvabex.app.events.RefreshEvent;
import com.dorvabex.app.events.ScrollToTopEvent;
import com.dorvabex.app.events.StreamMsgLikeHateEvent;
import com.dorvabex.app.events.WechatShareEvent;
import com.dorvabex.app.interfaces.RefreshListInterface;
import com.dorvabex.app.interfaces.ScrollToTopInterface;
import com.dorvabex.app.provider.DatabaseManager;
import com.dorvabex.app.provider.TopicContract;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.utils.ShareTools;
import com.dorvabex.app.vendor.DorvabexApi;
import com.dorvabex.app.view.CustomPopupWindow;
import com.dorvabex.app.view.LoadingFooter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StreamListViewFragment extends BasePageListFragment implements LoaderManager.LoaderCallbacks,AbsListView.OnScrollListener,RefreshListInterface,ScrollToTopInterface{

    @InjectView(R.id.background_mask)
    View mBackgroundMask;


    /**
     * Null until onViewCreated builds it; the share event handler checks for that before use.
     */
    private CustomPopupWindow sharePopup;


    protected void saveStreams(StreamListRequestData streamListData) {
        if (mLastContentId == -1) { //刷新时，删除老数据
            // The delete comes before the insert so a refresh replaces the stored stream rather
            // than appending to it.
            DatabaseManager.getInstance().openDatabase().delete("stream",null,null);
            DatabaseManager.getInstance().closeDatabase();
        }
        ArrayList<StreamItem> streams=streamListData.getStreamList();
        ArrayList<ContentValues> streamValues=new ArrayList<ContentValues>();
        for (StreamItem stream : streams) {
            ContentValues values = new ContentValues();
            values.put("content_id", stream.getContentId());
            values.put("title", stream.getTitle());
            values.put("like_num", stream.getLikeNum());
            values.put("hate_num", stream.getHateNum());
            values.put("share_num", stream.getShareNum());
            values.put("is_like", stream.getIsLike());
            values.put("is_hate", stream.getIsHate());
            // The picture list and the share info are each stored as one JSON string column.
            values.put("pic_list", new Gson().toJson(stream.getPicList()));
            values.put("share_info_dict", new Gson().toJson(stream.getShareInfo()));
            streamValues.add(values);
        }

        // Sized to the list so toArray fills it; an empty page inserts zero rows.
        ContentValues[] values=new ContentValues[streamValues.size()];
        HuatiApp.getContext().getContentResolver().bulkInsert(
                TopicContract.Stream.CONTENT_URI,
                streamValues.toArray(values)
        );
        // The last stored item's content id becomes the paging key for the next request; an empty
        // page keeps the previous key.
        if (streams.size()>0) {
            mLastContentId=streams.get(streams.size()-1).getContentId();
        }
    }



    protected int countStreams(StreamListRequestData streamListData) {
        ArrayList<StreamItem> streams=streamListData.getStreamList();
        return streams==null?0:streams.size();
    }

    @Override
    protected String getUrl(long lastContentId) {
        return DorvabexApi.getStreamListUrl(HuatiApp.getInstance().getUserId(),lastContentId);
    }

    @Override
    public void scrollToTop() {
        // Selecting the header count skips header views and lands on the first data row.
        mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getHeaderViewsCount());
    }

    @Override
    public void refreshList() {
        // Starts the pull-to-refresh, the same path onResume takes on the first run.
        mListView.setRefreshing();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_stream_listview;
    }

    @Override
    protected BaseAdapter newAdapter()  {
        return new StreamAdapter(getActivity());
    }

    @Override
    protected Class getResponseDataClass() {
        return StreamListRequestData.class;
    }

    private boolean isFirstRun = true;


    public StreamListViewFragment() {
        super();
    }

    @Override
    protected Object processData(Object data) {
        saveStreams((StreamListRequestData) data);
        return data;
    }

    /**
     * The page is shown through the CursorLoader once processData has stored it.
     */
    @Override
    protected void onPostProcessData(Object data) {
    }

    protected CursorAdapter getCursorAdapter() {
        // The cast throws ClassCastException unless the adapter from newAdapter is a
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
        return countStreams((StreamListRequestData) data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
        // Loader id 10 with this fragment as callbacks; onLoadFinished passes each new cursor to
        // the adapter.
        getLoaderManager().initLoader(10, null, this);
    }

    public void updateCursor(Loader<Cursor> cursorLoader, Cursor cursor) {
        CursorAdapter adapter = getCursorAdapter();
        // changeCursor closes the previous cursor, so an earlier cursor must not be used after
        // this.
        adapter.changeCursor(cursor);
        Logger.d(" data.size " + cursor.getCount() + " old size " + adapter.getCount());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Logger.d("restore from bundle!!!!!!!");
            // Keeps onResume from refreshing again after recreation; defaults to true when the key
            // is missing.
            isFirstRun = savedInstanceState.getBoolean("StreamListViewFragment.IS_FIRST_RUN", true);
        }
        // The bus is registered here and unregistered in onDestroy, so events can arrive while no
        // view exists. The share handler needs sharePopup and mBackgroundMask, which are only set
        // once the view is created, so it ignores a share until then.
        EventBus.getDefault().register(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {

        // Every column of every stream row, ordered by ascending _id.
        return new CursorLoader(
                getActivity(),
                TopicContract.Stream.CONTENT_URI.buildUpon().build(),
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
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so no event reaches the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);

    }

    public void onEvent(RefreshEvent event)
    {
        // Only refresh events for tab position 1 reload this list; others are ignored.
        if (event.getTabPos()==1) {
            refreshList();
        }
    }

    public void onEvent(ScrollToTopEvent event)
    {
        scrollToTop();
    }

    public void onEvent(final StreamMsgLikeHateEvent event)
    {
        // Read once into a final local so the anonymous request can use it later in getParams.
        final int userId= HuatiApp.getInstance().getUserId();
        String url= DorvabexApi.URL_STREAM_LIKE_HATE;

        {
            ContentValues values=new ContentValues();
            values.put("is_like",event.getIsLike());
            values.put("is_hate",event.getIsHate());
            // The stored counts become old plus delta, e.g. 7 old likes and a delta of 1 store 8;
            // only rows whose content_id matches are changed.
            values.put("like_num",event.getOldLikeNum()+event.getDeltaLike());
            values.put("hate_num",event.getOldHateNum()+event.getDeltaHate());


            HuatiApp.getContext().getContentResolver().update(
                    TopicContract.Stream.CONTENT_URI,
                    values,
                    "content_id = ?",
                    new String[] {
                            String.valueOf(event.getContentId())
                    }
            );
        }


        // Any is_like value other than 1 is counted as a hate click.
        if (event.getIsLike()==1){
            MobclickAgent.onEvent(HuatiApp.getContext(), "streamClickLike");
        } else {
            MobclickAgent.onEvent(HuatiApp.getContext(), "streamClickHate");
        }

        // Both listeners do nothing, so the row written above stays as set whatever the server
        // answers.
        executeRequest(new GsonRequest<BaseRequestData>(Request.Method.POST,
                url, BaseRequestData.class,
                null,
                new Response.Listener<BaseRequestData>() {

                    public void handleResponse(BaseRequestData baseData) {
                    }

                    @Override
                    public void onResponse(BaseRequestData baseData) {
                        handleResponse(baseData);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("user_id",String.valueOf(userId));
                params.put("content_id",String.valueOf(event.getContentId()));
                params.put("is_like",String.valueOf(event.getIsLike()));
                params.put("is_hate",String.valueOf(event.getIsHate()));
                return params;
            }
        }
        );
    }


    /**
     * Set by the latest share event and read when a popup button is clicked, so the buttons share
     * the item opened last.
     */
    ShareInfo mShareInfo;

    public void onEvent(final WechatShareEvent event){
        // Events can arrive before onViewCreated has built the popup; those are dropped.
        if (sharePopup == null) {
            return;
        }
        mShareInfo=event.getShareInfo();
        // The y offset is minus half the trigger view's height, e.g. -60 for a 120 px view.
        sharePopup.showAtAnchor(event.getTriggerView(), 0, -event.getTriggerView().getHeight() / 2);
        mBackgroundMask.setVisibility(View.VISIBLE);
    }

    /**
     * Rows before the end at which onScroll asks for the next page.
     */
    private int loadNextThreshold = 2;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor keeps the adapter from reading one the loader is releasing.
        getCursorAdapter().changeCursor(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StreamList");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StreamList");
        // The refresh is posted 20 ms later, and the flag is cleared at once so later resumes skip
        // it.
        if(isFirstRun) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing();
                }
            },20);
            isFirstRun=false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("StreamListViewFragment.IS_FIRST_RUN", isFirstRun);
    }

    @Override
    public void onScroll(AbsListView absListView,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No new request while one is in flight or after the footer has marked the end.
        if (mLoadingFooter.getState()==LoadingFooter.State.Loading
                || mLoadingFooter.getState()==LoadingFooter.State.TheEnd) {
            Logger.d("LoadingFooter " + mLoadingFooter.getState());
            return;
        }

        // Example: first visible 10, 8 visible, threshold 2 and 20 total gives 20 >= 20, so the
        // next page loads; a total of 0 never triggers.
        if (firstVisibleItem + visibleItemCount + loadNextThreshold >= totalItemCount
                && totalItemCount!=0) {
            ListView listView = mListView.getRefreshableView();
            int headerViewsCount=listView.getHeaderViewsCount();
            // Skips the case where only header and footer views exist, so paging waits for data
            // rows.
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

        // Inflated with no parent; the popup's size comes from the width and height passed to
        // CustomPopupWindow below.
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_share_stream, null);
        popupView.findViewById(R.id.share_friend_circle).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // mShareInfo is read at click time; this button passes true with the timeline
                // entry, the other passes false with the friend entry.
                ShareInfo.Item timeline=mShareInfo.weixin_timeline;
                ShareTools.shareWebpageToWX(timeline.share_title, timeline.share_desc, timeline.share_url, timeline.share_cover, true);
            }
        });

        popupView.findViewById(R.id.share_friend).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ShareInfo.Item friend=mShareInfo.weixin_friend;
                ShareTools.shareWebpageToWX(friend.share_title, friend.share_desc, friend.share_url, friend.share_cover, false);
            }
        });

        // Full width, height wrapped to the popup content.
        sharePopup = new CustomPopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);


        sharePopup.setTouchable(true);
        sharePopup.setOutsideTouchable(true);
        // The empty BitmapDrawable gives the window a background without drawing anything, which a
        // PopupWindow needs before outside touches can dismiss it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // Every dismissal, including an outside touch, hides the mask that the share event
                // showed.
                mBackgroundMask.setVisibility(View.GONE);
            }
        });

    }

}
