package com.dorvabex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.TagItem;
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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteArticleActivityTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    @Before
    public void setUp() {
        AppTestSupport.server();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    @Test
    public void writesAnArticleWithTagTitleTextAndPictures() throws Exception {
        WriteArticleActivity write = openWriteScreen();
        TagItem tag = chooseFirstTag(write);
        assertEquals(tag.getTagName(), ((TextView) write.findViewById(R.id.textViewTagName)).getText().toString());
        ((EditText) write.findViewById(R.id.editTextTitle)).setText("Rivers");
        ((EditText) write.findViewById(R.id.editTextContent)).setText("They run to the sea.");
        addPicture(write, "first");
        File second = addPicture(write, "second");
        GridView grid = (GridView) write.findViewById(R.id.gridViewImage);
        AppTestSupport.waitFor("the previews", () -> grid.getChildCount() == 2);
        click(grid.getChildAt(0).findViewById(R.id.delete));
        assertEquals(1, grid.getAdapter().getCount());

        click(write.findViewById(R.id.btnSend));
        AppTestSupport.waitFor("the upload", write::isFinishing);
        Intent opened = shadowOf(write).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        long contentId = ((ArticleDetailActivity.Param) opened.getExtras().getParcelable("home_item")).getContentId();

        JsonObject article = get(API.getArticleDetail(HuatiApp.getSharePrefUtil().getUserId(), contentId));
        assertEquals("Rivers", article.get("title").getAsString());
        assertEquals(HuatiApp.getSharePrefUtil().getUserNickname(), article.get("nickname").getAsString());
        JsonObject section = article.getAsJsonArray("section_list").get(0).getAsJsonObject();
        assertEquals("They run to the sea.",
                section.getAsJsonArray("summary_list").get(0).getAsJsonObject().get("content").getAsString());
        JsonArray pics = section.getAsJsonArray("pic_list");
        assertEquals(1, pics.size());
        assertArrayEquals(Files.readAllBytes(second.toPath()), bytes(pics.get(0).getAsJsonObject().get("big_pic").getAsString()));
    }

    @Test
    public void sendChecksTagTitleTextAndAnUploadInFlightInThatOrder() throws Exception {
        WriteArticleActivity write = openWriteScreen();
        // back on the tag screen returns no tag
        click(write.findViewById(R.id.btnChooseTag));
        Intent chooseIntent = shadowOf(write).getNextStartedActivity();
        ChooseTagActivity choose = Robolectric.buildActivity(ChooseTagActivity.class, chooseIntent).setup().get();
        choose.onBackPressed();
        shadowOf(write).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        EditText title = (EditText) write.findViewById(R.id.editTextTitle);
        EditText text = (EditText) write.findViewById(R.id.editTextContent);
        title.setText("t");
        text.setText("x");
        click(write.findViewById(R.id.btnSend));
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

        chooseFirstTag(write);
        title.setText("");
        click(write.findViewById(R.id.btnSend));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        title.setText("Only once");
        text.setText("");
        click(write.findViewById(R.id.btnSend));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myArticles().size());

        text.setText("body");
        // the server answers nobody while its lock is held, so the first upload stays in flight
        synchronized (AppTestSupport.server()) {
            click(write.findViewById(R.id.btnSend));
            click(write.findViewById(R.id.btnSend));
            assertEquals("发布文章中...", ShadowToast.getTextOfLatestToast());
            assertFalse(write.isFinishing());
        }
        AppTestSupport.waitFor("the upload", write::isFinishing);
        assertEquals(1, myArticles().size());
    }

    private WriteArticleActivity openWriteScreen() {
        click(mMain.findViewById(R.id.btnWriteArticle));
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        return Robolectric.buildActivity(WriteArticleActivity.class, intent).setup().get();
    }

    private TagItem chooseFirstTag(WriteArticleActivity write) {
        click(write.findViewById(R.id.btnChooseTag));
        Intent chooseIntent = shadowOf(write).getNextStartedActivity();
        ChooseTagActivity choose = Robolectric.buildActivity(ChooseTagActivity.class, chooseIntent).setup().get();
        GridView tags = (GridView) choose.findViewById(R.id.gridViewTags);
        AppTestSupport.waitFor("the tags", () -> tags.getChildCount() > 0);
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        assertTrue(choose.isFinishing());
        shadowOf(write).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        return (TagItem) tags.getAdapter().getItem(0);
    }

    /** Answers the image chooser the way a gallery app does: with the picked file's URI. */
    private static File addPicture(WriteArticleActivity write, String name) throws Exception {
        click(write.findViewById(R.id.btnAddImg));
        Intent chooser = shadowOf(write).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File file = new File(write.getCacheDir(), name + ".png");
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        shadowOf(write).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /**
     * Taps with the main looper run before and after, as a user's taps are apart: ButterKnife's click
     * debounce is re-enabled by a runnable posted to the main looper.
     */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonArray myArticles() throws Exception {
        return JsonParser.parseString(new String(bytes(API.getMyArticles(HuatiApp.getSharePrefUtil().getUserId(), -1)),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("content");
    }

    private static JsonObject get(String url) throws Exception {
        return JsonParser.parseString(new String(bytes(url), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("content");
    }

    private static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
