/*
 * Shows the comments of one article section in a pull-to-refresh list and lets the user post a
 * comment, reply to a commenter, or like a comment. The section is read from GlobalStorage on
 * first launch and from saved state after recreation, while the page color and content id come
 * from intent extras. Tapping a comment posts a CommentToMeInSectionCommentEvent that this same
 * screen receives through EventBus, and the next send uses it as the reply target. Sends and likes
 * go out as Volley POST requests, and only a successful response changes the comments shown.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.SectionCommentListAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.CommentToMeInSectionCommentEvent;
import com.dorvabex.app.events.LikeCommentEvent;
import com.dorvabex.app.events.NotificationDataChangeArticleDetailEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.ArticleSection;
import com.dorvabex.app.network.model.ArticleSectionComment;
import com.dorvabex.app.network.model.BaseRequestModel;
import com.dorvabex.app.network.model.CommentRequest;
import com.dorvabex.app.utils.GlobalStorage;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.loadtoast.LoadToast;

public class SectionCommentActivity extends MySwipeBackBaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Keys for the intent extras and saved state. The section is never passed as an extra; it is
     * only saved under KEY_ARTICLE_SECTION.
     */
    private static final String KEY_MAIN_COLOR = "article_main_color";
    private static final String KEY_CONTENT_ID = "content_id";
    private static final String KEY_ARTICLE_SECTION = "article_section";

    @InjectView(R.id.listview) PullToRefreshListView mListView;
    @InjectView(R.id.inputComment) EditText mEditTextInputComment;
    @InjectView(R.id.topBar) View mTopBar;

    /**
     * Content id from the extras, narrowed from long to int. It is sent as content_id with each
     * comment and carried in every reply event this screen posts.
     */
    int mContentId;
    /**
     * Parsed page color, used for the top bar and for the progress color of the send toast.
     */
    private int mMainColor;
    /**
     * Reply target set by onEvent(CommentToMeInSectionCommentEvent). Null means a new top-level
     * comment, which is sent with receiver_id 0. It is cleared only after a successful send.
     */
    private CommentToMeInSectionCommentEvent mCommentToMeEvent;

    SectionCommentListAdapter mAdapter;

    private ArticleSection mArticleSection;

    @Override
    protected void onDestroy() {
        // Undoes the registration made at the end of onCreate, so the bus stops delivering like
        // and reply events to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The caller must first save the section in GlobalStorage under "CURRENT_ARTICLE_SECTION",
     * because onCreate reads it from there; only the color and the content id travel in the
     * extras. mainColor must be a string Color.parseColor accepts, such as "#RRGGBB", or onCreate
     * throws.
     */
    public static void launch(Context context, ArticleSection item, String mainColor, long contentId) {
        Intent i = new Intent(context, SectionCommentActivity.class);
        Bundle b = new Bundle();
        b.putString(KEY_MAIN_COLOR, mainColor);
        b.putLong(KEY_CONTENT_ID, contentId);
        i.putExtras(b);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_section_comment);
        ButterKnife.inject(this);

        Bundle b = getIntent().getExtras();
        // The extra is stored as a long but kept as an int.
        mContentId = (int) b.getLong(KEY_CONTENT_ID);
        mArticleSection = GlobalStorage.getInstance().get(GlobalStorage.Key.CURRENT_ARTICLE_SECTION, ArticleSection.class);
        // Clears the slot right after reading it, so each launch takes the section stored for it
        // and a later launch cannot pick this one up again. A recreated screen takes the section
        // it saved instead.
        GlobalStorage.getInstance().save(GlobalStorage.Key.CURRENT_ARTICLE_SECTION, null, false);
        // Saved state takes precedence over the storage slot, which was already cleared by the
        // first creation.
        if (savedInstanceState != null) {
            mArticleSection = savedInstanceState.getParcelable(KEY_ARTICLE_SECTION);
        }

        // mArticleSection must be non-null here. If the slot was empty and there is no saved
        // state, this line throws.
        mAdapter = new SectionCommentListAdapter(this, mArticleSection.getCommentList());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The hint includes the section number, and a reply event replaces it with the receiver's
        // nickname.
        mEditTextInputComment.setHint("评论第"+mArticleSection.getSectionNum()+"话");
        mMainColor = Color.parseColor(b.getString(KEY_MAIN_COLOR));
        mTopBar.setBackgroundColor(mMainColor);
        // Registered last, after the adapter and views exist, because both event handlers use
        // them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the section so that onCreate can restore it after recreation without the storage
        // slot.
        outState.putParcelable(KEY_ARTICLE_SECTION, mArticleSection);
    }

    /**
     * Sends user_id, comment_id and is_like, and changes the item only on success. The count
     * change assumes is_like is 1 or 0: liking adds 2*1-1 = 1 and unliking adds 2*0-1 = -1.
     */
    public void onEvent(final LikeCommentEvent event) {
        executeRequest(new GsonRequest<BaseRequestModel>(Request.Method.POST, API.getLikeCommentUrl(), BaseRequestModel.class, null,
                new Response.Listener<BaseRequestModel>() {
                    @Override
                    @DebugLog
                    public void onResponse(BaseRequestModel response) {
                        Logger.d(response.toString());
                        // event.getPosition() is used as an adapter index as it is, with no header
                        // offset subtracted.
                        ArticleSectionComment item = mAdapter.getItem(event.getPosition());
                        item.setIsLike(event.getIsLike());
                        item.setLikeNum(item.getLikeNum() + (2 * event.getIsLike() - 1));
                        // A failure while redrawing is only logged. The like flag and count
                        // already set on the item stay.
                        try {
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                map.put("comment_id", String.valueOf(event.getCommentId()));
                map.put("is_like", String.valueOf(event.getIsLike()));
                return map;
            }
        }, 5);
    }
    @OnClick(R.id.btnBack)
    public void onBtnBackClick(View view) {
        finish();
    }

    @OnClick(R.id.btnSendComment)
    public void onBtnSendComment(View view) {
        // Empty input sends nothing. Text made only of spaces is not treated as empty.
        final String content = mEditTextInputComment.getText().toString();
        if (content.length() == 0) {
            return;
        }

        // Captured so the request parameters and the success callback both use the section shown
        // when send was pressed.
        final ArticleSection section = mArticleSection;
        // The toast stays up until the response turns it into a success or an error state.
        final LoadToast loadToast = new LoadToast(this);
        loadToast.setTranslationY(40);
        loadToast.setBackgroundColor(getResources().getColor(R.color.toast_bg))
                .setProgressColor(mMainColor);
        loadToast.setText("发送中").show();

        // Counted once per send attempt, before the outcome is known.
        MobclickAgent.onEvent(this, "writeComment");
        executeRequest(new GsonRequest<CommentRequest>(Request.Method.POST, API.getCommentUrl(), CommentRequest.class, null,
                new Response.Listener<CommentRequest>() {
                    @Override
                    public void onResponse(CommentRequest response) {
                        Logger.d(response.toString());
                        mEditTextInputComment.setText("");
                        // The new comment is built from the server's response, not from the typed
                        // text, so it carries the server's comment id and time. It is appended at
                        // the end of the section's list.
                        final ArrayList<ArticleSectionComment> commentArrayList = section.getCommentList();
                        ArticleSectionComment comment;
                        CommentRequest.Content commentContent = response.content;
                        comment = new ArticleSectionComment(commentContent.getReceiverId(),
                                                            commentContent.getCommentatorAvatar(),
                                                            commentContent.getCommentId(),
                                                            commentContent.getCommentatorNickname(),
                                                            commentContent.getContent(),
                                                            commentContent.getLikeNum(),
                                                            commentContent.getTime(),
                                                            commentContent.getIsLike(),
                                                            commentContent.getReceiverNickname(),
                                                            commentContent.getCommentatorId()
                        );

                        commentArrayList.add(comment);
                        mAdapter.notifyDataSetChanged();
                        // Lets other subscribers know the article's data changed. This screen has
                        // no handler for this event.
                        EventBus.getDefault().post(new NotificationDataChangeArticleDetailEvent());

                        loadToast.setText("评论成功").success();
                        // Cleared only on success, so after a failed send the next attempt still
                        // replies to the same person.
                        mCommentToMeEvent = null;
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard once the comment is posted.
                        imm.hideSoftInputFromWindow(mEditTextInputComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the typed text stays in the input, so the user can press send again.
                loadToast.setText(getResources().getString(R.string.network_error_tips)).error();
                Logger.e(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley asks for the request body, so receiver_id reflects whatever
                // reply target is set at that moment. 0 means a new top-level comment.
                long receiverId = 0;
                if (mCommentToMeEvent != null) {
                    receiverId = mCommentToMeEvent.getReceiverId();
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                map.put("content_id", String.valueOf(mContentId));
                map.put("section_id", String.valueOf(section.getSectionId()));
                map.put("receiver_id", String.valueOf(receiverId));

                // The text captured when send was pressed, not the current input contents.
                map.put("comment_content", content);
                return map;
            }
        }, 5);

    }

    @DebugLog
    public void onEvent(CommentToMeInSectionCommentEvent event) {
        mCommentToMeEvent = event;
        mEditTextInputComment.setHint("回复 " + event.getReceiverNickName());
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        mEditTextInputComment.requestFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the list's header views, so their count is subtracted to get the
        // adapter index. The posted event returns through EventBus to this screen's onEvent, which
        // sets the reply target.
        final ArticleSectionComment item = mAdapter.getItem(position - mListView.getRefreshableView().getHeaderViewsCount());
        EventBus.getDefault().post(new CommentToMeInSectionCommentEvent(mContentId, mArticleSection.getSectionId(), item.getCommentatorId(), item.getCommentatorNickName()));
    }
}
