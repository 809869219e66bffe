/*
 * Binds article rows from a Cursor to list items, choosing one of two layouts per row by whether
 * its pic_list column holds a picture list. newView inflates the layout and records the new view
 * in a set. bindView, which runs after newView for that view, takes it out of the set and loads
 * its images without the memory cache, while recycled views reuse cached bitmaps. Each ImageView
 * remembers the URL it last loaded, so rebinding the same row skips the reload.
 */
package com.dorvabex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.dao.ArticleDataHelper;
import com.dorvabex.app.dao.model.Article;
import com.dorvabex.app.utils.DelayFadeInBitmapDisplayer;
import com.dorvabex.app.utils.ExtendViewHolder;
import com.orhanobut.logger.Logger;

import hugo.weaving.DebugLog;

import java.util.HashSet;
import java.util.Set;

public class ArticleAdapter extends CursorAdapter {
    /**
     * View type ids double as indexes for the list's view recycling, so they must stay within 0 to
     * ITEM_TYPE_COUNT - 1.
     */
    private static final int ITEM_TYPE_SINGLE_IMAGES = 0;
    private static final int ITEM_TYPE_THREE_IMAGES = 1;
    private static final int ITEM_TYPE_COUNT = 2;

    /**
     * Views made by newView that have not been bound yet; bindView checks membership to tell a
     * fresh view from a recycled one.
     */
    private final Set<View> mViewHashSet = new HashSet<View>();

    private LayoutInflater mLayoutInflater;

    public ArticleAdapter(Context context) {
        super(context, null, false);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mLayoutInflater = ((Activity) context).getLayoutInflater();
    }

    private int getItemViewType(Cursor cursor) {
        String pic_list = cursor.getString(cursor.getColumnIndex(ArticleDataHelper.ArticleDBInfo.PIC_LIST));
        // Uses the same length-over-10 test as Article.fromCursor, so the layout matches whether
        // the Article gets a picture list; for example, a stored "[]" (2 chars) gives the
        // single-image type.
        if (pic_list == null || pic_list.length() <= 10) {
            return ITEM_TYPE_SINGLE_IMAGES;
        }
        return ITEM_TYPE_THREE_IMAGES;
    }

    @Override
    public int getItemViewType(int position) {
        // super.getItem returns the cursor moved to that position, not an Article, because getItem
        // is overridden below.
        Cursor cursor = (Cursor) super.getItem(position);
        return getItemViewType(cursor);
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public Article getItem(int position) {
        // Moves the adapter's shared cursor, so anything else reading mCursor sees the new
        // position.
        mCursor.moveToPosition(position);
        return Article.fromCursor(mCursor);
    }

    @DebugLog
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        if (getItemViewType(cursor) == ITEM_TYPE_SINGLE_IMAGES) {
            // Inflating with a null parent means the root's layout params are not resolved against
            // a parent.
            view = mLayoutInflater.inflate(R.layout.item_main_article_list, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_three_images_article_list, null);
        }
        mViewHashSet.add(view);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final Article article = Article.fromCursor(cursor);
        Logger.d(article.getTabName() + " " + article.getTitle());

        final TextView textTitle = ExtendViewHolder.get(view, R.id.text_title);
        final TextView textViewCount = ExtendViewHolder.get(view, R.id.text_view_count);
        final TextView textLikeCount = ExtendViewHolder.get(view, R.id.text_like_count);
        textTitle.setText(article.getTitle());

        if (article.getIsRead() != 0) {
            textTitle.setTextColor(HuatiApp.getContext().getResources().getColor(R.color.article_list_item_title_readed));
        } else {
            textTitle.setTextColor(HuatiApp.getContext().getResources().getColor(R.color.article_list_item_title));
        }
        textViewCount.setText(article.getVisitNum());
        textLikeCount.setText(String.valueOf(article.getLikeNum()));

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        boolean isCacheInMem = true;
        int delay = 10;
        // A view still in the set is being bound for the first time; removing it makes every later
        // bind of this view count as recycled.
        if (mViewHashSet.contains(view)) {
            //newly created item, don't use the image been used on the screen
            isCacheInMem = false;
            mViewHashSet.remove(view);
            optionsBuilder = optionsBuilder
                    .displayer(new DelayFadeInBitmapDisplayer(10, 150));
        } else {
            optionsBuilder = optionsBuilder
                    .displayer(new DelayFadeInBitmapDisplayer(10, 150, true, false, false));
        }
        DisplayImageOptions options = optionsBuilder
                .resetViewBeforeLoading(true)
                .cacheInMemory(isCacheInMem)
                .delayBeforeLoading(delay)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.image_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader mImageLoader = ImageLoader.getInstance();
        // Exactly three picture URLs fill the three image views in order; any other list, or none,
        // uses the single cover image.
        if (article.getPicList() != null && article.getPicList().size() == 3) {
            final int[] idList = new int[]{R.id.articleImageView1, R.id.articleImageView2, R.id.articleImageView3};
            for (int i = 0; i < idList.length; i++) {
                final String articleImageViewUrl = article.getPicList().get(i);
                ImageView articleImageView = ExtendViewHolder.get(view, idList[i]);
                String urlInView = (String) ExtendViewHolder.getExtra(articleImageView);
                // Loads only when the view shows a different URL and records the URL afterwards,
                // so rebinding the same article leaves the shown image untouched.
                if (urlInView == null || !urlInView.equals(articleImageViewUrl)) {
                    mImageLoader.displayImage(articleImageViewUrl, articleImageView, options);
                    ExtendViewHolder.putExtra(articleImageView, articleImageViewUrl);
                }
            }
            Logger.d("load 3");
        } else {
            ImageView articleImageView = ExtendViewHolder.get(view, R.id.articleImageView);
            String urlInView = (String) ExtendViewHolder.getExtra(articleImageView);
            if (urlInView == null || !urlInView.equals(article.getCoverUrl())) {
                mImageLoader.displayImage(article.getCoverUrl(), articleImageView, options);
                ExtendViewHolder.putExtra(articleImageView, article.getCoverUrl());
            }
            Logger.d("load 1");
        }
    }
}
