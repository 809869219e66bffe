/*
 * Renders each HomeItem as a feed row. A view is inflated once with its click listeners, and each
 * getView call then rebinds the texts, colors, icons and pictures for the item at that position.
 * The listeners never capture an item; they read it back from view tags set during binding, so a
 * recycled row always acts on its current item. The follow button, tag label and picture grid
 * carry the HomeItem, and the single large image carries its big-picture URL. The superclass
 * ListAdapter supplies mLayoutInflater, mContext and getItem.
 */
package com.dorvabex.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.TagDetailActivity;
import com.dorvabex.app.activity.ViewPagerActivity;
import com.dorvabex.app.activity.WebViewActivity;
import com.dorvabex.app.events.FollowArticleEvent;
import com.dorvabex.app.network.model.HomeItem;
import com.dorvabex.app.network.model.TagItem;
import com.dorvabex.app.utils.ViewHolder;
import com.dorvabex.app.view.CenteredImageSpan;
import com.dorvabex.app.view.MyClickableSpan;
import com.dorvabex.app.view.NoScrollGridView;
import com.dorvabex.app.view.TextViewFixTouchConsume;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ArticleListAdapter extends ListAdapter<HomeItem> {

    public ArticleListAdapter(@NonNull Activity context, @NonNull ArrayList<HomeItem> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This runs only for a new view. Listeners attached here live as long as the view and are
        // reused for other positions, so they must read the item from tags rather than from
        // position.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_article_list, parent, false);
            final GridView gridViewImage = ViewHolder.get(convertView, R.id.gridViewImage);
            // The grid gets one empty GridViewHomePageImageAdapter per inflated view. Binding
            // below clears and refills that same adapter for each item instead of creating a new
            // one.
            GridViewHomePageImageAdapter adapter = new GridViewHomePageImageAdapter((Activity) mContext, new ArrayList<String>());
            gridViewImage.setAdapter(adapter);
            gridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid's tag is the item bound last. Thumbnails are added in the same
                    // order as getPicList, so the clicked position indexes straight into the
                    // big-picture list. For example, tapping the third thumbnail passes 2, and the
                    // pager opens on that picture.
                    HomeItem item = (HomeItem) gridViewImage.getTag();
                    ArrayList<String> bigPicList = new ArrayList<String>();
                    for (HomeItem.PicItem picItem : item.getPicList()) {
                        bigPicList.add(picItem.getBigPic());
                    }
                    ViewPagerActivity.launch(mContext, position, bigPicList);
                }
            });
            ImageView imageViewLarge = ViewHolder.get(convertView, R.id.imageViewLarge);
            imageViewLarge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the big-picture URL set in the single-picture branch below, so
                    // the pager receives a list of exactly one URL.
                    String url = (String) v.getTag();
                    ArrayList<String> bigPicList = new ArrayList<String>();
                    bigPicList.add(url);
                    ViewPagerActivity.launch(mContext, bigPicList);
                }
            });
            ImageView imageViewBtnFollow = ViewHolder.get(convertView, R.id.btnFollow);
            imageViewBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeItem item = (HomeItem)v.getTag();
                    // For flags 0 and 1, subtracting from 1 toggles the value: 0 becomes 1 and 1
                    // becomes 0. The HomeItem in the adapter's list is changed in place, so
                    // notifyDataSetChanged redraws the row with the new icon, and the posted event
                    // carries the new value.
                    item.setIsFollow(1 - item.getIsFollow());
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new FollowArticleEvent(item.getContentId(), item.getIsFollow()));
                }
            });
            TextView textViewTag = ViewHolder.get(convertView, R.id.textViewTag);
            textViewTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeItem item = (HomeItem)v.getTag();
                    // The TagItem is built from the row's own tag id, tag text and content
                    // background color, so no lookup is needed before opening the tag page.
                    TagItem tagItem = new TagItem(0, 0, item.getTagId(), item.getTag(), item.getColorDict().getContentBackgroundColor(), "");
                    TagDetailActivity.launch(mContext, tagItem);
                }
            });
        }
        HomeItem item = getItem(position);
        Logger.d("item " + item);


        View container = ViewHolder.get(convertView, R.id.container);
        ImageView imageViewAvatar = ViewHolder.get(convertView, R.id.imageViewAvatar);
        ImageView imageViewLarge = ViewHolder.get(convertView, R.id.imageViewLarge);
        ImageView imageViewBtnFollow = ViewHolder.get(convertView, R.id.btnFollow);
        TextView textViewTitle = ViewHolder.get(convertView, R.id.textViewTitle);
        TextView textViewAuthor = ViewHolder.get(convertView, R.id.textViewAuthor);
        TextView textViewSummary = ViewHolder.get(convertView, R.id.textViewSummary);
        TextView textViewFollowNum = ViewHolder.get(convertView, R.id.textViewFollowNum);
        TextView textViewUpdateTime = ViewHolder.get(convertView, R.id.textViewUpdateTime);
        TextView textViewTag = ViewHolder.get(convertView, R.id.textViewTag);
        TextView textViewCommentNum = ViewHolder.get(convertView, R.id.textViewCommentNum);
        TextView textViewShareNum = ViewHolder.get(convertView, R.id.textViewShareNum);


        // These tags must be refreshed on every bind, because the listeners attached at inflation
        // read them.
        imageViewBtnFollow.setTag(item);
        textViewTag.setTag(item);
        if (item.getColorDict().getBackgroundColor().contains("ffffff")) {  // white background: use the white variants of the follow, share and comment icons
            // Any non-zero follow flag selects the selected icon. The white check above matches
            // any color string containing that run, for example "#ffffff" or "#ffffffff".
            if (item.getIsFollow() != 0) {
                imageViewBtnFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_follow_for_white_selected));
            } else {
                imageViewBtnFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_follow_for_white));
            }

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_share_home_for_white);
            // setCompoundDrawables draws nothing useful without bounds, so each drawable is sized
            // to its minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewShareNum.setCompoundDrawables(drawable, null, null, null);

            drawable = mContext.getResources().getDrawable(R.drawable.icon_comment_for_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewCommentNum.setCompoundDrawables(drawable, null, null, null);

        } else {
            if (item.getIsFollow() != 0) {
                imageViewBtnFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_follow_selected));
            } else {
                imageViewBtnFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_follow));
            }

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_share_home);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewShareNum.setCompoundDrawables(drawable, null, null, null);

            drawable = mContext.getResources().getDrawable(R.drawable.icon_comment);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewCommentNum.setCompoundDrawables(drawable, null, null, null);
        }

        textViewAuthor.setText(item.getNickname());
        textViewTitle.setText(item.getTitle());

        // Summary segments are concatenated in order. A segment of type "link" becomes clickable,
        // opening WebViewActivity with its link and the item's content id, is tinted link_color,
        // and has its first character replaced by the link icon. That icon span needs the link's
        // text to be at least one character long.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (HomeItem.SummaryItem summaryItem : item.getSummaryList()) {
            SpannableString ss = new SpannableString(summaryItem.getContent());
            if (summaryItem.getType().equals("link")) {
                Logger.d("mk link");
                Intent intent = WebViewActivity.createIntent(mContext, summaryItem.getLink(), item.getContentId());
                MyClickableSpan span = new MyClickableSpan(mContext, intent);
                ss.setSpan(span, 0, summaryItem.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.link_color)), 0, summaryItem.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new CenteredImageSpan(mContext, R.drawable.icon_link), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.append(ss);
        }
        textViewSummary.setText(spannableStringBuilder);
        // Without this movement method, the clickable spans in the summary would not receive taps.
        textViewSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        // An item with no summary segments, or only empty ones, collapses the summary view
        // entirely instead of leaving blank space.
        if (spannableStringBuilder.length() == 0) {
            textViewSummary.setVisibility(View.GONE);
        } else {
            textViewSummary.setVisibility(View.VISIBLE);
        }

        // The follow count is shown followed by a fixed suffix.
        textViewFollowNum.setText(String.valueOf(item.getFollowNum()) + "跟踪");
        textViewUpdateTime.setText(item.getTime());
        textViewTag.setText("#"+item.getTag()+"#");
        textViewCommentNum.setText(String.valueOf(item.getCommentNum()));
        textViewShareNum.setText(String.valueOf(item.getShareNum()));

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Resetting the view before loading keeps a recycled row from showing the previous item's
        // image. Images are cached on disk only, and RGB_565 uses two bytes per pixel instead of
        // four.
        DisplayImageOptions displayImageOptions = optionsBuilder
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.img_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(item.getAvatar(), imageViewAvatar, displayImageOptions);

        // Color.parseColor throws IllegalArgumentException for strings it cannot parse. Every
        // ColorDict value used here must therefore be a form such as "#RRGGBB".
        container.setBackgroundColor(Color.parseColor(item.getColorDict().getBackgroundColor()));

        // Every text first gets the word color. The title and summary are overridden just after,
        // so this loop must run before those two lines, or their colors would be lost. The tag
        // label is not in this array and gets its own color.
        for (TextView v : new TextView[] {textViewTitle, textViewCommentNum, textViewFollowNum, textViewSummary, textViewUpdateTime, textViewAuthor, textViewShareNum}) {
            v.setTextColor(Color.parseColor(item.getColorDict().getWordColor()));
        }
        textViewTitle.setTextColor(Color.parseColor(item.getColorDict().getTitleColor()));  //title color
        textViewSummary.setTextColor(Color.parseColor(item.getColorDict().getSummaryColor()));
        textViewTag.setTextColor(Color.parseColor(item.getColorDict().getTagColor()));

        NoScrollGridView gridViewImage = ViewHolder.get(convertView, R.id.gridViewImage);
        // The cast relies on the adapter installed at inflation.
        GridViewHomePageImageAdapter adapter = (GridViewHomePageImageAdapter)gridViewImage.getAdapter();
        adapter.clear();
        // Both picture views are hidden first so a recycled row keeps none of the previous item's
        // pictures. More than one picture fills the grid with small pictures; for example, three
        // pictures give three thumbnails. Exactly one picture shows the large view, and zero
        // pictures leaves both hidden.
        imageViewLarge.setVisibility(View.GONE);
        gridViewImage.setVisibility(View.GONE);
        if (item.getPicList().size() > 1) {
            gridViewImage.setVisibility(View.VISIBLE);
            ArrayList<String> smallPicList = new ArrayList<String>();
            for (HomeItem.PicItem picItem : item.getPicList()) {
                smallPicList.add(picItem.getSmallPic());
            }
            Logger.d(smallPicList.toString());
            adapter.appendData(smallPicList);
        } else if (item.getPicList().size() == 1) {
            imageViewLarge.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getPicList().get(0).getSmallPic(), imageViewLarge, displayImageOptions);
            // The large view's click handler reads this big-picture URL.
            imageViewLarge.setTag(item.getPicList().get(0).getBigPic());
        }

        // tag
        gridViewImage.setTag(item);

        return convertView;
    }
}
