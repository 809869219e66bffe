/*
 * Lets the user pick one tag from a grid and hands it back to the launching activity as a result.
 * launch starts it for a result with REQUEST_CODE. onCreate shows an empty adapter and fills it
 * from a network request keyed by the stored user id. A tap puts the chosen TagItem under KEY_TAG
 * and finishes; the back paths return RESULT_OK with no tag, and MobclickAgent is told of each
 * pause and resume.
 */
package com.dorvabex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.GridViewTagsAdapter;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.network.model.TagListRequest;
import com.dorvabex.app.utils.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChooseTagActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra key for the chosen TagItem parcelable in the result Intent; the caller reads it in its
     * onActivityResult after matching REQUEST_CODE.
     */
    public static final String KEY_TAG = "tag";
    public static final int REQUEST_CODE = 918;
    @InjectView(R.id.gridViewTags)
    GridView mGridViewTags;
    GridViewTagsAdapter mGridViewTagsAdapter;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ChooseTagActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tag);
        ButterKnife.inject(this);

        // The adapter starts empty so the grid can be shown before the response arrives; if the
        // request fails the error is only logged and the grid stays empty.
        mGridViewTagsAdapter = new GridViewTagsAdapter(this, new ArrayList<TagItem>());
        mGridViewTags.setAdapter(mGridViewTagsAdapter);
        mGridViewTags.setOnItemClickListener(this);

        int userId = HuatiApp.getSharePrefUtil().getUserId();
        executeRequest(new GsonRequest<TagListRequest>(
                API.getChooseTagUrl(userId),
                TagListRequest.class,
                new Response.Listener<TagListRequest>() {
                    @Override
                    public void onResponse(TagListRequest response) {
                        mGridViewTagsAdapter.appendData(response.getTagItems());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error);

                    }
                }));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // clear all check flags
        for (int i = 0; i < mGridViewTags.getChildCount(); i++) {
            ImageView checkFlag = ViewHolder.get(mGridViewTags.getChildAt(i), R.id.imageViewChooseFlag);
            checkFlag.setVisibility(View.GONE);
        }


        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // getItem(position) is the tapped TagItem, and it is returned with RESULT_OK under
        // KEY_TAG.
        bundle.putParcelable(KEY_TAG, mGridViewTagsAdapter.getItem(position));
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @OnClick(R.id.btnBack)
    public void onBtnBackClick(View view) {
        // Returns RESULT_OK with no Intent, so a caller tells a real choice from a back press by
        // checking for the KEY_TAG extra.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Must run before super.onBackPressed finishes the activity; like the back button, it
        // reports RESULT_OK with no tag.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
