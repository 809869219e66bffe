/*
 * Binds tag rows with a name, content count, icon and follow button. The button's listener is
 * attached once per inflated row. It reads a TagInfo from the button's tag, posts a FollowTagEvent
 * for that tag and row position on the default EventBus, and then changes the button's own text at
 * once.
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
import com.dorvabex.app.events.FollowTagEvent;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.utils.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TagListAdapter extends ListAdapter<TagItem> {
    public TagListAdapter(@NonNull Activity activity, @NonNull ArrayList<TagItem> tagItems) {
        super(activity, tagItems);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_tag_list, parent, false);
            TextView textViewBtnFollow = ViewHolder.get(convertView, R.id.btnFollow);
            textViewBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagInfo info=(TagInfo)v.getTag();
                    // The event gets 1 as its first argument, along with the tag id and the
                    // position stored at the last bind.
                    EventBus.getDefault().post(new FollowTagEvent(1,info.getTagItem().getTagId(),info.getPosition()));
                    ((TextView)v).setText("已关注");
                }
            });
        }
        TagItem item = getItem(position);
        TextView textViewTagName = ViewHolder.get(convertView, R.id.textViewTagName);
        TextView textViewContentNum = ViewHolder.get(convertView, R.id.textViewContentNum);
        ImageView imageViewTag = ViewHolder.get(convertView,R.id.iconTag);
        textViewTagName.setText(item.getTagName());
        // String concatenation turns the int into text; passing the bare int to setText would make
        // it be read as a resource id.
        textViewContentNum.setText(item.getContentNum() + "条");
        TextView textViewBtnFollow = ViewHolder.get(convertView, R.id.btnFollow);
        // The tag and label are replaced on every bind so a click follows the tag now shown in this
        // row, and a recycled row does not keep the followed label of the tag it showed before.
        textViewBtnFollow.setTag(new TagInfo(item,position));
        textViewBtnFollow.setText(R.string.follow);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.getIconUrl(),imageViewTag);
        return convertView;
    }
    /**
     * Pairs a bound row's TagItem with its list position, so the shared click listener gets both
     * from a single view tag.
     */
    static class TagInfo{
        TagItem mTagItem;
        int mPosition;

        public TagItem getTagItem() {
            return mTagItem;
        }
        public int getPosition() {
            return mPosition;
        }

        public TagInfo(TagItem tagItem, int position) {
            mTagItem = tagItem;
            mPosition = position;
        }
    }
}
