/*
 * Composes a text follow-up with optional images for an existing content item and uploads it as
 * one multipart POST. launch passes the content id, tag id and title as extras, which onCreate
 * reads before building the view. Images come from a chooser of camera and gallery apps and reach
 * the preview adapter through onActivityResult; a DeletePreviewImageEvent on the EventBus removes
 * one. A layout listener swaps the add-image bar and the image grid as the root view's visible
 * height changes, and a successful send opens the new article and closes this screen.
 */
package com.dorvabex.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.GridViewImagePreviewAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.DeletePreviewImageEvent;
import com.dorvabex.app.network.model.ImagePreviewItem;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.network.model.WriteArticleDetailInfo;
import com.dorvabex.app.utils.RealPathUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContinueWriteArticleActivity extends BaseActivity {

    private static final String KEY_CONTENT_ID = "content_id";
    private static final String KEY_TAG_ID = "tag_id";
    private static final String KEY_TITLE = "title";
    private static final int CHOOSE_IMG_REQUEST_CODE = 12312;
    /**
     * Holds the picked image Uris in order; onBtnSendClick uploads every item, and onEvent removes
     * one by position.
     */
    GridViewImagePreviewAdapter mGridViewImagePreviewAdapter;
    private long mContentId;
    private int mTagId;
    private String mTitle;
    @InjectView(R.id.editTextContent)
    EditText mEditTextMainText;
    @InjectView(R.id.rootContainer)
    LinearLayout mRootContainer;
    @InjectView(R.id.containerPreviewBar)
    RelativeLayout mAddImgContainer;
    @InjectView(R.id.gridViewImage)
    GridView mGridViewImage;
    @InjectView(R.id.progress)
    ProgressBar mProgressBar;
    TagItem mTagItem;
    /**
     * Blocks a second send while one is running: it is set when the upload starts and cleared only
     * on failure, since success finishes the activity.
     */
    boolean mIsUploading = false;
    /**
     * The file the camera is asked to write its photo to; onActivityResult falls back on it
     * because a camera result may carry no Uri of its own.
     */
    private Uri outputFileUri;

    public static void launch(Context context, long contentId, int tagId, String title) {
        Intent intent = new Intent(context, ContinueWriteArticleActivity.class);
        Bundle b = new Bundle();
        b.putLong(KEY_CONTENT_ID, contentId);
        b.putInt(KEY_TAG_ID, tagId);
        b.putString(KEY_TITLE, title);
        intent.putExtras(b);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the extras set by launch; a missing key yields 0 for the ids and null for the
        // title.
        Bundle b = getIntent().getExtras();
        mContentId = b.getLong(KEY_CONTENT_ID);
        mTagId = b.getInt(KEY_TAG_ID);
        mTitle = b.getString(KEY_TITLE);


        setContentView(R.layout.activity_continue_write_article);
        ButterKnife.inject(this);
        // Pairs with the unregister in onDestroy; while registered, DeletePreviewImageEvent posts
        // reach onEvent.
        EventBus.getDefault().register(this);

        mGridViewImagePreviewAdapter = new GridViewImagePreviewAdapter(this, new ArrayList<ImagePreviewItem>());
        mGridViewImage.setAdapter(mGridViewImagePreviewAdapter);

        mRootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout stores the root's visible bottom in rootBottom as a baseline.
                // Later, a bottom smaller than the baseline shows the add-image bar and hides the
                // grid, and any other bottom shows the grid. With a baseline of 1800, a bottom of
                // 1000 shows the bar, and a return to 1800 shows the grid again.
                Rect r = new Rect();
                mRootContainer.getGlobalVisibleRect(r);
                if (rootBottom == Integer.MIN_VALUE) {
                    rootBottom = r.bottom;
                } else {
                    if (r.bottom < rootBottom) {
                        mAddImgContainer.setVisibility(View.VISIBLE);
                        mGridViewImage.setVisibility(View.GONE);
                    } else {
                        mGridViewImage.setVisibility(View.VISIBLE);
                        mAddImgContainer.setVisibility(View.GONE);

                    }

                }


            }
        });

    }

    public void onEvent(DeletePreviewImageEvent event) {
        // The position comes from the event and is applied to the adapter's current order.
        mGridViewImagePreviewAdapter.removeDataByPosition(event.getPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.btnBack)
    public void onBtnBackClick() {
        finish();
    }

    @OnClick(R.id.btnAddImg)
    public void onBtnAddImgClick() {
        openImageIntent();
    }

    private void openImageIntent() {

        // Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MyDir" + File.separator);
        root.mkdirs();

        // The file name is the current time, to the second, plus .jpg.
        String time=DateFormat.format("yyyy-MM-dd-hhmmss", new java.util.Date()).toString();

        final String fname = time + ".jpg";
        final File imageFile = new File(root, fname);
        outputFileUri = Uri.fromFile(imageFile);

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each installed capture activity gets its own explicit Intent carrying EXTRA_OUTPUT, so
        // whichever camera the user picks writes to outputFileUri.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Chooser of filesystem options, with the cameras added to it.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        startActivityForResult(chooserIntent, CHOOSE_IMG_REQUEST_CODE);
    }

    @DebugLog
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, and only CHOOSE_IMG_REQUEST_CODE is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CHOOSE_IMG_REQUEST_CODE:
                    // check if the result comes from the camera
                    final boolean isCamera = null == data ? true : data.getAction() == null ?
                            false : data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    // if it is from a camera
                    final Uri imageUri = isCamera ? outputFileUri
                            : null == data ? null : data.getData();
                    Logger.d("uri " + imageUri);
                    if (imageUri != null) {
                        mGridViewImagePreviewAdapter.appendData(new ImagePreviewItem(imageUri));

                    }
                    break;
            }
        }
    }


    @OnClick(R.id.btnSend)
    public void onBtnSendClick(View view) {

        // An empty text body is rejected with a toast even when images are attached.
        if (mEditTextMainText.getText().toString().length() == 0) {
            Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
        } else {

            if (mIsUploading) {
                Toast.makeText(this, "发布文章中...", Toast.LENGTH_SHORT).show();
            } else {

                // The flag, progress bar and LoadToast are set before the request starts, so a
                // second tap sees mIsUploading and only gets a toast.
                mIsUploading = true;
                mProgressBar.setVisibility(View.VISIBLE);
                //toast
                final LoadToast lt = new LoadToast(this);
                lt.setBackgroundColor(getResources().getColor(R.color.toast_bg))
                        .setProgressColor(getResources().getColor(R.color.main));
                lt.setText("发送中");
                lt.show();

                MobclickAgent.onEvent(this, "writeArticle");


                int userId = HuatiApp.getSharePrefUtil().getUserId();
                // Ion ties the upload progress to mProgressBar and sends the user id, content id,
                // tag id and title as multipart text fields.
                Builders.Any.M builder = Ion.with(this)
                        .load(API.getPublishContentUrl())
                        .uploadProgressBar(mProgressBar)
                        .setMultipartParameter("user_id", String.valueOf(userId))
                        .setMultipartParameter("content_id", String.valueOf(mContentId))
                        .setMultipartParameter("tag_id", String.valueOf(mTagId))
                        .setMultipartParameter("title", mTitle);

                String contentJson = "";
                try {
                    // The text is sent as a one-element JSON array; for the text hi the field is
                    // [{"type":"txt","link":"","content":"hi"}]. If building it throws, the field
                    // is sent as an empty string.
                    JSONArray contentArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("type", "txt");
                    json.put("link", "");
                    json.put("content", mEditTextMainText.getText().toString());
                    contentArray.put(json);
                    contentJson = contentArray.toString();
                } catch (JSONException e) {
                    Logger.e(e);
                }

                builder.setMultipartParameter("content", contentJson);

                // Every preview image is attached under the same part name, content_img_data, in
                // adapter order. An image whose path lookup throws NullPointerException is logged
                // and left out while the send goes on.
                for (int i = 0; i < mGridViewImagePreviewAdapter.getCount(); i++) {
                    ImagePreviewItem item = mGridViewImagePreviewAdapter.getItem(i);
                    try {
                        builder = builder.setMultipartFile(
                                "content_img_data",
                                new File(RealPathUtil.getRealPathFromURI(this, item.getUri())));
                    } catch (NullPointerException e) {
                        Logger.e(e.toString());
                    }

                }
                builder.asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @DebugLog
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // An answer without a content object, such as an error, is a failure.
                                if (e == null && result.get("content") instanceof JsonObject) {
                                    Logger.d(result.toString());
                                    Toast.makeText(ContinueWriteArticleActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                    // The content object is mapped to WriteArticleDetailInfo,
                                    // whose id and two colors open ArticleDetailActivity before
                                    // this screen finishes.
                                    JsonElement element = result.get("content");
                                    Logger.d(element.toString());
                                    Gson gson = new Gson();
                                    WriteArticleDetailInfo info = gson.fromJson(element, WriteArticleDetailInfo.class);
                                    Logger.d(info.toString());
                                    lt.setText("发送成功");
                                    lt.success();
                                    ArticleDetailActivity.launch(ContinueWriteArticleActivity.this,
                                            new ArticleDetailActivity.Param(info.getContentId(),
                                                    info.getContentWordColor(),
                                                    info.getContentBackgroundColor()
                                            ));

                                    finish();

                                } else {
                                    lt.setText("发送失败");
                                    lt.error();
                                    // Clearing the flag here is what lets the user tap send again
                                    // after a failure.
                                    mIsUploading = false;
                                }
                                // Runs on both paths, hiding the progress bar once the request
                                // ends.
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });

            }


        }

    }

    /**
     * Integer.MIN_VALUE marks that no layout has been measured yet; the first onGlobalLayout
     * replaces it with the root's bottom.
     */
    private int rootBottom = Integer.MIN_VALUE;

    @Override
    protected void onPause() {
        super.onPause();
        // Reports each pause to MobclickAgent, matching the report in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
