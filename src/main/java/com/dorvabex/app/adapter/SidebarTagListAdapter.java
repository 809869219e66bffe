/*
 * Binds sidebar tag rows, each with the tag name, an icon, a background colour taken from the item
 * and a selection marker. The selected row shows the marker and paints its right-hand strip in its
 * own background colour. Other rows hide the marker and paint that strip white. Both branches run
 * on every bind because rows are recycled and must not keep a previous row's look.
 */
package com.dorvabex.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvabex.app.R;
import com.dorvabex.app.network.model.SideBarTagItem;
import com.dorvabex.app.utils.ViewHolder;

import java.util.ArrayList;

public class SidebarTagListAdapter extends ListAdapter<SideBarTagItem> {
    public SidebarTagListAdapter(@NonNull Activity activity, @NonNull ArrayList<SideBarTagItem> tagItems) {
        super(activity, tagItems);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_sidebar_tag_listview, parent, false);
        }

        SideBarTagItem item = getItem(position);
        View container = ViewHolder.get(convertView, R.id.container);
        View viewRight = ViewHolder.get(convertView, R.id.viewRight);
        View viewSelected = ViewHolder.get(convertView, R.id.imageViewSelected);
        TextView textViewTagName = ViewHolder.get(convertView, R.id.textViewTagName);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading # or of the wrong length, so getBackgroundColor must supply a form
        // like #RRGGBB.
        container.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
        if (item.isSelected()) {
            viewSelected.setVisibility(View.VISIBLE);
            viewRight.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
        } else {
            // GONE also removes the marker's space from the layout, not just its drawing.
            viewSelected.setVisibility(View.GONE);
            viewRight.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        ImageView imageViewTag = ViewHolder.get(convertView, R.id.imageViewTag);
        textViewTagName.setText(item.getTagName());
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.getIconUrl(), imageViewTag);
        return convertView;
    }
}
