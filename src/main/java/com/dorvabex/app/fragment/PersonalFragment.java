/*
 * Shows the user's profile screen: name, avatar, app version, a message-count badge, and buttons
 * that open own articles, followed articles, messages, feedback and an update check. Tapping the
 * avatar sends a WeChat authorization request through the app's WeChat API. When a LoginEvent with
 * a code arrives on the event bus, three requests run in a chain: exchange the code for an access
 * token and openid, fetch the WeChat profile, then POST nickname and avatar to the app server,
 * whose success sets the login flag. Name and avatar are kept in shared preferences so
 * onViewCreated can restore them later.
 */
package com.dorvabex.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.MyArticlesActivity;
import com.dorvabex.app.activity.MyFollowedActivity;
import com.dorvabex.app.activity.MyMsgActivity;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.FeedbackEvent;
import com.dorvabex.app.events.LoginEvent;
import com.dorvabex.app.events.UpdateAppEvent;
import com.dorvabex.app.events.UpdateMyMsgNotificationCountEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.BaseRequestModel;
import com.dorvabex.app.utils.Misc;
import com.dorvabex.app.view.BadgeView;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {
    @InjectView(R.id.userHead) ImageView mImageViewUserHead;
    @InjectView(R.id.textVersion) TextView mTextVersion;
    @InjectView(R.id.textViewUserName) TextView mTextViewUserName;
    @InjectView(R.id.textViewTempUserName) TextView mTextViewTempUserName;
    @InjectView(R.id.textViewMyMsgText) TextView mTextViewMyMsgText;
    /**
     * Attached to the message text in onViewCreated and hidden while the count is zero.
     */
    private BadgeView mNotificationBadge;

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the register in onCreate, so events are received only while the fragment
        // exists.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onEvent(LoginEvent event) {

        // First request: exchanges the code for a token; the later requests are queued only from
        // inside the success callbacks.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(API.getWechatOAuth(event.getCode()),
                        null, new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        try {
                            // A missing key throws JSONException, caught below and logged, which
                            // ends the chain with no user info request.
                            String accessToken = response.getString("access_token");
                            String openId = response.getString("openid");

                            // Second request, built only once both token and openid have been
                            // read.
                            executeRequest(new JsonObjectRequest(API.getWechatUserInfo(accessToken, openId), null, new Response.Listener<JSONObject>() {
                                @Override public void onResponse(JSONObject response) {
                                    Logger.d(response.toString());
                                    try {
                                        final String userName = response.getString("nickname");
                                        final String avatarUrl = response.getString("headimgurl");
                                        response.getString("openid");
                                        Logger.d("username " + userName);
                                        // Name and avatar are stored before the server update, so
                                        // they show on the next onViewCreated even if that POST
                                        // fails.
                                        HuatiApp.getSharePrefUtil().setUserAvatar(avatarUrl);
                                        HuatiApp.getSharePrefUtil().setUserNickName(userName);
                                        mTextViewUserName.setText(userName);

                                        ImageLoader imageLoader = ImageLoader.getInstance();
                                        imageLoader.displayImage(avatarUrl, mImageViewUserHead);

                                        {
                                            // Third request: reports nickname and avatar to the
                                            // app server with the stored user id.
                                            GsonRequest<BaseRequestModel> gsonRequest =
                                                    new GsonRequest<BaseRequestModel>(Request.Method.POST,
                                                            API.getUpdateUserInfoUrl(),
                                                            BaseRequestModel.class, null,
                                                            new Response.Listener<BaseRequestModel>() {
                                                                @Override public void onResponse(BaseRequestModel response) {
                                                                    Logger.d(response.toString());
                                                                    // The login flag becomes 1 only on this success
                                                                    // path; any earlier failure leaves it unchanged.
                                                                    HuatiApp.getSharePrefUtil().setIsLogin(1);
                                                                    Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }, new Response.ErrorListener() {
                                                        @Override public void onErrorResponse(VolleyError error) {
                                                            // Unlike the two WeChat requests, a failure here is
                                                            // also shown to the user as a long toast.
                                                            Toast.makeText(getActivity(), getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
                                                            Logger.e(error.toString());
                                                        }
                                                    }) {
                                                        @Override
                                                        protected Map<String, String> getParams() throws AuthFailureError {
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            // userName and avatarUrl are final locals captured
                                                            // from the enclosing callback and read when Volley
                                                            // builds the body.
                                                            params.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                                                            params.put("nickname", String.valueOf(userName));
                                                            params.put("avatar", String.valueOf(avatarUrl));
                                                            return params;
                                                        }
                                                    };

                                            executeRequest(gsonRequest, 5);

                                        }
                                    } catch (JSONException e) {
                                        Logger.e(e);
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override public void onErrorResponse(VolleyError error) {
                                    Logger.e(error.toString());
                                }
                            }));
                        } catch (JSONException e) {
                            Logger.e(e);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        Logger.e(error.toString());
                    }
                });

        // Only the first request is queued here; everything after depends on its response.
        executeRequest(jsonObjectRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // E.g. a version name of 1.2.0 shows as "v1.2.0".
        mTextVersion.setText("v" + Misc.getVersionName());

        // 获取当前的用户名和头像地址
        String username = HuatiApp.getSharePrefUtil().getUserNickname();
        String avatarUrl = HuatiApp.getSharePrefUtil().getUserAvatar();

        mTextViewUserName.setText(username);

        // While the login flag is 0 the main name view shows a tap-to-login prompt and the stored
        // nickname moves to the temp name view; once logged in the temp view is blanked.
        if (HuatiApp.getSharePrefUtil().getIsLogin() == 0) {
            mTextViewUserName.setText("点击头像微信登录");
            mTextViewTempUserName.setText(username);
        } else {
            mTextViewTempUserName.setText("");
        }

        // A null or empty stored avatar URL skips image loading, leaving the layout's default
        // image.
        if (avatarUrl != null && avatarUrl.length() > 0) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(avatarUrl, mImageViewUserHead);
        }

        mNotificationBadge = new BadgeView(getActivity());
        mNotificationBadge.setTargetView(mTextViewMyMsgText);
        // Starts at 0 and hidden until an UpdateMyMsgNotificationCountEvent arrives.
        mNotificationBadge.setBadgeCount(0);
        mNotificationBadge.setVisibility(View.GONE);
    }

    public void onEvent(UpdateMyMsgNotificationCountEvent event) {
        // Only a positive count shows the badge, e.g. 3; zero or below hides it without changing
        // the last count.
        if (event.getNotificationCount() > 0) {
            mNotificationBadge.setBadgeCount(event.getNotificationCount());
            mNotificationBadge.setVisibility(View.VISIBLE);
        } else {
            mNotificationBadge.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnMyArticle)
    public void onBtnMyArticleClick(View view) {
        MyArticlesActivity.launch(getActivity());
    }

    @OnClick(R.id.btnMyFollow)
    public void onBtnMyFollowClick(View view) {
        MyFollowedActivity.launch(getActivity());
    }

    @OnClick(R.id.btnMyMsg)
    public void onBtnMyMsgClick(View view) {
        MyMsgActivity.launch(getActivity());
    }

    @OnClick(R.id.userHead)
    public void onUserHeadClick(View view) {
        Logger.d("call");
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access, which the later nickname and avatar lookup
        // needs; the WeChat SDK returns state with the response.
        req.scope = "snsapi_userinfo";
        req.state = "com.dorvabex.app";
        HuatiApp.getInstance().getWechatAPI().sendReq(req);
    }

    @OnClick(R.id.btnFeedback)
    public void onBtnFeedbackClick(View view) {
        // Posts the same FeedbackEvent that the home list's toolbar feedback button sends.
        EventBus.getDefault().post(new FeedbackEvent());
    }

    @OnClick(R.id.btnCheckAppUpdate)
    public void onCheckAppUpdate(View view) {
        // The update check itself is left to whichever bus subscriber handles UpdateAppEvent.
        EventBus.getDefault().post(new UpdateAppEvent());
    }
}
