/*
 * Checks the article web screen against the HTTP server from AppTestSupport: the page URL it
 * loads, sharing to a WeChat friend once the article's share info has arrived, and the share and
 * visit counts the server then records. MainActivity is started first, so a user is registered
 * before the web screen opens. WXAPIFactory keeps the requests sent, so the test compares their
 * number before and after each tap, and checks the new request's scene, title and page URL against
 * the article detail the server returns. Wall-clock readings taken around opening and closing
 * bound the visit time the server receives.
 */
package com.dorvabex.app.activity;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.CountShareEvent;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static com.dorvabex.app.AppTestSupport.click;
import static com.dorvabex.app.AppTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsThePageSharesItAndCountsTheVisit() throws Exception {
        // freshProcess also hands back the server, whose lock and recorded counts this test uses.
        ApiServer server = AppTestSupport.freshProcess();
        // the main screen registers the user and sends the share and visit counts
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        // The page is served by the same server, and article 5 in the URL matches the content id
        // passed below.
        String url = server.baseUrl() + "/article/5.html";
        // The number of requests already sent, which is also the index of the next one.
        int sent = WXAPIFactory.getSentRequests().size();
        // Taken before the screen starts. Together with opened, taken after, it brackets the
        // moment the visit begins.
        long beforeOpen = System.currentTimeMillis();
        ActivityController<WebViewActivity> controller;
        PopupWindow popup;
        // the server answers nobody while its lock is held: before the share info arrives the
        // share buttons do nothing
        synchronized (server) {
            controller = Robolectric.buildActivity(WebViewActivity.class,
                    WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), url, 5)).setup();
            click(controller.get().findViewById(R.id.btnShare));
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            click(popup.getContentView().findViewById(R.id.btnShareWechat));
            click(popup.getContentView().findViewById(R.id.btnShareWechatTimeline));
            // Neither share button sent anything, since the share info could not have arrived
            // while the lock was held.
            assertEquals(sent, WXAPIFactory.getSentRequests().size());
        }
        WebViewActivity web = controller.get();
        long opened = System.currentTimeMillis();
        // The WebView shadow records the last URL loaded, which must be the one passed in the
        // intent.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // mShareInfo is read directly from the activity, and it becomes non-null once the detail
        // answer is processed.
        AppTestSupport.waitFor("the share info", () -> web.mShareInfo != null);
        int shares = server.counts().get("share").size();
        // The same popup is still showing, so the friend button can be tapped again now that share
        // info exists.
        click(popup.getContentView().findViewById(R.id.btnShareWechat));
        List<BaseReq> requests = WXAPIFactory.getSentRequests();
        assertEquals(sent + 1, requests.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) requests.get(sent);
        // The expected values come from the server's own article detail for this user and article
        // 5, under share_info_dict.weixin_friend.
        JsonObject friend = http(API.getArticleDetail(HuatiApp.getSharePrefUtil().getUserId(), 5), null)
                .getAsJsonObject("content").getAsJsonObject("share_info_dict").getAsJsonObject("weixin_friend");
        // The friend button shares to a chat session, not to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(friend.get("share_title").getAsString(), req.message.title);
        assertEquals(friend.get("share_url").getAsString(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The record at index shares is the first one added after this tap.
        AppTestSupport.waitFor("the share count", () -> server.counts().get("share").size() > shares);
        Map<String, String> share = server.counts().get("share").get(shares);
        assertEquals("5", share.get("content_id"));
        assertEquals(String.valueOf(CountShareEvent.SHARE_TYPE_WECHAT), share.get("share_type"));

        int visits = server.counts().get("visit").size();
        // the visit time is whole seconds of the wall clock between opening and closing
        Thread.sleep(1000);
        // Taken after the one-second sleep, so beforeClose - opened is at least 1000 ms and the
        // lower bound is at least 1.
        long beforeClose = System.currentTimeMillis();
        controller.pause().stop().destroy();
        long closed = System.currentTimeMillis();
        AppTestSupport.waitFor("the visit count", () -> server.counts().get("visit").size() > visits);
        Map<String, String> visit = server.counts().get("visit").get(visits);
        assertEquals("5", visit.get("content_id"));
        assertEquals(String.valueOf(HuatiApp.getSharePrefUtil().getUserId()), visit.get("user_id"));
        int seconds = Integer.parseInt(visit.get("visit_time"));
        // The visit starts between beforeOpen and opened and ends between beforeClose and closed,
        // so its whole seconds lie between the shortest and the longest span. For example,
        // beforeOpen -150, opened 0, beforeClose 1005 and closed 1020 give 1 ≤ seconds ≤ 1.
        assertTrue(seconds >= (beforeClose - opened) / 1000 && seconds <= (closed - beforeOpen) / 1000);
        main.pause().stop().destroy();
    }
}
