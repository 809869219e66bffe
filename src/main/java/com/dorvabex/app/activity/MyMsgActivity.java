/*
 * Hosts a CommentToMeListFragment above a reply input and sends the typed text as a comment
 * through Volley. A CommentToMeEvent from the EventBus chooses the reply target and puts the
 * receiver's nickname in the hint. The send button posts a comment only after such an event has
 * arrived. The activity registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.CommentToMeEvent;
import com.dorvabex.app.events.GetNotificationEvent;
import com.dorvabex.app.fragment.BaseFragment;
import com.dorvabex.app.fragment.CommentToMeListFragment;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.BaseRequestModel;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class MyMsgActivity extends MySwipeBackBaseActivity {
    @InjectView(R.id.inputSection)
    View mInputSection;

    @InjectView(R.id.inputComment)
    EditText mEditTextInputComment;

    /**
     * Last CommentToMeEvent received, or null until one arrives; each new event replaces it, and
     * while it is null the send button does nothing.
     */
    private CommentToMeEvent mCommentToMeEvent;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events posted while the activity is paused are
        // still delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        ButterKnife.inject(this);
        // Registered after inject, so onEvent, which writes to mEditTextInputComment, never runs
        // against an unbound view.
        EventBus.getDefault().register(this);

        // On recreation the fragment manager restores the earlier fragment, so adding only on
        // first creation keeps a second copy out of fragmentContainer.
        if (savedInstanceState == null) {
            BaseFragment mFragment = new CommentToMeListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, mFragment).commit();
        }
        // Posted on every creation, including recreation after a configuration change.
        EventBus.getDefault().post(new GetNotificationEvent());

        mEditTextInputComment.setHint("");
    }

    /**
     * greenrobot EventBus calls onEvent on the posting thread by default, and this method touches
     * views, so the event has to be posted from the main thread.
     */
    @DebugLog
    public void onEvent(CommentToMeEvent event) {
        mCommentToMeEvent = event;
        mEditTextInputComment.setHint("回复 " + event.getReceiverNickName());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden but hides it when it is already
        // shown, so an event that arrives while the user is typing can close it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        mEditTextInputComment.requestFocus();
    }

    @OnClick(R.id.btnBack)
    public void onBtnBackClick(View view) {
        finish();
    }

    @OnClick(R.id.btnSendComment)
    public void onBtnSendComment(View view) {
        // Captured once as a final local; getParams sends this snapshot, and empty text is not
        // checked.
        final String content = mEditTextInputComment.getText().toString();
        // With no event there is no receiver, content or section id to send, so the tap is ignored
        // without feedback.
        if (mCommentToMeEvent != null) {

            executeRequest(new GsonRequest<BaseRequestModel>(Request.Method.POST, API.getCommentUrl(),
                    BaseRequestModel.class, null,
                    new Response.Listener<BaseRequestModel>() {
                        public
                        @Override
                        void onResponse(BaseRequestModel response) {

                            Logger.d(response.toString());
                            Toast.makeText(MyMsgActivity.this, "发表评论成功", Toast.LENGTH_SHORT).show();
                            // mCommentToMeEvent is kept after success, so another send replies to
                            // the same target.
                            mEditTextInputComment.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEditTextInputComment.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the typed text stays in the input for another try.
                            Toast.makeText(MyMsgActivity.this, getResources().getString(R.string.network_error_tips),
                                    Toast.LENGTH_LONG).show();
                            Logger.e(error.toString());
                        }
                    }
            ) {
                // Volley calls getParams when it builds the body, after this method has returned,
                // and reads mCommentToMeEvent at that moment, so a newer event arriving in between
                // changes the receiver.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                    params.put("content_id", String.valueOf(mCommentToMeEvent.getContentId()));
                    params.put("section_id", String.valueOf(mCommentToMeEvent.getSectionId()));
                    params.put("receiver_id", String.valueOf(mCommentToMeEvent.getReceiverId()));
                    params.put("comment_content", content);
                    return params;
                }
            }, 5);

        }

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
