/*
 * Shows one tag: a header in the tag's color with a follow button, follower count, article count,
 * icon and follower avatars, above a paged list of the tag's articles. loadData(-1) fetches the
 * first page. Scrolling near the end calls loadNextPage, which passes the id of the last loaded
 * article so the server returns the page after it. The LoadingFooter state gates paging: Loading
 * and TheEnd block new requests, and each response moves it back to Idle, or to TheEnd when a page
 * comes back empty. mIsFollow holds the follow state; the follow button flips it, and each page
 * response sets it again.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.ArticleListAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.UpdateFollowTagListEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.RequestManager;
import com.dorvabex.app.network.model.BaseRequestModel;
import com.dorvabex.app.network.model.HomeItem;
import com.dorvabex.app.network.model.TagDetailRequest;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.view.LoadingFooter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.dorvabex.app.view.LoadingFooter.State.Idle;
import static com.dorvabex.app.view.LoadingFooter.State.Loading;
import static com.dorvabex.app.view.LoadingFooter.State.TheEnd;

public class TagDetailActivity extends MySwipeBackBaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    @InjectView(R.id.topBar) View mTopBar;
    @InjectView(R.id.listview) PullToRefreshListView mListView;
    @InjectView(R.id.textViewTagName) TextView mTextViewTagName;

    ArticleListAdapter mArticleListAdapter;

    private static String KEY_TAG_ITEM = "tag_item";
    View mListViewHeader;

    private LoadingFooter mLoadingFooter;
    private TagItem mTagItem;
    /**
     * Content id of the last article loaded, or -1 until a page with items arrives. It is the
     * cursor passed by loadNextPage and also decides whether onResponse clears the adapter.
     */
    protected long mLastContentId = -1;
    /**
     * How close to the end of the list, in items, a scroll may get before the next page is
     * requested.
     */
    private int mVisibleThreshold = 4;
    private TagDetailRequest.Content mTagContent;
    /**
     * Nonzero when the user follows the tag, 0 otherwise. It is set from each page response and
     * flipped by a successful follow request.
     */
    private int mIsFollow = 0;

    public static void launch(Context context, TagItem tagItem) {
        Intent i = new Intent(context, TagDetailActivity.class);
        Bundle b = new Bundle();
        b.putParcelable(KEY_TAG_ITEM, tagItem);
        i.putExtras(b);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);
        ButterKnife.inject(this);

        Bundle b = getIntent().getExtras();
        // The tag arrives as a parcelable extra. Its background color must be a string
        // Color.parseColor accepts, or the next lines throw.
        mTagItem = b.getParcelable(KEY_TAG_ITEM);
        mTextViewTagName.setText(mTagItem.getTagName());
        mTopBar.setBackgroundColor(Color.parseColor(mTagItem.getBackgroundColor()));
        mLoadingFooter = new LoadingFooter(this);
        // Added as not selectable, so taps on the loading footer never reach onItemClick.
        mListView.getRefreshableView().addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setOnScrollListener(this);


        mListViewHeader = getLayoutInflater().inflate(R.layout.header_tag_detail_listview, null);
        mListViewHeader.setBackgroundColor(Color.parseColor(mTagItem.getBackgroundColor()));

        // Sends is_follow as 1 - mIsFollow, the state being asked for, and switches the label and
        // flips mIsFollow only after success. For example, with mIsFollow 0 it sends is_follow 1;
        // on success the label becomes the followed text and mIsFollow becomes 1.
        mListViewHeader.findViewById(R.id.btnFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View btn) {
                executeRequest(new GsonRequest<BaseRequestModel>(Request.Method.POST, API.getFollowTagUrl(), BaseRequestModel.class, null,
                        new Response.Listener<BaseRequestModel>() {
                            @Override
                            public void onResponse(BaseRequestModel response) {
                                Logger.d(response.toString());

                                ((TextView) btn).setText(mIsFollow != 0 ? "+ 关注" : "已关注");
                                mIsFollow = 1 - mIsFollow;
                                // Posted so that lists of followed tags elsewhere can reload.
                                EventBus.getDefault().post(new UpdateFollowTagListEvent());
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves both the label and mIsFollow unchanged.
                        Toast.makeText(TagDetailActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
                        Logger.e(error.toString());
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                        map.put("tag_id", String.valueOf(mTagItem.getTagId()));
                        map.put("is_follow", String.valueOf(1 - mIsFollow));

                        return map;
                    }
                }, 5);
            }
        });
        // The header and footer are both added before setAdapter, because older Android versions
        // reject adding them to a ListView after an adapter is set.
        mListView.getRefreshableView().addHeaderView(mListViewHeader);

        // The list starts empty and loadData fills it.
        ArrayList<HomeItem> homeItems = new ArrayList<HomeItem>();
        mArticleListAdapter = new ArticleListAdapter(this, homeItems);
        mListView.setAdapter(mArticleListAdapter);
        mListView.setOnItemClickListener(this);
        loadData(-1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header count to get the adapter index. For example, with one header,
        // position 1 maps to article 0, and a tap on the header gives -1 and is ignored.
        int idx = position - mListView.getRefreshableView().getHeaderViewsCount();
        Logger.d("idx " + idx);
        if (idx >= 0) {
            HomeItem homeItem = mArticleListAdapter.getItem(idx);
            // Opens the article with its own word and background colors from its color dictionary.
            ArticleDetailActivity.launch(this, new ArticleDetailActivity.Param(homeItem.getContentId(), homeItem.getColorDict().getContentWordColor(), homeItem.getColorDict().getContentBackgroundColor()));
        }
    }

    @OnClick(R.id.btnBack)
    public void onBtnBackClick(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the analytics session together with the screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Unused, but the scroll listener interface requires it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @DebugLog
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // While a page is loading, or after the last page, scrolling starts no request.
        if (mLoadingFooter.getState() == Loading || mLoadingFooter.getState() == TheEnd) {
            return;
        }
        // Waits until the last visible item is within mVisibleThreshold of the end. For example,
        // with first 10, visible 6 and total 21, 20 < 21 returns; with total 20 it goes on. A
        // total of 0 also returns.
        if (firstVisibleItem + visibleItemCount + mVisibleThreshold < totalItemCount || totalItemCount == 0) {
            return;
        }
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        // Requests a page only when the list holds at least one article. A total equal to headers
        // plus footers means only decorations are present.
        if (totalItemCount != headerCount + mListView.getRefreshableView().getFooterViewsCount() && mListView.getRefreshableView().getCount() > 0) {
            Logger.d("loadNextPage");
            loadNextPage();

        }
    }

    protected void loadData(long lastContentId) {
        // -1 marks a first-page load; any other value is the cursor for the next page.
        final boolean isRefreshFromTop = (lastContentId == -1);
        final int userId = HuatiApp.getSharePrefUtil().getUserId();
        if (isRefreshFromTop) {
            RequestManager.cancelAll(this);
            // Resetting to Idle lets paging resume even if an earlier load reached TheEnd.
            mLoadingFooter.setState(Idle);
        }

        // The cursor is part of the URL, so a first-page load sends -1.
        executeRequest(new GsonRequest(API.getTagDetail(userId, mTagItem.getTagId(), lastContentId), TagDetailRequest.class,
                new Response.Listener<TagDetailRequest>() {
                    @Override
                    public void onResponse(TagDetailRequest response) {

                        // When the content or its list is null, all list and header updates are
                        // skipped, but the footer handling below still runs.
                        if (response.getContent() != null && response.getContent().getContentList() != null) {
                            // The adapter is cleared only while mLastContentId is still -1, that
                            // is, before any page with items has arrived.
                            if (mLastContentId == -1) {
                                mArticleListAdapter.clear();
                            }
                            if (response.getContent().getContentList().size() > 0) {
                                // An empty page leaves the cursor where it was.
                                mLastContentId = response.getContent().getContentList().get(response.getContent().getContentList().size() -1).getContentId();
                            }
                            Logger.d("mLastContentId " + mLastContentId);
                            mArticleListAdapter.appendData(response.getContent().getContentList());
                            mTagContent = response.getContent();
                            // The label is set to the followed text only when following; it is not
                            // switched back here.
                            mIsFollow = mTagContent.getIsFollow();
                            if (mIsFollow != 0) {
                                ((TextView) mListViewHeader.findViewById(R.id.btnFollow)).setText("已关注");
                            }

                            LinearLayout containerUserAvatar = (LinearLayout) mListViewHeader.findViewById(R.id.containerUserAvatar);
                            TextView textViewFollowNum = (TextView) mListViewHeader.findViewById(R.id.textViewFollowNum);
                            TextView textViewHotArticleNum = (TextView) mListViewHeader.findViewById(R.id.textViewHotArticleNum);
                            ImageView imageViewIcon = (ImageView) mListViewHeader.findViewById(R.id.imgTagIcon);

                            textViewFollowNum.setText(String.valueOf(response.getContent().getFollowTagNum()));
                            // The article count gets the "条" suffix.
                            textViewHotArticleNum.setText(String.valueOf(response.getContent().getContentNum()) + "条");

                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.displayImage(response.getContent().getIconUrl(), imageViewIcon);

                            ArrayList<String> mAvatarList = response.getContent().getAvatarList();
                            // Removes the old avatars so each response rebuilds the row instead of
                            // adding to it.
                            containerUserAvatar.removeAllViews();
                            if (mAvatarList != null && mAvatarList.size() > 0) {
                                for (String url: mAvatarList) {
                                    final RoundedImageView view = new RoundedImageView(TagDetailActivity.this);
                                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    // Each avatar is 40 by 40 pixels with a 20-pixel right margin,
                                    // since LayoutParams sizes are in pixels.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40, 40);
                                    lp.setMargins(0, 0, 20, 0 );
                                    view.setLayoutParams(lp);
                                    containerUserAvatar.addView(view);
                                    imageLoader.displayImage(url, view);
                                }
                            }

                            // Link summaries on this page get a space on each side, so "abc"
                            // becomes " abc ". This runs after appendData, on the same page items.
                            for (HomeItem item: mTagContent.getContentList()) {
                                for (HomeItem.SummaryItem summaryItem: item.getSummaryList()) {
                                    if (summaryItem.getType().equals("link")) {
                                        summaryItem.setContent(" " + summaryItem.getContent() + " ");
                                    }
                                }
                            }
                        }

                        // After a first-page load, the footer shows TheEnd on an empty or missing
                        // list and Idle otherwise. The pull indicator closes 1000 ms later.
                        if (isRefreshFromTop) {
                            if (response.getContent() == null || response.getContent().getContentList() == null || response.getContent().getContentList().size() == 0) {
                                mLoadingFooter.setState(TheEnd, 1000);
                            }  else {
                                mLoadingFooter.setState(Idle);
                            }
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d("onRefreshComplete ");
                                    mListView.onRefreshComplete();
                                }
                            }, 1000);
                        } else {
                            // Next-page results set the footer back to Idle to allow further
                            // paging, or to TheEnd when the page is empty.
                            if (response.getContent() == null || response.getContent().getContentList() == null || response.getContent().getContentList().size() == 0) {
                                mLoadingFooter.setState(TheEnd, 1000);
                            }  else {
                                mLoadingFooter.setState(Idle, 1000);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed refresh closes its indicator; a failed next page goes back to
                        // Idle, so the next scroll asks for it again.
                        if (isRefreshFromTop) {
                            mListView.onRefreshComplete();
                        } else {
                            mLoadingFooter.setState(Idle, 1000);
                        }
                        Logger.e(error);
                    }
                }));
    }

    protected void loadNextPage() {
        // Setting Loading before the request stops onScroll from starting another page until the
        // response resets the footer.
        mLoadingFooter.setState(Loading);
        loadData(mLastContentId);
    }
}
