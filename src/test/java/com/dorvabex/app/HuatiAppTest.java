/*
 * Checks two app-wide pieces in Robolectric. The push click handler gets a message whose extras
 * name an article: it must start WebViewActivity in a new task with the content id, and that
 * screen must load the given URL. Once the tab extra is empty, the same message must start
 * nothing. The second test checks that SharePreferenceUtil instances for different file names keep
 * separate values.
 */
package com.dorvabex.app;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvabex.app.activity.WebViewActivity;
import com.dorvabex.app.utils.SharePreferenceUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuatiAppTest {

    @Test
    public void aClickedArticlePushOpensItInWebViewActivityAndOtherPushesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // freshProcess resets process-wide state and starts the server, so the pushed URL points
        // at a page the local server answers.
        String url = AppTestSupport.freshProcess().baseUrl() + "/article/3.html";
        UMessage msg = new UMessage();
        msg.extra.put("type", "article");
        msg.extra.put("tab", "travel");
        msg.extra.put("content_id", "3");
        msg.extra.put("url", url);
        msg.extra.put("title", "t");

        // The Application is passed as the context, and a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity, which the flag check below relies on.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(3L, started.getLongExtra("contentId", 0));
        WebView page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get()
                .findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // Only the tab changes, and with it empty the same message starts no activity, so
        // getNextStartedActivity gives null.
        msg.extra.put("tab", "");
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachPreferenceFileGetsWhatItsOwnSettersWrite() {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil first = new SharePreferenceUtil(app, "first");
        SharePreferenceUtil second = new SharePreferenceUtil(app, "second");
        first.setUserId(7);
        assertEquals(7, first.getUserId());
        // A file never written to gives -1 as its user id, so a 7 here would mean the two files
        // share storage.
        assertEquals(-1, second.getUserId());
    }
}
