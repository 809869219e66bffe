/*
 * Composes and publishes an article made of a title, a body, a required tag and any number of
 * images picked from a gallery or camera. Images are added in onActivityResult and removed on
 * DeletePreviewImageEvent; both change the preview adapter, which onBtnSendClick then reads to
 * attach each file to a multipart upload. A layout listener swaps the add-image bar and the
 * preview grid depending on whether the root view has shrunk. On a successful upload the new
 * article's detail screen opens and this one finishes, and mIsUploading blocks a second send while
 * one is running.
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
import android.widget.TextView;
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

public class WriteArticleActivity extends BaseActivity {

  @InjectView(R.id.editTextContent) EditText    mEditTextMainText;
  @InjectView(R.id.editTextTitle) EditText    mEditTextTitle;
  @InjectView(R.id.textViewTagName) TextView    mTextViewTagName;
  @InjectView(R.id.rootContainer) LinearLayout  mRootContainer;
  @InjectView(R.id.containerPreviewBar) RelativeLayout mAddImgContainer;
  @InjectView(R.id.gridViewImage) GridView mGridViewImage;
  @InjectView(R.id.progress) ProgressBar mProgressBar;

  /**
   * Null until a tag comes back from ChooseTagActivity; sending is refused while it is null.
   */
  TagItem                     mTagItem;
  GridViewImagePreviewAdapter mGridViewImagePreviewAdapter;
  /**
   * Set when an upload starts and cleared in the upload callback, whatever the outcome.
   */
  boolean mIsUploading = false;

  public static void launch(Context context) {
    Intent intent = new Intent(context, WriteArticleActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_write_article);
    ButterKnife.inject(this);
    // This registration pairs with the unregister in onDestroy; events delivered in between reach
    // onEvent.
    EventBus.getDefault().register(this);
    // The adapter starts empty, and its list is the only record of the chosen images.
    mGridViewImagePreviewAdapter = new GridViewImagePreviewAdapter(this, new ArrayList<ImagePreviewItem>());
    mGridViewImage.setAdapter(mGridViewImagePreviewAdapter);

    // A root bottom above the first measured one means the soft keyboard is showing
    mRootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        Rect r = new Rect();
        mRootContainer.getGlobalVisibleRect(r);
        // The first layout pass records the baseline bottom, and later passes compare against it.
        // E.g. with a baseline of 1920, a pass at 1100 shows the add-image bar and hides the grid;
        // back at 1920 the grid returns.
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

  /**
   * Removes the preview at the event's position, so that image is no longer attached on send.
   */
  public void onEvent(DeletePreviewImageEvent event) {
    mGridViewImagePreviewAdapter.removeDataByPosition(event.getPosition());
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @OnClick(R.id.btnBack) public void onBtnBackClick() {
    finish();
  }

  @OnClick(R.id.btnAddImg) public void onBtnAddImgClick() {
    openImageIntent();
  }

  /**
   * Set by openImageIntent before the chooser starts; a camera result reads it back, because the
   * camera writes the image to that file instead of returning it.
   */
  private Uri outputFileUri;
  /**
   * Integer.MIN_VALUE marks that no layout pass has been measured yet.
   */
  private int rootBottom = Integer.MIN_VALUE;

  private void openImageIntent() {
    // Names the target file from the current time, to the second, in a folder under external
    // storage that is created if missing.
    File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MyDir" + File.separator);
    root.mkdirs();
    String time=DateFormat.format( "yyyy-MM-dd-hhmmss", new Date()).toString();
    final String fname = time + ".jpg";
    final File imageFile = new File(root, fname);

    outputFileUri = Uri.fromFile(imageFile);
    final List<Intent> cameraIntents = new ArrayList<Intent>();
    final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    final PackageManager packageManager = getPackageManager();
    final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
    // Builds one capture intent per installed camera activity, each pinned to that activity and
    // told to write to outputFileUri.
    for (ResolveInfo res : listCam) {
      final String packageName = res.activityInfo.packageName;
      final Intent intent = new Intent(captureIntent);
      intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
      intent.setPackage(packageName);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
      cameraIntents.add(intent);
    }

    final Intent galleryIntent = new Intent();
    galleryIntent.setType("image/*");
    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

    // The chooser offers the gallery, with the cameras added to it.
    final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
    startActivityForResult(chooserIntent, CHOOSE_IMG_REQUEST_CODE);
  }

  /**
   * Tells the image pick apart from the tag result in onActivityResult.
   */
  private static final int CHOOSE_IMG_REQUEST_CODE = 12312;

  @Override
  @DebugLog
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored for both requests.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case ChooseTagActivity.REQUEST_CODE:
          if (data != null) {
            // That result carries a parcelable TagItem under ChooseTagActivity.KEY_TAG.
            mTagItem = data.getExtras().getParcelable(ChooseTagActivity.KEY_TAG);
            // mTagItem is replaced on each pick, so the last chosen tag is the one sent.
            mTextViewTagName.setText(mTagItem.getTagName());
            Logger.d("tagname " + mTagItem);
          }
          break;
        case CHOOSE_IMG_REQUEST_CODE:
          final boolean isCamera;
          // No data means the camera, which wrote to outputFileUri; data without an action means a
          // gallery pick; otherwise the action decides.
          if (data == null) {
            isCamera = true;
          } else {
            final String action = data.getAction();
            if (action == null) {
              isCamera = false;
            } else {
              isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
          }
          Uri selectedImageUri;
          if (isCamera) {
            selectedImageUri = outputFileUri;
          } else {
            selectedImageUri = data == null ? null : data.getData();
          }
          Logger.d("uri " + selectedImageUri);
          // A null uri, e.g. from a gallery reply without data, adds nothing.
          if (selectedImageUri != null) {
            ImagePreviewItem item = new ImagePreviewItem(selectedImageUri);
            mGridViewImagePreviewAdapter.appendData(item);
          }
          break;
      }
    }
  }

  @OnClick(R.id.btnChooseTag) public void onBtnChooseTag(View view) {
    // The tag comes back through onActivityResult under ChooseTagActivity.REQUEST_CODE.
    ChooseTagActivity.launch(this);
  }

  @OnClick(R.id.btnSend) public void onBtnSendClick(View view) {
    // The checks run in the order tag, title, body, then a running upload, and only the first
    // failing one is reported.
    if (mTagItem == null) {
      Toast.makeText(this, "请选择标签", Toast.LENGTH_SHORT).show();
    } else if (mEditTextTitle.getText().toString().length() == 0) {
      Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
    } else if (mEditTextMainText.getText().toString().length() == 0) {
      Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
    } else if (mIsUploading){
      Toast.makeText(this, "发布文章中...", Toast.LENGTH_SHORT).show();
    } else {
      final LoadToast lt = new LoadToast(this);

      lt.setBackgroundColor(getResources().getColor(R.color.toast_bg))
          .setProgressColor(getResources().getColor(R.color.main));

      lt.setText("发送中");
      lt.show();
      MobclickAgent.onEvent(this, "writeArticle");

      // Set before the request is built, so a second tap during the upload hits the guard above.
      mIsUploading = true;
      int userId = HuatiApp.getSharePrefUtil().getUserId();
      mProgressBar.setVisibility(View.VISIBLE);
      String contentJson = "";
      try {
        // The body is sent as a JSON array with one text element, e.g. body "hi" gives
        // [{"type":"txt","link":"","content":"hi"}]; if building it fails, an empty string is
        // sent.
        JSONArray contentArray = new JSONArray();
        JSONObject json= new JSONObject();
        json.put("type", "txt");
        json.put("link", "");
        json.put("content", mEditTextMainText.getText().toString());
        contentArray.put(json);
        contentJson = contentArray.toString();
      } catch (JSONException e) {
        Logger.e(e);
      }


      // The progress bar tracks upload progress, and content_id is always "0" here.
      Builders.Any.M builder = Ion.with(this)
          .load(API.getPublishContentUrl())
          .uploadProgressBar(mProgressBar)
          .setMultipartParameter("user_id", String.valueOf(userId))
          .setMultipartParameter("content_id", "0")
          .setMultipartParameter("tag_id", String.valueOf(mTagItem.getTagId()))
          .setMultipartParameter("title", mEditTextTitle.getText().toString())
          .setMultipartParameter("content", contentJson)
      ;

      // Every preview adds a file under the same part name. A uri whose real path resolves to null
      // makes new File throw, and that image is skipped with a log entry.
      for (int i = 0; i < mGridViewImagePreviewAdapter.getCount(); i++) {
        ImagePreviewItem item = mGridViewImagePreviewAdapter.getItem(i);
        try {
          String path = RealPathUtil.getRealPathFromURI(this, item.getUri());
          File file = new File(path);
          builder = builder.setMultipartFile("content_img_data", file);
        } catch (NullPointerException e) {
          Logger.e(e.toString());
        }
      }

      // The reply is parsed as a JSON object, and the callback receives either an exception or the
      // parsed result.
      builder.asJsonObject()
          .setCallback(new FutureCallback<JsonObject>() {
            @Override
            @DebugLog
            public void onCompleted(Exception e, JsonObject result) {
              // On success, the "content" object of the reply supplies the id and colors for the
              // detail screen, and this screen finishes. On failure, the input is kept so the user
              // can send again; an answer without a content object, such as an error, is a failure.
              if (e == null && result.get("content") instanceof JsonObject) {
                Logger.d(result.toString());
                Toast.makeText(WriteArticleActivity.this, "发送成功", Toast.LENGTH_SHORT).show();

                JsonElement element = result.get("content");
                Logger.d(element.toString());
                Gson gson = new Gson();
                WriteArticleDetailInfo info = gson.fromJson(element, WriteArticleDetailInfo.class);
                Logger.d(info.toString());

                lt.setText("发送成功");
                lt.success();

                ArticleDetailActivity.launch(
                    WriteArticleActivity.this,
                    new ArticleDetailActivity.Param(
                        info.getContentId(),
                        info.getContentWordColor(),
                        info.getContentBackgroundColor()));
                // Finishing after the launch removes the editor from the back stack, so pressing
                // back on the detail screen skips it.
                finish();
              } else {
                lt.setText("发送失败");
                lt.error();
              }
              // Runs after both outcomes, which re-enables sending.
              mProgressBar.setVisibility(View.GONE);
              mIsUploading = false;
            }
          });
    }
  }

  /**
   * Pauses and resumes the analytics session together with the activity.
   */
  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
