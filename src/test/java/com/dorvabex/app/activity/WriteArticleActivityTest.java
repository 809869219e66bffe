/*
 * Tests the write and continue-writing screens end to end: choosing a tag on ChooseTagActivity,
 * typing a title and text, adding pictures from a camera or a gallery, and sending to the server
 * from AppTestSupport. Each test starts from a fresh process with MainActivity registered, a
 * content provider answering for the media store, and one camera activity that the chooser must
 * offer. Screens are built from the intents Robolectric records, and results are handed back with
 * receiveResult, so every step between activities is driven by hand. A sent article is checked by
 * reading the server's record of it back. Each picture file holds its own name as its bytes, so a
 * download shows which file was uploaded, and holding the server's lock delays its answers so a
 * test can look at the screen mid-upload.
 */
package com.dorvabex.app.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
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
import java.util.Date;

import static com.dorvabex.app.AppTestSupport.click;
import static com.dorvabex.app.AppTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteArticleActivityTest {

    /**
     * The main screen, kept open for the whole test and torn down in tearDown. Its write button
     * opens the screens under test.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() {
        AppTestSupport.freshProcess();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        // Registration must finish first, because sent articles and the server lookups use the
        // stored user id.
        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        // a camera app, which the picture chooser offers beside the gallery, and the media store
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // One camera activity for ACTION_IMAGE_CAPTURE, which pick() expects to find as the
        // chooser's only initial intent.
        shadowOf(mMain.get().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void tearDown() {
        mMain.pause().stop().destroy();
    }

    @Test
    public void writesAnArticleWithTagTitleTextAndPictures() throws Exception {
        WriteArticleActivity write = openWriteScreen();
        // chooseFirstTag returns the tag it tapped, so the name shown can be checked against it.
        TagItem tag = chooseFirstTag(write);
        assertEquals(tag.getTagName(), ((TextView) write.findViewById(R.id.textViewTagName)).getText().toString());
        fill(write, "Rivers", "They run to the sea.");
        pick(write, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(write, "first"))));
        pick(write, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(write, "second"))));
        GridView grid = (GridView) write.findViewById(R.id.gridViewImage);
        // Grid child views appear only after layout, so the test waits for both previews before
        // tapping the delete button inside the first one.
        AppTestSupport.waitFor("the previews", () -> grid.getChildCount() == 2);
        click(grid.getChildAt(0).findViewById(R.id.delete));
        // Deleting the first preview leaves "second" as the only picture to send.
        assertEquals(1, grid.getAdapter().getCount());

        click(write.findViewById(R.id.btnSend));
        JsonObject article = sentArticle(write);
        assertEquals("Rivers", article.get("title").getAsString());
        // The nickname is not typed; it is taken from the stored preferences.
        assertEquals(HuatiApp.getSharePrefUtil().getUserNickname(), article.get("nickname").getAsString());
        JsonObject section = article.getAsJsonArray("section_list").get(0).getAsJsonObject();
        assertEquals("They run to the sea.",
                section.getAsJsonArray("summary_list").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(1, section.getAsJsonArray("pic_list").size());
        assertEquals("second", picture(section, 0));
    }

    @Test
    public void sendChecksTagTitleTextAndAnUploadInFlightInThatOrder() throws Exception {
        WriteArticleActivity write = openWriteScreen();
        // back on the tag screen returns no tag
        click(write.findViewById(R.id.btnChooseTag));
        // The tag screen is built from the intent the tap started, and its result is handed back
        // by hand; here that is the result of pressing back.
        Intent chooseIntent = shadowOf(write).getNextStartedActivity();
        ChooseTagActivity choose = Robolectric.buildActivity(ChooseTagActivity.class, chooseIntent).setup().get();
        choose.onBackPressed();
        shadowOf(write).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        fill(write, "t", "x");
        click(write.findViewById(R.id.btnSend));
        // A missing tag is reported with its own toast, even with a title and text filled in.
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        chooseFirstTag(write);
        fill(write, "", "x");
        click(write.findViewById(R.id.btnSend));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        fill(write, "Only once", "");
        click(write.findViewById(R.id.btnSend));
        // An empty title and an empty text give the same toast.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        // None of the refused sends reached the server.
        assertEquals(0, myArticles().size());

        fill(write, "Only once", "body");
        // the server answers nobody while its lock is held, so the first upload stays in flight
        synchronized (AppTestSupport.server()) {
            // Two taps while the first upload waits on the server: the second finds the upload in
            // flight and shows the progress toast.
            click(write.findViewById(R.id.btnSend));
            click(write.findViewById(R.id.btnSend));
            assertEquals("发布文章中...", ShadowToast.getTextOfLatestToast());
            assertFalse(write.isFinishing());
        }
        AppTestSupport.waitFor("the upload", write::isFinishing);
        // Exactly one article after the lock is released shows that the second tap sent nothing.
        assertEquals(1, myArticles().size());
    }

    @Test
    public void picturesFromTheCameraAndTheMediaStoreAreSentAndUnresolvableOnesLeftOut() throws Exception {
        WriteArticleActivity write = openWriteScreen();
        chooseFirstTag(write);
        fill(write, "Pictures", "four picks");
        // a camera writes its picture to the output URI (MyDir/<time of the tap>.jpg) and answers no data
        String before = DateFormat.format("yyyy-MM-dd-hhmmss", new Date()).toString();
        click(write.findViewById(R.id.btnAddImg));
        String after = DateFormat.format("yyyy-MM-dd-hhmmss", new Date()).toString();
        for (String time : new String[]{before, after}) {
            Files.write(new File(Environment.getExternalStorageDirectory(), "MyDir/" + time + ".jpg").toPath(),
                    "camera".getBytes(StandardCharsets.UTF_8));
        }
        // The chooser this tap started is answered OK with no data, so the picture must come from
        // the file written above.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, null);
        pick(write, Activity.RESULT_CANCELED, null);
        // a gallery answers media store URIs; one without a file in the media store is left out
        MediaStoreRows.sPath = file(write, "gallery").getPath();
        pick(write, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        pick(write, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // The grid holds three entries, yet the article sent below holds only two pictures, camera
        // first and gallery second.
        assertEquals(3, ((GridView) write.findViewById(R.id.gridViewImage)).getAdapter().getCount());

        click(write.findViewById(R.id.btnSend));
        JsonObject section = sentArticle(write).getAsJsonArray("section_list").get(0).getAsJsonObject();
        assertEquals(2, section.getAsJsonArray("pic_list").size());
        assertEquals("camera", picture(section, 0));
        assertEquals("gallery", picture(section, 1));
    }

    @Test
    public void aFailedUploadKeepsTheInputForAnotherSend() throws Exception {
        WriteArticleActivity write = openWriteScreen();
        chooseFirstTag(write);
        fill(write, "Again", "second try");
        View progress = write.findViewById(R.id.progress);
        // The API base URL is read from a system property. It is saved here and put back in
        // finally, so later tests reach the server again.
        String base = System.getProperty("dorvabex.api.base");
        try {
            System.setProperty("dorvabex.api.base", "http://127.0.0.1:1"); // nothing listens there
            // Work already queued on the main looper runs before the tap, so the check right after
            // the tap sees the tap's own effect.
            shadowOf(Looper.getMainLooper()).idle();
            write.findViewById(R.id.btnSend).performClick(); // the refusal is delivered on the main looper, not run yet
            // Progress shows as soon as the send starts, before the refusal is handled.
            assertEquals(View.VISIBLE, progress.getVisibility());
            AppTestSupport.waitFor("the failure", () -> progress.getVisibility() == View.GONE);
        } finally {
            System.setProperty("dorvabex.api.base", base);
        }
        // The connection failure leaves the screen open.
        assertFalse(write.isFinishing());
        // A second failure, this time from the server: an unknown user gets an error answer, and
        // the input must survive this as well.
        sendRefused(write);
        assertEquals(0, myArticles().size());
        // This third send succeeds and carries the text typed before both failures.
        click(write.findViewById(R.id.btnSend));
        assertEquals("second try", sentArticle(write).getAsJsonArray("section_list").get(0).getAsJsonObject()
                .getAsJsonArray("summary_list").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void continuesAnOwnArticleWithTextAndAPicture() throws Exception {
        // An article written and sent first supplies the content id to continue.
        long contentId = sentArticle(writeArticle()).get("content_id").getAsLong();
        // on the own article's screen, the write button opens the continue screen
        PersonalArticleDetailActivity.launch(mMain.get(), new ArticleDetailActivity.Param(contentId, "#FFFFFF", "#607D8B"));
        // launch starts the detail screen from mMain, so its intent is taken from the main
        // screen's shadow.
        PersonalArticleDetailActivity detail = Robolectric.buildActivity(PersonalArticleDetailActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup().get();
        click(detail.findViewById(R.id.btnWriteArticle));
        ContinueWriteArticleActivity write = Robolectric.buildActivity(ContinueWriteArticleActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) write.findViewById(R.id.editTextContent)).setText("two");
        pick(write, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(write, "letter"))));
        // A refused send before the real one shows that the continue screen also stays open and
        // keeps its text and picture.
        sendRefused(write);
        click(write.findViewById(R.id.btnSend));
        JsonObject article = sentArticle(write);
        assertEquals(contentId, article.get("content_id").getAsLong());
        // Continuing appends a second section under the same content id instead of creating
        // another article.
        assertEquals(2, article.getAsJsonArray("section_list").size());
        JsonObject added = article.getAsJsonArray("section_list").get(1).getAsJsonObject();
        assertEquals("two", added.getAsJsonArray("summary_list").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(1, added.getAsJsonArray("pic_list").size());
        assertEquals("letter", picture(added, 0));
    }

    /**
     * Opens the write screen the way a user does, from the main screen's button, and builds it
     * from the intent that tap started.
     */
    private WriteArticleActivity openWriteScreen() {
        click(mMain.get().findViewById(R.id.btnWriteArticle));
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        return Robolectric.buildActivity(WriteArticleActivity.class, intent).setup().get();
    }

    /** Writes and sends a short article. */
    private WriteArticleActivity writeArticle() {
        WriteArticleActivity write = openWriteScreen();
        chooseFirstTag(write);
        fill(write, "Letters", "one");
        click(write.findViewById(R.id.btnSend));
        return write;
    }

    private TagItem chooseFirstTag(WriteArticleActivity write) {
        click(write.findViewById(R.id.btnChooseTag));
        Intent chooseIntent = shadowOf(write).getNextStartedActivity();
        ChooseTagActivity choose = Robolectric.buildActivity(ChooseTagActivity.class, chooseIntent).setup().get();
        GridView tags = (GridView) choose.findViewById(R.id.gridViewTags);
        // Tags load from the server, so the grid is polled until it has laid out a child to tap.
        AppTestSupport.waitFor("the tags", () -> tags.getChildCount() > 0);
        // Tapping the first tag sets the tag screen's result, which is then handed to the write
        // screen as if the tag screen had returned.
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        shadowOf(write).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        return (TagItem) tags.getAdapter().getItem(0);
    }

    /**
     * Sets both fields; an empty string leaves that field blank for the send checks.
     */
    private static void fill(WriteArticleActivity write, String title, String text) {
        ((EditText) write.findViewById(R.id.editTextTitle)).setText(title);
        ((EditText) write.findViewById(R.id.editTextContent)).setText(text);
    }

    /** Sends as a user the server does not know: its error answer holds no article, and the screen stays. */
    private static void sendRefused(Activity write) {
        int userId = HuatiApp.getSharePrefUtil().getUserId();
        // An id the server has not registered, so the upload gets an error answer.
        HuatiApp.getSharePrefUtil().setUserId(987654);
        View progress = write.findViewById(R.id.progress);
        // the server answers nobody while its lock is held
        synchronized (AppTestSupport.server()) {
            click(write.findViewById(R.id.btnSend));
            // Progress shows while the lock holds the answer back.
            assertEquals(View.VISIBLE, progress.getVisibility());
        }
        AppTestSupport.waitFor("the error answer", () -> progress.getVisibility() == View.GONE);
        // The real id is restored only after the error answer, so the request held under the lock
        // still goes out as the unknown user.
        HuatiApp.getSharePrefUtil().setUserId(userId);
        assertFalse(write.isFinishing());
    }

    /** Taps "add image" and answers the image chooser (the gallery, with the camera) with the given result. */
    private static void pick(Activity write, int resultCode, Intent result) {
        click(write.findViewById(R.id.btnAddImg));
        Intent chooser = shadowOf(write).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Exactly one initial intent: the camera app added in setUp.
        assertEquals(1, cameras.length);
        assertEquals("camera.app.Capture", ((Intent) cameras[0]).getComponent().getClassName());
        // The chooser's result goes back to the screen as if the user had picked in it.
        shadowOf(write).receiveResult(chooser, resultCode, result);
    }

    private static File file(Activity activity, String content) throws Exception {
        // The file holds its own name as bytes, so reading the uploaded copy through picture()
        // returns that name; the .png suffix has no bearing on the bytes.
        File file = new File(activity.getCacheDir(), content + ".png");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Waits for the upload; the screen then opens the new article: the server's record of it. */
    private static JsonObject sentArticle(Activity write) {
        // The screen finishes once the upload succeeds. The detail screen it starts next carries
        // the new content id in its "home_item" Param.
        AppTestSupport.waitFor("the upload", write::isFinishing);
        Intent opened = shadowOf(write).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        long contentId = ((ArticleDetailActivity.Param) opened.getExtras().getParcelable("home_item")).getContentId();
        // The article is read back from the server, not from the screen.
        return http(API.getArticleDetail(HuatiApp.getSharePrefUtil().getUserId(), contentId), null).getAsJsonObject("content");
    }

    private static String picture(JsonObject section, int index) throws Exception {
        // Downloads the big_pic URL of the given picture and decodes it as UTF-8, which gives back
        // the name file() wrote.
        String url = section.getAsJsonArray("pic_list").get(index).getAsJsonObject().get("big_pic").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonArray myArticles() {
        // The user's own articles on the server, used to count which sends reached it.
        return http(API.getMyArticles(HuatiApp.getSharePrefUtil().getUserId(), -1), null).getAsJsonArray("content");
    }

    /**
     * Plays the media store: image row 7's DATA column is the file a test names; other rows are absent.
     * It scans a file (as the platform asks when a camera is to write to a file URI) into row 9.
     */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static, so the path a test sets is seen by the provider instance that Robolectric
         * creates.
         */
        static String sPath;

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Only row 7 exists. Any other id, such as 8, gets an empty cursor that still has the
            // DATA column.
            if ("7".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{sPath});
            }
            return cursor;
        }

        /**
         * Answers every call, whatever the method, with row 9's URI under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
            return scanned;
        }

        /**
         * The remaining operations change nothing and return empty values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
