/*
 * Binds TagItem cells for a grid, each showing the tag's icon and name. The shown code does not
 * handle clicks or selection.
 */
package com.dorvabex.app.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvabex.app.R;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.utils.ViewHolder;

import java.util.ArrayList;

public class GridViewTagsAdapter extends ListAdapter<TagItem> {
    public GridViewTagsAdapter(@NonNull Activity activity, @NonNull ArrayList<TagItem> items) {
        super(activity, items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // The view is inflated with no parent, so the grid does not supply the item layout's
            // root layout parameters. A new view is created only when no recycled one is given.
            convertView = mLayoutInflater.inflate(R.layout.item_gridview_choose_tag,null,false);
        }
        TagItem item = getItem(position);
        ImageView imageViewTag = ViewHolder.get(convertView,R.id.imageViewTag);
        TextView textViewTagName = (TextView )ViewHolder.get(convertView,R.id.textViewTagName);

        // The icon and the name are both set on every bind, so a reused cell shows the tag at its
        // current position.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.getIconUrl(),imageViewTag);
        textViewTagName.setText(item.getTagName());
        return convertView;
    }
}
