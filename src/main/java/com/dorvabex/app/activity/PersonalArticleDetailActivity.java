/*
 * Loads one article's details with a single Volley request in onCreate and feeds its sections to
 * an ArticleListDetailAdapter placed below an inflated header that the response fills in. Colours
 * from the launch Param are applied to the header and top bar before any data arrives. EventBus
 * events drive section likes, opening comments and list refreshes. The follow button flips server
 * state and its icon only on success. A share popup is built once in onCreate and reads
 * mShareInfo, which only the detail response sets.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.ArticleListDetailAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.LikeSectionEvent;
import com.dorvabex.app.events.NotificationDataChangeArticleDetailEvent;
import com.dorvabex.app.events.StartSectionCommentEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.ArticleDetailRequest;
import com.dorvabex.app.network.model.ArticleSection;
import com.dorvabex.app.network.model.BaseRequestModel;
import com.dorvabex.app.dao.model.ShareInfo;
import com.dorvabex.app.utils.ShareTools;
import com.dorvabex.app.view.CustomPopupWindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows an article's sections in a list under a coloured header, with follow, share, like and
 * comment actions. It expects an ArticleDetailActivity.Param under KEY_PARAM, as launch()
 * supplies.
 */
public class PersonalArticleDetailActivity extends MySwipeBackBaseActivity implements AbsListView.OnScrollListener {

    /**
     * Bundle key for the Param parcel; launch() writes it and onCreate reads it back.
     */
    private static final String KEY_PARAM = "home_item";
    private CustomPopupWindow mSharePopup;
    /**
     * Content id taken from the detail response; it stays 0 until that response arrives, and
     * StartSectionCommentEvent passes whatever value it holds.
     */
    private long mContentId;
    ShareInfo mShareInfo;
    @InjectView(R.id.listview)
    ListView mListView;
    @InjectView(R.id.topBar)
    View mTopBar;
    @InjectView(R.id.topBarTitle)
    TextView mTextViewTopBarTitle;
    ArticleListDetailAdapter mArticleListDetailAdapter;
    @InjectView(R.id.btnFollow)
    ImageButton mBtnFollow;

    @InjectView(R.id.backgroundMask)
    View mBackgroundMask;

    int mCurrentSectionNum = 1;
    ArticleDetailActivity.Param mParam;
    View mHeaderView;
    /**
     * Follow state mirrored from the server: set from isCollect in the detail response and flipped
     * only after a follow request succeeds.
     */
    boolean mIsFollowed = false;

    public static void launch(Context context, ArticleDetailActivity.Param param) {
        Intent intent = new Intent(context, PersonalArticleDetailActivity.class);
        Bundle b = new Bundle();
        b.putParcelable(KEY_PARAM, param);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; events posted while the activity is paused are
        // still delivered.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_article_detail);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        // Needs the Param that launch() stores; nothing here falls back when the extra is absent.
        mParam = getIntent().getExtras().getParcelable(KEY_PARAM);
        Logger.d("mParam " + mParam);
        // The adapter starts with an empty list, which appendData in the detail response fills;
        // the like handler indexes into this list.
        mArticleListDetailAdapter = new ArticleListDetailAdapter(this, mParam,
                new ArrayList<ArticleSection>(), mParam.getContentBackgroundColor());
        // The header is inflated with no parent and added before setAdapter, the order ListView
        // required for header views on older platforms.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_article_detail_list, null);
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mArticleListDetailAdapter);

        Logger.d("color  " + mParam);
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so a bad
        // colour in Param stops onCreate.
        mHeaderView.setBackgroundColor(Color.parseColor(mParam.getContentBackgroundColor()));
        mTopBar.setBackgroundColor(Color.parseColor(mParam.getContentBackgroundColor()));
        // Only these three header texts take the word colour; textViewUsername keeps its colour
        // from the layout.
        for (int i : new int[]{R.id.textViewMainText, R.id.textViewFollowNum, R.id.textViewUpdateTime}) {
            ((TextView) mHeaderView.findViewById(i)).setTextColor(Color.parseColor(mParam.getContentWordColor()));
        }

        mListView.setOnScrollListener(this);

        int userId = HuatiApp.getSharePrefUtil().getUserId();
        // Sent with the current user id so that isCollect in the reply reflects this user's follow
        // state for the article.
        executeRequest(new GsonRequest<>(API.getArticleDetail(userId, mParam.getContentId()),
                ArticleDetailRequest.class, new Response.Listener<ArticleDetailRequest>() {
            @Override
            public void onResponse(ArticleDetailRequest response) {
                Logger.d(response.getContent().getTitle());
                // Any non-zero isCollect counts as followed, and only that case changes the icon;
                // the layout's default icon stands for not followed.
                mIsFollowed = (response.getContent().getIsCollect() != 0);
                if (mIsFollowed) {
                    mBtnFollow.setImageDrawable(getResources().getDrawable(R.drawable.icon_btn_follow_selected));
                }
                mArticleListDetailAdapter.appendData(response.getContent().getSectionList());
                ((TextView) mHeaderView.findViewById(R.id.textViewMainText)).setText(response.getContent().getTitle());
                ((TextView) mHeaderView.findViewById(R.id.textViewFollowNum)).setText(response.getContent().getFollowNum() + "人跟踪");
                ((TextView) mHeaderView.findViewById(R.id.textViewUsername)).setText(response.getContent().getNickName());
                ((TextView) mHeaderView.findViewById(R.id.textViewUpdateTime)).setText(response.getContent().getTime());
                // The title shows the section total, for example 共12话 when the article has 12
                // sections.
                mTextViewTopBarTitle.setText("共" + response.getContent().getTotalSectionNum() + "话");

                String imgUrl = response.getContent().getAvatar();
                ImageView imgView = ((ImageView) mHeaderView.findViewById(R.id.imageViewHeader));
                // Comments use this id from the response, while follow and write use
                // mParam.getContentId().
                mContentId = response.getContent().getContentId();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(imgUrl, imgView);

                // The share buttons read mShareInfo's fields, and do nothing while it stays null
                // until this assignment.
                mShareInfo = response.getContent().getShareInfo();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the list stays empty and the header keeps its inflated
                // contents.
                Logger.e(error);
            }
        }));


        // The popup and its listeners are built once here, and each click reads mShareInfo at the
        // moment of the click.
        View popupView = getLayoutInflater().inflate(R.layout.popup_share, null);
        popupView.findViewById(R.id.btnShareWechatTimeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareInfo == null) {
                    return;
                }
                ShareInfo.Item item = mShareInfo.weixin_timeline;
                // The only differences from the btnShareWechat handler are the item it reads and
                // this final flag, true here and false there.
                ShareTools.shareWebpageToWX(item.share_title, item.share_desc, item.share_url, item.share_cover, true);

            }
        });
        popupView.findViewById(R.id.btnShareWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareInfo == null) {
                    return;
                }
                ShareInfo.Item item = mShareInfo.weixin_friend;
                ShareTools.shareWebpageToWX(item.share_title, item.share_desc, item.share_url, item.share_cover, false);
            }
        });

        // The fourth argument makes the popup focusable; together with a non-null background
        // drawable this lets outside touches and back dismiss it.
        mSharePopup = new CustomPopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mSharePopup.setTouchable(true);
        mSharePopup.setOutsideTouchable(true);
        mSharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Hides the mask that onBtnShareClick shows, so the two stay in step however the popup
        // closes.
        mSharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mBackgroundMask.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // ListView positions include the header at 0, so positions 0 and 1 both give 1, and
        // position 5 gives 5.
        mCurrentSectionNum = (firstVisibleItem > 1) ? firstVisibleItem : 1;
    }

    /**
     * Passes null and the event's colour; mContentId is still 0 if the detail response has not
     * arrived yet.
     */
    public void onEvent(StartSectionCommentEvent event) {
        SectionCommentActivity.launch(this, null, event.getMainColor(), mContentId);
    }

    public void onEvent(NotificationDataChangeArticleDetailEvent event) {
        // Redraws the rows after other code has changed the adapter's items in place.
        mArticleListDetailAdapter.notifyDataSetChanged();
    }

    /**
     * event is final so that both the response listener and getParams can read it.
     */
    public void onEvent(final LikeSectionEvent event) {
        executeRequest(new GsonRequest<BaseRequestModel>(Request.Method.POST, API.getLikeSectionUrl(),
                BaseRequestModel.class, null,
                new Response.Listener<BaseRequestModel>() {
                    public
                    @Override
                    @DebugLog
                    void onResponse(BaseRequestModel response) {
                        Logger.d(response.toString());
                        // The item changes only after the server confirms; getPosition indexes the
                        // adapter's own list.
                        ArticleSection item = mArticleListDetailAdapter.getItem(event.getPosition());
                        item.setIsLike(event.getIsLike());
                        // +1 when liked, -1 when unliked
                        item.setLikeNum(item.getLikeNum() + (event.getIsLike() * 2 - 1));
                        mArticleListDetailAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                params.put("section_id", String.valueOf(event.getSectionId()));
                params.put("is_like", String.valueOf(event.getIsLike()));
                return params;
            }
        }, 5);
    }


    @OnClick(R.id.btnBack)
    public void onBtnBackClick(View view) {
        finish();
    }

    @OnClick(R.id.btnFollow)
    public void onBtnFollowClick(final ImageButton view) {
        executeRequest(new GsonRequest<BaseRequestModel>(Request.Method.POST, API.getFollowArticleUrl(),
                BaseRequestModel.class, null,
                new Response.Listener<BaseRequestModel>() {
                    public
                    @Override
                    void onResponse(BaseRequestModel response) {
                        // getParams read mIsFollowed before this flip, so the request carried the
                        // opposite state and the flip brings the field in line with the server.
                        mIsFollowed = !mIsFollowed;
                        if (mIsFollowed) {
                            view.setImageDrawable(getResources().getDrawable(R.drawable.icon_btn_follow_selected));

                        } else {
                            view.setImageDrawable(getResources().getDrawable(R.drawable.icon_btn_follow));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                params.put("content_id", String.valueOf(mParam.getContentId()));
                // Requests the opposite of the current state: followed sends 0, not followed sends
                // 1.
                int status = mIsFollowed ? 0 : 1;
                params.put("is_collect", String.valueOf(status));
                return params;
            }
        }, 5);
    }

    @OnClick(R.id.btnShare)
    public void onBtnShareClick(View view) {
        // The vertical offset is three button heights, for example 144 px for a 48 px button.
        mSharePopup.showAsPullUp(view, 0, view.getHeight() * 3);
        mBackgroundMask.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnWriteArticle)
    public void onBtnWriteArticleClick(View view) {
        ContinueWriteArticleActivity.launch(this, mParam.getContentId(), 0, "");
        // finish() takes this page off the back stack, so leaving the writer returns to the screen
        // that opened this one.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume for Umeng's page session timing.
        MobclickAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
