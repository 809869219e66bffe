/*
 * Turns cursor rows into stream cards, each with a title, a picture and like and hate toggles.
 * newView inflates a card and attaches listeners that read the card's current StreamItem from its
 * tag when they fire. bindView parses the row, stores it as that tag, sets the toggles under the
 * binding flag, fills in the counts and title, sizes the image to its aspect ratio and loads it. A
 * toggle changed by the user posts a StreamMsgLikeHateEvent, and the share control posts a
 * WechatShareEvent, both on the default EventBus. The adapter leaves the displayed counts
 * unchanged until the row is bound again.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorvabex.app.R;
import com.dorvabex.app.dao.model.PicItem;
import com.dorvabex.app.dao.model.StreamItem;
import com.dorvabex.app.events.StreamMsgLikeHateEvent;
import com.dorvabex.app.events.WechatShareEvent;
import com.dorvabex.app.utils.DelayFadeInBitmapDisplayer;
import com.dorvabex.app.utils.ExtendViewHolder;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

public class StreamAdapter extends CursorAdapter {

    private LayoutInflater layoutInflater;

    public StreamAdapter(Context context) {
        // The adapter starts with no cursor and without auto-requery, so it shows no rows until a
        // cursor is supplied through the CursorAdapter API. The context must be an Activity,
        // because its inflater is taken through a cast.
        super(context, null, false);
        layoutInflater = (((Activity) context).getLayoutInflater());
    }

    /** True while bindView sets the buttons to the bound item's state, which is no user's change. */
    private boolean binding;

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        // The card is inflated with no parent, so the layout_ attributes on the root of
        // stream_item are not turned into parent layout params.
        final View itemView = layoutInflater.inflate(R.layout.stream_item, null);
        final ToggleButton likeButton = ExtendViewHolder.get(itemView, R.id.likeButton);
        final ToggleButton hateButton = ExtendViewHolder.get(itemView, R.id.hateButton);
        final TextView likeNumView = ExtendViewHolder.get(itemView, R.id.mLikeNum);
        final TextView hateNumView = ExtendViewHolder.get(itemView, R.id.mHateNum);
        final View likeLayout = ExtendViewHolder.get(itemView, R.id.likeLayout);
        final View hateLayout = ExtendViewHolder.get(itemView, R.id.hateLayout);
        ExtendViewHolder.get(itemView, R.id.mWechatShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the item that bindView stored last, so a recycled card shares the
                // row it currently shows, not the row it was created for.
                StreamItem streamItem = (StreamItem) ExtendViewHolder.getTag(itemView);
                EventBus.getDefault().post(new WechatShareEvent(view, 0, streamItem.getShareInfo()));
            }
        });
        // A tap anywhere in the layout flips the toggle, which then runs that toggle's check
        // listener below.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeButton.setChecked(!likeButton.isChecked());
            }
        });
        hateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hateButton.setChecked(!hateButton.isChecked());
            }
        });
        likeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                Logger.d("isCheck " + isCheck);
                likeNumView.setTextColor(isCheck ? context.getResources().getColor(
                        R.color.stream_like_text_press_color) : context.getResources().getColor(R.color.stream_like_text_normal_color));
                if (binding) {
                    return;
                }
                StreamItem streamItem = (StreamItem) ExtendViewHolder.getTag(itemView);
                int isLike = likeButton.isChecked() ? 1 : 0;
                int isHate = hateButton.isChecked() ? 1 : 0;
                // The deltas compare the toggle states with the row's stored flags. For a row with
                // isLike 0 and isHate 1, checking like gives deltas of 1 and 0. Unchecking hate
                // after that, before any rebind, gives 1 and -1.
                int delLikeNum = isLike - streamItem.getIsLike();
                int delHateNum = isHate - streamItem.getIsHate();
                // Both states are sent together with the stored counts and the deltas, so the
                // receiver gets the whole change whichever toggle moved.
                EventBus.getDefault().post(new StreamMsgLikeHateEvent(isLike, isHate,
                        streamItem.getLikeNum(), streamItem.getHateNum(),
                        delLikeNum, delHateNum, streamItem.getContentId()));
            }
        });
        hateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                Logger.d("isCheck " + isCheck);
                hateNumView.setTextColor(isCheck ? context.getResources().getColor(
                        R.color.stream_like_text_press_color) : context.getResources().getColor(R.color.stream_like_text_normal_color));
                if (binding) {
                    return;
                }
                // This is the same as the like listener: both toggles are read, so the event
                // matches the one a like change would post.
                StreamItem streamItem = (StreamItem) ExtendViewHolder.getTag(itemView);
                int isLike = likeButton.isChecked() ? 1 : 0;
                int isHate = hateButton.isChecked() ? 1 : 0;
                int delLikeNum = isLike - streamItem.getIsLike();
                int delHateNum = isHate - streamItem.getIsHate();
                EventBus.getDefault().post(new StreamMsgLikeHateEvent(isLike, isHate,
                        streamItem.getLikeNum(), streamItem.getHateNum(),
                        delLikeNum, delHateNum, streamItem.getContentId()));
            }
        });
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The previously bound item is null on a fresh card. It is kept only to tell whether the
        // picture URL changed.
        StreamItem oldStreamItem = (StreamItem) ExtendViewHolder.getTag(view);
        StreamItem streamItem = StreamItem.fromCursor(cursor);
        ExtendViewHolder.setTag(view, streamItem);
        TextView titleView = ExtendViewHolder.get(view, R.id.mTitle);
        ImageView imgView = ExtendViewHolder.get(view, R.id.mImage);
        ToggleButton likeButton = ExtendViewHolder.get(view, R.id.likeButton);
        ToggleButton hateButton = ExtendViewHolder.get(view, R.id.hateButton);
        TextView likeNumView = ExtendViewHolder.get(view, R.id.mLikeNum);
        TextView hateNumView = ExtendViewHolder.get(view, R.id.mHateNum);
        boolean isLike = streamItem.getIsLike() != 0;
        boolean isHate = streamItem.getIsHate() != 0;
        // setChecked runs the check listeners when the state changes: they only recolour the counts
        // while binding, and post no like or hate.
        binding = true;
        likeButton.setChecked(isLike);
        hateButton.setChecked(isHate);
        binding = false;
        likeNumView.setText(String.valueOf(streamItem.getLikeNum()));
        hateNumView.setText(String.valueOf(streamItem.getHateNum()));
        titleView.setText(streamItem.getTitle());
        // Only the first picture of the item is shown.
        PicItem item = streamItem.getPicList().get(0);
        int img_width, img_height;
        String imageUrl, lastImageUrl;

        //wifi图片高度达到2048时改用移动端图片
        if (item.wifi_img_height >= 2048) {
            img_width = item.mobile_img_width;
            img_height = item.mobile_img_height;
            imageUrl = item.mobile_img_url;
            // The old URL is taken from the same variant as the new one, so like URLs are
            // compared. On a fresh card it is empty, which forces a load.
            lastImageUrl = oldStreamItem == null ? "" : oldStreamItem.getPicList().get(0).mobile_img_url;
        } else {
            img_width = item.wifi_img_width;
            img_height = item.wifi_img_height;
            imageUrl = item.wifi_img_url;
            lastImageUrl = oldStreamItem == null ? "" : oldStreamItem.getPicList().get(0).wifi_img_url;
        }
        Logger.d(String.valueOf(streamItem));
        // Before its first layout the view reports zero size, so resizing is skipped until the
        // card is bound again after it has been measured.
        if (imgView.getWidth() != 0 && imgView.getHeight() != 0) {
            //重新按照图片比例修改图片大小
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
            params.width = imgView.getWidth();
            // This is integer arithmetic: a view 1080 wide and an 800x600 picture give
            // 1080*600/800 = 810. Multiplying before dividing keeps precision.
            params.height = imgView.getWidth() * img_height / img_width;
            Logger.d("image w " + imgView.getWidth() + " h " + imgView.getHeight());
        }
        // Loading is skipped when the card already shows this URL, which avoids the reset to the
        // placeholder when the same row is rebound.
        if (!lastImageUrl.equals(imageUrl)) {
            //图片显示的库调用
            DisplayImageOptions options;
            // Bitmaps are cached on disk but not in memory, decoded without scaling as RGB_565,
            // shown over the default background while loading, and faded in by
            // DelayFadeInBitmapDisplayer with the arguments 1 and 150.
            options = new DisplayImageOptions.Builder().displayer(
                    new DelayFadeInBitmapDisplayer(1,
                            150)).resetViewBeforeLoading(
                    true).cacheInMemory(false).cacheOnDisk(true).imageScaleType(
                    ImageScaleType.NONE).showImageOnLoading(
                    R.drawable.default_image_background).bitmapConfig(
                    Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(imageUrl, imgView, options);
        }
    }

    @Override
    public Object getItem(int i) {
        // This returns a newly parsed StreamItem instead of the cursor that CursorAdapter would
        // return.
        return getStreamItem(i);
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single stream_item layout.
        return 1;
    }

    public StreamItem getStreamItem(int i) {
        // This moves the shared cursor, so its position changes for other users of it. Each call
        // builds a new StreamItem.
        mCursor.moveToPosition(i);
        return StreamItem.fromCursor(mCursor);
    }
}
