/*
 * Shows a list of image URLs from the launching intent as swipeable full-screen pages. launch
 * packs the start position and the URL list into the intent. onCreate reads them back, hands the
 * list to an inner PagerAdapter through mUrls, and moves the pager to the start page. The adapter
 * builds one ImageView per page when the pager asks for it and removes it when the pager drops it.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvabex.app.R;

import java.util.ArrayList;

/**
 * Pages through a list of image URLs, one full-screen image per page, opening on the given
 * position.
 */
public class ViewPagerActivity extends BaseActivity {
    private static final String KEY_POSITION = "position";
    private static final String KEY_URLS = "urls";

    private ArrayList<String> mUrls;

    /**
     * Opens on the first image.
     */
    public static void launch(Context context, ArrayList<String> urls) {
        launch(context, 0, urls);
    }

    public static void launch(Context context, int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra(KEY_POSITION, position);
        intent.putStringArrayListExtra(KEY_URLS, urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        mUrls = getIntent().getStringArrayListExtra(KEY_URLS);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Runs after setAdapter so the pager has pages to move to; with no position extra the
        // default 0 opens the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view belongs to a
            // key only when they are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ViewPagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The image loads asynchronously into a view that is already in the pager.
            ImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are not reused: a page that comes back gets a new ImageView.
            container.removeView((View) object);
        }
    }
}
