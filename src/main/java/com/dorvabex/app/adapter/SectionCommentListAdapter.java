/*
 * Binds ArticleSectionComment rows that show the commenter's avatar, nickname, time, text and like
 * count, with a like button whose icon shows whether the comment is liked. On each bind the button
 * is tagged with a ready-built LikeCommentEvent. The listener, attached once at inflation, only
 * posts that tag on the default EventBus, so the event always describes the comment the row
 * currently shows, with its like state flipped.
 */
package com.dorvabex.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvabex.app.R;
import com.dorvabex.app.events.LikeCommentEvent;
import com.dorvabex.app.network.model.ArticleSectionComment;
import com.dorvabex.app.utils.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SectionCommentListAdapter extends ListAdapter<ArticleSectionComment> {
    public SectionCommentListAdapter(@NonNull Activity activity, @NonNull ArrayList<ArticleSectionComment> items) {
        super(activity, items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_section_comment_listview, null, false);
            TextView textViewLike= ViewHolder.get(convertView, R.id.btnLike);
            textViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LikeCommentEvent event=(LikeCommentEvent)v.getTag();
                    EventBus.getDefault().post(event);
                }
            });
        }
        TextView textViewCommentAuthor = ViewHolder.get(convertView, R.id.textViewCommentAuthor);
        TextView textViewUpdateTime = ViewHolder.get(convertView, R.id.textViewUpdateTime);
        TextView textViewContent = ViewHolder.get(convertView, R.id.textViewMainText);
        TextView textViewLike= ViewHolder.get(convertView, R.id.btnLike);
        ImageView imageViewCommentatorAvatar = ViewHolder.get(convertView, R.id.imageViewCommentatorAvatar);
        ArticleSectionComment comment = getItem(position);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // These avatar options are rebuilt on every bind. The recycled image is cleared, a loading
        // drawable shows in the meantime, and the result is cached on disk only and decoded as
        // RGB_565.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.img_loading).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(comment.getCommentatorAvatar(),imageViewCommentatorAvatar,displayImageOptions);
        textViewCommentAuthor.setText(comment.getCommentatorNickName());
        textViewUpdateTime.setText(comment.getTime());
        textViewContent.setText(comment.getContent());
        textViewLike.setText(String.valueOf(comment.getLikeNum()));
        // 1 - getIsLike() gives the flipped state: an unliked comment (0) yields 1 and a liked one
        // (1) yields 0. The event also carries the row position and the comment id.
        textViewLike.setTag(new LikeCommentEvent(position,comment.getCommentId(),1-comment.getIsLike()));
        // Any nonzero isLike value is shown with the selected icon.
        if (comment.getIsLike()!=0){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_icon_like_selected);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first. Without them the icon has zero size and does not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewLike.setCompoundDrawables(drawable,null,null,null);
        }else{
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_icon_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewLike.setCompoundDrawables(drawable,null,null,null);
        }
        return convertView;
    }
}
