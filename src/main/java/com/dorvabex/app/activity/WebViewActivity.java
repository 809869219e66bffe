/*
 * Shows an article's web page in a WebView and lets the user share it to two chat targets through
 * a bottom popup. Callers start it via createIntent, which puts the url and content id into extras
 * that onCreate reads back. onCreate then loads the page, builds the popup and requests the
 * article detail, whose share info the popup buttons need. Until that reply arrives, or if it
 * fails, the share buttons do nothing. On destroy it posts how long, in whole seconds, the screen
 * was open.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.core.MobEvent;
import com.dorvabex.app.dao.model.Article;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.CountShareEvent;
import com.dorvabex.app.events.CountVisitEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.ArticleDetailRequest;
import com.dorvabex.app.dao.model.ShareInfo;
import com.dorvabex.app.utils.ShareTools;
import com.dorvabex.app.view.CustomPopupWindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class WebViewActivity extends MySwipeBackBaseActivity {

  @InjectView(R.id.webview) WebView    mWebView;
  @InjectView(R.id.backgroundMask) View mBackgroundMask;

  private CustomPopupWindow mSharePopup;
  ShareInfo mShareInfo;
  long      mContentId;
  /**
   * Set at construction, before onCreate, so the visit time covers the whole life of the screen.
   */
  long      mOpenTime = System.currentTimeMillis();

  @Override
  protected void onDestroy() {
    // Integer division truncates, so an activity open for 5,900 ms reports 5 seconds.
    int visitTime = (int) ((System.currentTimeMillis() - mOpenTime) / 1000);
    EventBus.getDefault().post(new CountVisitEvent(mContentId, 1, visitTime));
    // Releases the WebView's page and resources, so the view must not be used after this.
    mWebView.destroy();
    super.onDestroy();
  }

  /**
   * The keys "url" and "contentId" must match the ones onCreate reads.
   */
  public static Intent createIntent(Context context, String url, long contentId) {
    Intent intent = new Intent(context, WebViewActivity.class);
    Bundle b = new Bundle();
    b.putString("url", url);
    b.putLong("contentId", contentId);
    intent.putExtras(b);
    return intent;
  }

  public static void launch(Context context, String url, long contentId) {
    Intent intent = createIntent(context, url, contentId);
    context.startActivity(intent);
  }

  public static void start(Context context, Article article) {
    launch(context, article.getUrl(), article.getContentId());
  }

  /**
   * A push click comes with the Application's context, so the screen then starts in a new task.
   */
  public static void launch(Context context, Article article, boolean isFromNotification, boolean isNewTask) {
    Intent intent = createIntent(context, article.getUrl(), article.getContentId());
    if (isNewTask) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    ButterKnife.inject(this);

    Bundle b = getIntent().getExtras();
    // Bundle.getLong gives 0 when the key is absent, so a caller that skips createIntent yields
    // content id 0.
    mContentId = b.getLong("contentId");
    String url = b.getString("url");

    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON);

    mWebView.setWebViewClient(new WebViewClient());
    mWebView.setWebChromeClient(new WebChromeClient());
    mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    mWebView.loadUrl(url);

    View popupView = getLayoutInflater().inflate(R.layout.popup_share, null);
    popupView.findViewById(R.id.btnShareWechatTimeline).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This stays a no-op until the detail request has stored mShareInfo; once it is set, the
        // click is counted before the share starts.
        if (mShareInfo != null) {
          ShareInfo.Item item = mShareInfo.weixin_timeline;
          EventBus.getDefault().post(new CountShareEvent(mContentId, CountShareEvent.SHARE_TYPE_WECHAT_TIMELINE));
          // This button passes true and the friend button below passes false; apart from the
          // item's fields, that flag is the only argument that differs.
          ShareTools.shareWebpageToWX(item.share_title, item.share_desc, item.share_url, item.share_cover, true);
        }
      }
    });

    popupView.findViewById(R.id.btnShareWechat).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mShareInfo != null) {
          ShareInfo.Item item = mShareInfo.weixin_friend;
          EventBus.getDefault().post(new CountShareEvent(mContentId, CountShareEvent.SHARE_TYPE_WECHAT));
          ShareTools.shareWebpageToWX(item.share_title, item.share_desc, item.share_url, item.share_cover, false);
        }
      }
    });

    mSharePopup = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    mSharePopup.setTouchable(true);
    mSharePopup.setOutsideTouchable(true);
    // A background, even one built from a null bitmap, is what lets the popup react to outside
    // touches on older platform versions.
    mSharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    mSharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // Hides the dim mask that onBtnShareClick showed, however the popup was closed.
        mBackgroundMask.setVisibility(View.GONE);
      }
    });

    long userId = HuatiApp.getSharePrefUtil().getUserId();
    // The reply's content supplies the share info; failures are only logged, which leaves
    // mShareInfo null.
    executeRequest(new GsonRequest(API.getArticleDetail(userId, mContentId), ArticleDetailRequest.class,
        new Response.Listener<ArticleDetailRequest>() {
          @Override
          public void onResponse(ArticleDetailRequest response) {
            Logger.d(response.getContent().getTitle());
            mShareInfo = response.getContent().getShareInfo();
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Logger.e(error);
          }
        }));

    MobclickAgent.onEvent(this, MobEvent.CLICK_ARTICLE);
  }

  @OnClick(R.id.btnBack) public void onBtnBackClick(View view) {
    finish();
  }

  @OnClick(R.id.btnShare) public void onBtnShareClick(View view) {
    MobclickAgent.onEvent(this, MobEvent.SHARE_CLICK);

    // The y offset is three button heights, e.g. 144 px for a 48 px button; the mask shown next is
    // hidden again by the dismiss listener.
    mSharePopup.showAsPullUp(view, 0, view.getHeight() * 3);
    mBackgroundMask.setVisibility(View.VISIBLE);
  }

}
