/*
 * Fills grid cells from a list of image URL strings, with one ImageView per cell. Each bind logs
 * the URL and starts an asynchronous load using display options built for that bind.
 */
package com.dorvabex.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.R;
import com.dorvabex.app.utils.ViewHolder;

import java.util.ArrayList;

public class GridViewHomePageImageAdapter extends ListAdapter<String> {
    public GridViewHomePageImageAdapter(@NonNull Activity activity, @NonNull ArrayList<String> items) {
        super(activity, items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_gridview_homepage_image, parent, false);
        }
        ImageView imageView = ViewHolder.get(convertView, R.id.imageView);
        String url = getItem(position);
        Logger.d(url);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // resetViewBeforeLoading clears a recycled cell so its old picture is not shown while the
        // new one loads, and the loading drawable fills that gap. Images are cached on disk but
        // not in memory. RGB_565 decodes at two bytes per pixel instead of four, so a 500x500
        // image takes about 500 KB instead of 1 MB.
        DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
        DisplayImageOptions displayImageOptions=builder.resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.img_loading).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(url,imageView,displayImageOptions);
        return convertView;
    }
}
