/*
 * Binds a list of CommentToMeItem rows for a ListView, each showing the commenter's avatar,
 * nickname, time, their comment text, the text from getMyCommentContent and a comment button. The
 * button's click listener is attached once, when a row is first inflated. It reads the row's item
 * from the button's tag, and getView replaces that tag on every bind, so a recycled row always
 * acts on the item it currently shows. A click posts a CommentToMeEvent on the default EventBus.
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
import com.dorvabex.app.events.CommentToMeEvent;
import com.dorvabex.app.network.model.CommentToMeItem;
import com.dorvabex.app.utils.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommentToMeListAdapter extends ListAdapter<CommentToMeItem> {
    public CommentToMeListAdapter(@NonNull Activity activity, @NonNull ArrayList<CommentToMeItem> items) {
        super(activity, items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_listview_comment_to_me, null, false);
            View btnComment = ViewHolder.get(convertView, R.id.btnComment);
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentToMeItem item = (CommentToMeItem)v.getTag();
                    // The event carries the content id, section id, commenting user's id and
                    // nickname of the item that was tagged at the most recent bind.
                    EventBus.getDefault().post(new CommentToMeEvent(item.getContentId(),item.getSectionId(),item.getCommentUserId(),item.getNickName()));
                }
            });
        }
        CommentToMeItem item = getItem(position);
        ImageView imageViewHeader = ViewHolder.get(convertView,R.id.imageViewHeader);
        TextView textViewUpdateTime = ViewHolder.get(convertView,R.id.textViewUpdateTime);
        TextView textViewMainText = ViewHolder.get(convertView,R.id.textViewMainText);
        TextView textViewUserName = ViewHolder.get(convertView,R.id.textViewUserName);
        TextView textViewOriginComment = ViewHolder.get(convertView,R.id.textViewOriginText);
        View btnComment = ViewHolder.get(convertView,R.id.btnComment);
        // This is set on every bind, including reuse, so the listener attached at inflation acts
        // on this position's item and not on the one the view first showed.
        btnComment.setTag(item);
        textViewUserName.setText(item.getNickName());
        textViewMainText.setText(item.getCommentContent());
        textViewOriginComment.setText(item.getMyCommentContent());
        textViewMainText.setText(item.getCommentContent());
        textViewUpdateTime.setText(item.getTime());
        // ImageLoader is a shared singleton. Called without options, displayImage uses the
        // loader's configured defaults and fills the view asynchronously.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.getAvatar(),imageViewHeader);
        return convertView;
    }
}
