package com.dorvabex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContinueWriteArticleActivityTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mMain;
    private long mContentId;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        // an article of this user to continue, published the way the app publishes one
        String form = "user_id=" + HuatiApp.getSharePrefUtil().getUserId() + "&content_id=0&tag_id=1&title=Letters&content="
                + URLEncoder.encode("[{\"type\":\"txt\",\"link\":\"\",\"content\":\"one\"}]", StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(API.getPublishContentUrl()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            mContentId = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("content").get("content_id").getAsLong();
        }
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    @Test
    public void addsTextAndAPictureToTheArticle() throws Exception {
        ContinueWriteArticleActivity write = openContinueScreen();
        ((EditText) write.findViewById(R.id.editTextContent)).setText("two");
        click(write.findViewById(R.id.btnAddImg));
        Intent chooser = shadowOf(write).getNextStartedActivity();
        File picture = new File(write.getCacheDir(), "letter.png");
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        shadowOf(write).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        click(write.findViewById(R.id.btnSend));
        AppTestSupport.waitFor("the upload", write::isFinishing);
        Intent opened = shadowOf(write).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(mContentId, ((ArticleDetailActivity.Param) opened.getExtras().getParcelable("home_item")).getContentId());
        JsonArray sections = sections();
        assertEquals(2, sections.size());
        JsonObject added = sections.get(1).getAsJsonObject();
        assertEquals("two", added.getAsJsonArray("summary_list").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(1, added.getAsJsonArray("pic_list").size());
        try (InputStream in = new URL(added.getAsJsonArray("pic_list").get(0).getAsJsonObject().get("big_pic").getAsString()).openStream()) {
            assertArrayEquals(new byte[]{9, 8, 7}, in.readAllBytes());
        }
    }

    @Test
    public void sendRefusesEmptyTextAndASecondSendInFlight() throws Exception {
        ContinueWriteArticleActivity write = openContinueScreen();
        click(write.findViewById(R.id.btnSend));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sections().size());

        ((EditText) write.findViewById(R.id.editTextContent)).setText("two");
        // the server answers nobody while its lock is held, so the first upload stays in flight
        synchronized (AppTestSupport.server()) {
            click(write.findViewById(R.id.btnSend));
            click(write.findViewById(R.id.btnSend));
            assertEquals("发布文章中...", ShadowToast.getTextOfLatestToast());
            assertFalse(write.isFinishing());
        }
        AppTestSupport.waitFor("the upload", write::isFinishing);
        assertEquals(2, sections().size());
    }

    /** From the own article's screen, the write button opens the continue screen. */
    private ContinueWriteArticleActivity openContinueScreen() {
        PersonalArticleDetailActivity.launch(mMain, new ArticleDetailActivity.Param(mContentId, "#FFFFFF", "#607D8B"));
        PersonalArticleDetailActivity detail = Robolectric.buildActivity(PersonalArticleDetailActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        click(detail.findViewById(R.id.btnWriteArticle));
        return Robolectric.buildActivity(ContinueWriteArticleActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private JsonArray sections() throws Exception {
        try (InputStream in = new URL(API.getArticleDetail(HuatiApp.getSharePrefUtil().getUserId(), mContentId)).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("content").getAsJsonArray("section_list");
        }
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
