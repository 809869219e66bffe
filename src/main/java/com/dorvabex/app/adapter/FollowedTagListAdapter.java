/*
 * Binds followed TagItem rows for a ListView, each showing the tag name, its content count, its
 * follower count and an icon loaded through the shared ImageLoader. A row is inflated only when no
 * recycled view is offered, and every field is rewritten on each bind, so a reused row takes its
 * values from the current item.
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

public class FollowedTagListAdapter extends ListAdapter<TagItem> {

    public FollowedTagListAdapter(@NonNull Activity activity, @NonNull ArrayList<TagItem> tagItems) {
        super(activity, tagItems);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_followed_tag_list, parent, false);
        }
        TagItem item = getItem(position);
        TextView textViewTagName = ViewHolder.get(convertView, R.id.textViewTagName);
        TextView textViewContentNum = ViewHolder.get(convertView, R.id.textViewContentNum);
        TextView textViewFollowNum = ViewHolder.get(convertView,R.id.textViewFollowNum);
        ImageView imageViewTag = ViewHolder.get(convertView,R.id.iconTag);
        textViewTagName.setText(item.getTagName());
        // The counts are joined to fixed suffix strings, so a content count of 12 shows as 12
        // followed by the suffix. String concatenation turns the int into text; passing the bare
        // int to setText would make it be read as a resource id.
        textViewContentNum.setText(item.getContentNum() + "条");
        textViewFollowNum.setText(item.getFollowNum()+" 块鲜肉");
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.getIconUrl(),imageViewTag);
        return convertView;
    }
}
