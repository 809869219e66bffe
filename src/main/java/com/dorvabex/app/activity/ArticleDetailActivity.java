/*
 * Shows one article as a list of sections under a colored header, loads its detail from the
 * server, and lets the user follow it, like sections, comment on the section in view and share it
 * to WeChat. launch packs a Param into the intent, and onCreate reads it back and builds the list,
 * header and share popup. It then sends the detail request, whose response fills the adapter and
 * header and sets the follow state, mContentId and mShareInfo. onScroll keeps mCurrentSectionNum
 * current, and both the send-comment button and the visit report in onDestroy read it. The
 * activity is registered on EventBus from onCreate until onDestroy, and the events it receives
 * open the section comment screen, refresh the list or post a like.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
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
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.ArticleListDetailAdapter;
import com.dorvabex.app.core.MobEvent;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.CountShareEvent;
import com.dorvabex.app.events.CountVisitEvent;
import com.dorvabex.app.events.LikeSectionEvent;
import com.dorvabex.app.events.NotificationDataChangeArticleDetailEvent;
import com.dorvabex.app.events.StartSectionCommentEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.ArticleDetailRequest;
import com.dorvabex.app.network.model.ArticleSection;
import com.dorvabex.app.network.model.ArticleSectionComment;
import com.dorvabex.app.network.model.BaseRequestModel;
import com.dorvabex.app.network.model.CommentRequest;
import com.dorvabex.app.network.model.HomeItem;
import com.dorvabex.app.dao.model.ShareInfo;
import com.dorvabex.app.utils.ShareTools;
import com.dorvabex.app.view.CustomPopupWindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.loadtoast.LoadToast;

/**
 * The activity acts as its own scroll listener, so onScroll can update the section number and the
 * comment hint.
 */
public class ArticleDetailActivity extends MySwipeBackBaseActivity implements AbsListView.OnScrollListener {

    @InjectView(R.id.listview)
    ListView mListView;

    /**
     * Inflated in onCreate and added as list position 0; the detail response fills its child
     * views.
     */
    View mHeaderView;
    ArticleListDetailAdapter mArticleListDetailAdapter;

    @InjectView(R.id.topBar)
    View mTopBar;

    @InjectView(R.id.inputComment)
    EditText mEditTextInputComment;
    @InjectView(R.id.topBarTitle)
    TextView mTextViewTopBarTitle;
    @InjectView(R.id.btnFollow)
    ImageButton mBtnFollow;
    @InjectView(R.id.backgroundMask)
    View mBackgroundMask;


    /**
     * Built once in onCreate and shown by onBtnShareClick.
     */
    private CustomPopupWindow mSharePopup;


    /**
     * Set when the instance is constructed; onDestroy subtracts it to get the visit length.
     */
    long mOpenTime = System.currentTimeMillis();
    /**
     * A 1-based section number updated by onScroll; the comment button uses it minus 1 as an
     * adapter index, and onDestroy reports it.
     */
    int mCurrentSectionNum = 1;
    /**
     * Set from the detail response and flipped only after a follow request succeeds; the follow
     * request's getParams reads it to send the opposite state.
     */
    boolean mIsFollowed = false;
    /**
     * Null until the detail response arrives, and the share buttons return early while it is null.
     */
    ShareInfo mShareInfo;


    /**
     * Bundle key shared by launch, which writes it, and onCreate, which reads it.
     */
    private static final String KEY_PARAM = "home_item";
    /**
     * Taken from the detail response rather than from mParam, so it keeps the default 0 until that
     * response arrives, and events posted before then carry 0.
     */
    private long mContentId;
    Param mParam;

    /**
     * The Param travels as a Parcelable under KEY_PARAM and is rebuilt through Param.CREATOR on
     * the receiving side.
     */
    public static void launch(Context packageContext, Param param) {
        Intent intent = new Intent(packageContext, ArticleDetailActivity.class);
        Bundle b = new Bundle();
        b.putParcelable(KEY_PARAM, param);
        intent.putExtras(b);
        packageContext.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // Elapsed milliseconds are divided by 1000 and truncated to whole seconds; for example,
        // 125400 ms gives 125.
        int visitTime = (int) ((System.currentTimeMillis() - mOpenTime) / 1000);
        // Posted while still registered, using the last section reached by scrolling.
        EventBus.getDefault().post(new CountVisitEvent(mContentId, mCurrentSectionNum, visitTime));

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Must follow setContentView, because the view lookups search the inflated layout.
        ButterKnife.inject(this);

        EventBus.getDefault().register(this);

        // Requires a start through launch, because getExtras() returns null without extras and
        // this line would then throw a NullPointerException.
        mParam = getIntent().getExtras().getParcelable(KEY_PARAM);
        Logger.d("mParam " + mParam);

        // The adapter starts with no sections, and the detail response appends them later.
        mArticleListDetailAdapter = new ArticleListDetailAdapter(this, mParam, new ArrayList<ArticleSection>(), mParam.getContentBackgroundColor());
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_article_detail_list, null);
        // The header is added before setAdapter, which older Android versions require. It occupies
        // list position 0, so list position N holds section N (adapter index N-1).
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mArticleListDetailAdapter);

        Logger.d("color  " + mParam);

        // set header background color
        mHeaderView.setBackgroundColor(Color.parseColor(mParam.getContentBackgroundColor()));
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise, so both Param colors must use that form.
        mTopBar.setBackgroundColor(Color.parseColor(mParam.getContentBackgroundColor()));


        // set header word color
        int[] idList = new int[]{R.id.textViewMainText, R.id.textViewFollowNum, R.id.textViewUpdateTime};
        // The word color is applied to three header text views; the username view keeps its layout
        // color.
        for (int i = 0; i < idList.length; i++) {
            ((TextView) mHeaderView.findViewById(idList[i])).setTextColor(Color.parseColor(mParam.getContentWordColor()));
        }


        // on scroll set input hint
        mListView.setOnScrollListener(this);

        // network
        int userId = HuatiApp.getSharePrefUtil().getUserId();
        // The URL combines the stored user id with the content id from the Param.
        executeRequest(
                new GsonRequest<ArticleDetailRequest>(
                        API.getArticleDetail(userId, mParam.getContentId()),
                        ArticleDetailRequest.class,
                        new Response.Listener<ArticleDetailRequest>() {

                            @Override
                            public void onResponse(ArticleDetailRequest response) {
                                Logger.d(response.getContent().getTitle());
                                // Any nonzero isCollect counts as followed. Only the selected icon
                                // is set here; otherwise the icon from the layout stays.
                                mIsFollowed = response.getContent().getIsCollect() != 0;
                                if (mIsFollowed) {
                                    mBtnFollow.setImageDrawable(getResources().getDrawable(R.drawable.icon_btn_follow_selected));
                                }

                                // pad link items with spaces
                                {
                                    // Each summary item of type "link" gets a space on both sides
                                    // before the adapter sees it; for example, "abc" becomes " abc
                                    // ".
                                    for (ArticleSection section : response.getContent().getSectionList()) {
                                        for (HomeItem.SummaryItem summaryItem : section.getContent()) {
                                            if (summaryItem.getType().equals("link")) {
                                                summaryItem.setContent(" " + summaryItem.getContent() + " ");
                                            }
                                        }
                                    }
                                }



                                // Sections are appended once per response, so the list holds them
                                // in the order the server sends them.
                                mArticleListDetailAdapter.appendData(response.getContent().getSectionList());
                                ((TextView) mHeaderView.findViewById(R.id.textViewMainText)).setText(response.getContent().getTitle());
                                ((TextView) mHeaderView.findViewById(R.id.textViewFollowNum)).setText(response.getContent().getFollowNum() + "人跟踪");
                                ((TextView) mHeaderView.findViewById(R.id.textViewUsername)).setText(response.getContent().getNickName());
                                ((TextView) mHeaderView.findViewById(R.id.textViewUpdateTime)).setText(response.getContent().getTime());
                                // The top bar shows the total section count, not the current one.
                                mTextViewTopBarTitle.setText("共" + response.getContent().getTotalSectionNum() + "话");

                                String imgUrl = response.getContent().getAvatar();
                                ImageView imgView = (ImageView) mHeaderView.findViewById(R.id.imageViewHeader);
                                mContentId = response.getContent().getContentId();
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.displayImage(imgUrl, imgView);

                                mShareInfo = response.getContent().getShareInfo();

                                // Jumps only when the server reports a section past the first.
                                // Because the header sits at position 0, setSelection(N) brings
                                // section N to the top; for example, section 3 maps to list
                                // position 3.
                                if (response.getContent().getCurrentSectionNum() > 1) {
                                    mListView.setSelection(response.getContent().getCurrentSectionNum());
                                }


                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logger.e(error);
                            }
                        }
                )
        );


        // The popup content is inflated without a parent and handed to CustomPopupWindow below.
        View popupView = getLayoutInflater().inflate(R.layout.popup_share, null);
        popupView.findViewById(R.id.btnShareWechatTimeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mShareInfo is assigned only by the detail response; until then sharing does
                // nothing.
                if (mShareInfo == null) {
                    return;
                }
                // The two share buttons differ only in the ShareInfo item they read, the
                // CountShareEvent type and the final boolean passed to ShareTools.
                ShareInfo.Item item = mShareInfo.weixin_timeline;
                // The share count event is posted before the share call, so it is recorded whether
                // or not the share completes.
                EventBus.getDefault().post(new CountShareEvent(mContentId, CountShareEvent.SHARE_TYPE_WECHAT_TIMELINE));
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
                EventBus.getDefault().post(new CountShareEvent(mContentId, CountShareEvent.SHARE_TYPE_WECHAT));
                ShareTools.shareWebpageToWX(item.share_title, item.share_desc, item.share_url, item.share_cover, false);
            }
        });
        mSharePopup = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Closes the popup window when touch outside.
        mSharePopup.setTouchable(true);
        mSharePopup.setOutsideTouchable(true);
        // A non-null background drawable, even one wrapping a null bitmap, is what lets a
        // PopupWindow react to outside touches and the back key on older Android versions.
        mSharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mSharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the mask that onBtnShareClick showed, so the mask and popup appear and
                // disappear together.
                mBackgroundMask.setVisibility(View.GONE);
            }
        });

        MobclickAgent.onEvent(this, MobEvent.CLICK_ARTICLE);
    }

    /**
     * Required by OnScrollListener; the scroll state itself is not used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With the header at position 0, a firstVisibleItem of 0 or 1 gives section 1, and any
        // larger value is used as the section number; for example, 4 gives section 4.
        int sectionNum = 1;
        if (firstVisibleItem > 1) {
            sectionNum = firstVisibleItem;
        }
        mCurrentSectionNum = sectionNum;
        // The hint is rewritten on every scroll callback, so it always names the section that a
        // sent comment would attach to.
        mEditTextInputComment.setHint("评论第" + sectionNum + "话");
    }


    /**
     * EventBus finds these handlers by the onEvent name and the event's parameter type, and calls
     * them on the thread that posted the event.
     */
    public void onEvent(StartSectionCommentEvent event) {
        SectionCommentActivity.launch(this, null, event.getMainColor(), mContentId);
    }


    public void onEvent(NotificationDataChangeArticleDetailEvent event) {
        // Redraws the list after another component has changed section data held by the adapter.
        mArticleListDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the like or unlike for one section and, only on success, updates that section's flag
     * and count in the adapter.
     */
    public void onEvent(final LikeSectionEvent event) {

        executeRequest(
                new GsonRequest<BaseRequestModel>(
                        Request.Method.POST,
                        API.getLikeSectionUrl(),
                        BaseRequestModel.class,
                        null,
                        new Response.Listener<BaseRequestModel>() {

                            @DebugLog
                            @Override
                            public void onResponse(BaseRequestModel response) {
                                Logger.d(response.toString());
                                ArticleSection item = mArticleListDetailAdapter.getItem(event.getPosition());
                                item.setIsLike(event.getIsLike());
                                // Assumes isLike is 0 or 1: a value of 1 adds 1 and a value of 0
                                // subtracts 1, so a count of 7 becomes 8 or 6.
                                item.setLikeNum(item.getLikeNum() + (2 * event.getIsLike()) - 1);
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
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                        params.put("section_id", String.valueOf(event.getSectionId()));
                        params.put("is_like", String.valueOf(event.getIsLike()));
                        return params;
                    }

                },
                5
        );
    }


    @OnClick(R.id.btnBack)
    public void onBtnBackClick(View view) {
        // Finishing leads to onDestroy, which posts the visit report.
        finish();
    }


    @OnClick(R.id.btnSendComment)
    public void onBtnSendComment(View view) {
        final String content = mEditTextInputComment.getText().toString();
        // An empty input does nothing, but whitespace-only text is still sent.
        if (content.length() == 0) {
            return;
        }

        // Converts the 1-based section number to a 0-based adapter index (section 1 is index 0).
        // The section is captured as final so the response and getParams use the section that was
        // in view when the button was pressed.
        final ArticleSection section = mArticleListDetailAdapter.getItem(mCurrentSectionNum - 1);


        // The toast shows progress until the response turns it into success or error.
        final LoadToast lt = new LoadToast(ArticleDetailActivity.this);
        lt.setTranslationY(40);
        lt.setBackgroundColor(getResources().getColor(R.color.toast_bg))
                .setProgressColor(Color.parseColor(mParam.getContentBackgroundColor()));
        lt.setText("发送中");
        lt.show();

        MobclickAgent.onEvent(this, "writeComment");

        executeRequest(
                new GsonRequest<CommentRequest>(
                        Request.Method.POST,
                        API.getCommentUrl(),
                        CommentRequest.class,
                        null,
                        new Response.Listener<CommentRequest>() {

                            @Override
                            public void onResponse(CommentRequest response) {
                                Logger.d(response.toString());
                                // The input is cleared only on success, so a failed send keeps the
                                // text for another try.
                                mEditTextInputComment.setText("");

                                // The comment built from the response is added to the list
                                // returned by the captured section, and the adapter is then told
                                // to redraw.
                                ArrayList<ArticleSectionComment> commentArrayList = section.getCommentList();

                                CommentRequest.Content commentContent = response.content;
                                commentArrayList.add(new ArticleSectionComment(
                                        commentContent.getReceiverId(),
                                        commentContent.getCommentatorAvatar(),
                                        commentContent.getCommentId(),
                                        commentContent.getCommentatorNickname(),
                                        commentContent.getContent(),
                                        commentContent.getLikeNum(),
                                        commentContent.getTime(),
                                        commentContent.getIsLike(),
                                        commentContent.getReceiverNickname(),
                                        commentContent.getCommentatorId()
                                ));

                                mArticleListDetailAdapter.notifyDataSetChanged();


                                // The keyboard is hidden only after a successful send.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mEditTextInputComment.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                lt.setText("评论成功");
                                lt.success();
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure, the toast switches to the network error text and the
                                // section data is left unchanged.
                                lt.setText(getResources().getString(R.string.network_error_tips));
                                lt.error();
                                Logger.e(error.toString());
                            }
                        }
                ) {


                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                        params.put("content_id", String.valueOf(mParam.getContentId()));
                        params.put("section_id", String.valueOf(section.getSectionId()));
                        params.put("receiver_id", "0");
                        params.put("comment_content", content);
                        return params;
                    }

                },
                5
        );

    }


    @OnClick(R.id.btnFollow)
    public void onBtnFollowClick(final ImageButton view) {

        MobclickAgent.onEvent(this, "followArticle");

        executeRequest(
                new GsonRequest<BaseRequestModel>(
                        Request.Method.POST,
                        API.getFollowArticleUrl(),
                        BaseRequestModel.class,
                        null,
                        new Response.Listener<BaseRequestModel>() {

                            @Override
                            public void onResponse(BaseRequestModel response) {
                                // The state flips only after the server accepts the request;
                                // getParams had already sent the opposite of the old state.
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
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                        params.put("content_id", String.valueOf(mParam.getContentId()));
                        // Sends the opposite of the current state: while not followed, it sends
                        // "1" to follow; while followed, it sends "0".
                        params.put("is_collect", mIsFollowed ? "0" : "1");
                        return params;
                    }

                },
                5
        );
    }

    @OnClick(R.id.btnShare)
    public void onBtnShareClick(View view) {

        MobclickAgent.onEvent(this, MobEvent.SHARE_CLICK);
        // The y offset is three times the share button's height; for example, a 48 px button gives
        // 144.
        mSharePopup.showAsPullUp(view, 0, view.getHeight() * 3);
        // Shown together with the popup and hidden again by the popup's dismiss listener.
        mBackgroundMask.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng session calls are kept paired with the activity's onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Carries the content id and the word and background color strings from the caller to onCreate
     * through the intent.
     */
    public static class Param implements Parcelable {
        /**
         * The SerializedName keys let Gson fill these fields from JSON with the given names.
         */
        @SerializedName("content_id")
        long mContentId;
        @SerializedName("content_word_color")
        String mContentWordColor;
        @SerializedName("content_background_color")
        String mContentBackgroundColor;

        public long getContentId() {
            return mContentId;
        }

        public String getContentWordColor() {
            return mContentWordColor;
        }

        public String getContentBackgroundColor() {
            return mContentBackgroundColor;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "mContentId=" + mContentId +
                    ", mContentWordColor='" + mContentWordColor + '\'' +
                    ", mContentBackgroundColor='" + mContentBackgroundColor + '\'' +
                    '}';
        }


        public Param(long contentId, String contentWordColor, String contentBackgroundColor) {
            mContentId = contentId;
            mContentWordColor = contentWordColor;
            mContentBackgroundColor = contentBackgroundColor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (long, then two strings) must match the read order in the Parcel
            // constructor, or the fields would be read into the wrong places.
            dest.writeLong(this.mContentId);
            dest.writeString(this.mContentWordColor);
            dest.writeString(this.mContentBackgroundColor);
        }

        private Param(Parcel in) {
            this.mContentId = in.readLong();
            this.mContentWordColor = in.readString();
            this.mContentBackgroundColor = in.readString();
        }

        /**
         * Parcelable requires CREATOR; getParcelable in onCreate uses it to rebuild the Param.
         */
        public static final Parcelable.Creator<Param> CREATOR = new Parcelable.Creator<Param>() {
            public Param createFromParcel(Parcel source) {
                return new Param(source);
            }

            public Param[] newArray(int size) {
                return new Param[size];
            }
        };
    }
}
