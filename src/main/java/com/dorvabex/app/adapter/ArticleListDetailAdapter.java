/*
 * Binds the sections of one article into rows. Each row shows a section number, a time, rich text
 * with link spans, like and comment buttons, up to three comments and up to nine images. At
 * inflation, fixed pools of three comment views and nine ImageViews are created and listeners are
 * attached. Each bind hides every pooled view and then shows only as many as the section needs.
 * Listeners read their data from view tags: the comment button stores its section in GlobalStorage
 * before posting StartSectionCommentEvent, the like button posts a LikeSectionEvent prepared at
 * bind time, and image taps open ViewPagerActivity.
 */
package com.dorvabex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.ArticleDetailActivity;
import com.dorvabex.app.activity.ViewPagerActivity;
import com.dorvabex.app.activity.WebViewActivity;
import com.dorvabex.app.events.LikeSectionEvent;
import com.dorvabex.app.events.StartSectionCommentEvent;
import com.dorvabex.app.network.model.ArticleSection;
import com.dorvabex.app.network.model.ArticleSectionComment;
import com.dorvabex.app.network.model.HomeItem;
import com.dorvabex.app.utils.GlobalStorage;
import com.dorvabex.app.utils.ViewHolder;
import com.dorvabex.app.view.CenteredImageSpan;
import com.dorvabex.app.view.MyClickableSpan;
import com.dorvabex.app.view.TextViewFixTouchConsume;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Renders the sections of one article. mParam supplies the shared colors and the content id
 * used for links.
 */
public class ArticleListDetailAdapter extends BaseAdapter {
    /**
     * This must be an Activity: the constructor casts it, and it is used to launch activities.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is stored by reference, so clear and appendData also change the caller's
     * list.
     */
    private ArrayList<ArticleSection> mArticleSections;
    private final ArticleDetailActivity.Param mParam;
    /**
     * Used only to pass along in StartSectionCommentEvent.
     */
    private String mMainColor;

    public ArticleListDetailAdapter(@NonNull Context context, ArticleDetailActivity.Param param, @NonNull ArrayList<ArticleSection> items, String mainColor) {
        mArticleSections = items;
        mContext = context;
        // A context that is not an Activity makes this cast throw ClassCastException.
        mLayoutInflater = ((Activity)context).getLayoutInflater();
        mParam = param;
        mMainColor = mainColor;
    }

    public void clear() {
        mArticleSections.clear();
        notifyDataSetChanged();

    }

    public void appendData(ArrayList<ArticleSection> items) {
        mArticleSections.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes to it show after the next
     * notifyDataSetChanged.
     */
    public ArrayList<ArticleSection> getArticleSections() {
        return mArticleSections;
    }

    @Override
    public int getCount() {
        return mArticleSections.size();
    }

    @Override
    public ArticleSection getItem(int position) {
        return mArticleSections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_article_detail_list, parent, false);
            LinearLayout commentContainer = ViewHolder.get(convertView, R.id.commentContainer);
            // Only three comment views exist per row. The binding loop stops at the child count,
            // so at most three comments are shown.
            for (int i = 0; i < 3; ++i) {
                View view = mLayoutInflater.inflate(R.layout.item_article_list_comment, commentContainer, false);
                commentContainer.addView(view);
            }
            TextView textViewSectionNum = ViewHolder.get(convertView, R.id.textViewSectionNum);
            // Colors come from mParam and are the same for every row, so they are set only at
            // inflation. The background must be a GradientDrawable or the cast below throws.
            textViewSectionNum.setTextColor(Color.parseColor(mParam.getContentWordColor()));
            ((GradientDrawable)textViewSectionNum.getBackground()).setColor(Color.parseColor(mParam.getContentBackgroundColor()));

            TextView textViewComment = ViewHolder.get(convertView, R.id.btnComment);
            textViewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The section is saved under CURRENT_ARTICLE_SECTION before the event is
                    // posted, so a handler of the event can read which section to comment on.
                    GlobalStorage.getInstance().save(
                            GlobalStorage.Key.CURRENT_ARTICLE_SECTION,
                            v.getTag(),
                            false
                    );
                    EventBus.getDefault().post(new StartSectionCommentEvent(mMainColor));
                }
            });

            // image list
            LinearLayout imageContainer = ViewHolder.get(convertView, R.id.imageContainer);
            // Nine ImageViews are made per row, each full width, 400 pixels tall and with a
            // 20-pixel bottom margin. A section with more than nine pictures shows only the first
            // nine.
            for (int i = 0; i < 9; ++i) {
                ImageView view = new ImageView(mContext);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        400);
                lp.setMargins(0, 0, 0, 20);
                view.setLayoutParams(lp);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the big-picture URL set during binding, so the pager receives
                        // one URL.
                        String url = (String)v.getTag();
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(url);
                        ViewPagerActivity.launch(mContext, list);
                    }
                });
                imageContainer.addView(view);
            }

            TextView textViewLike = ViewHolder.get(convertView, R.id.btnLike);
            textViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the event built in getView with the like flag already toggled, so
                    // posting it requests the opposite state. This listener does not change the
                    // row's icon or count.
                    LikeSectionEvent event = (LikeSectionEvent)v.getTag();
                    EventBus.getDefault().post(event);
                    // Records a named analytics event for each like tap.
                    MobclickAgent.onEvent(mContext, "clickSectionLike");
                }
            });
        }
        ArticleSection section = mArticleSections.get(position);

        TextView textViewSectionNum = ViewHolder.get(convertView, R.id.textViewSectionNum);
        TextView textViewUpdateTime = ViewHolder.get(convertView, R.id.textViewUpdateTime);
        TextView textViewMainText = ViewHolder.get(convertView, R.id.textViewMainText);
        TextView textViewLike = ViewHolder.get(convertView,R.id.btnLike);
        TextView textViewComment = ViewHolder.get(convertView, R.id.btnComment);

        // The section number is followed by a line break and a fixed suffix.
        textViewSectionNum.setText(section.getSectionNum() + "\n话");
        textViewUpdateTime.setText(section.getTime());

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (HomeItem.SummaryItem summaryItem : section.getContent()) {
            SpannableString ss = new SpannableString(summaryItem.getContent());
            if (summaryItem.getType().equals("link")) {
                Logger.d("mk link");
                // Links use mParam's content id, which is the same for every section, rather than
                // anything stored in the section.
                Intent intent = WebViewActivity.createIntent(mContext, summaryItem.getLink(), mParam.getContentId());
                MyClickableSpan span = new MyClickableSpan(mContext, intent);
                ss.setSpan(span, 0, summaryItem.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.link_color)), 0, summaryItem.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The icon span covers the first character, so link text must be at least one
                // character long.
                ss.setSpan(new CenteredImageSpan(mContext, R.drawable.icon_link), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.append(ss);
        }
        textViewMainText.setText(spannableStringBuilder);
        // This movement method lets the clickable link spans receive taps.
        textViewMainText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

        // For flags 0 and 1, the event carries the opposite like state, for example 1 becomes 0 to
        // unlike. The position is included so a handler can find the row to update.
        textViewLike.setTag(new LikeSectionEvent(section.getSectionId(), position, 1 - section.getIsLike()));
        textViewLike.setText(String.valueOf(section.getLikeNum()));
        if (section.getIsLike() != 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_icon_like_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewLike.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_icon_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewLike.setCompoundDrawables(drawable, null, null, null);
        }

        textViewComment.setText(String.valueOf(section.getCommentNum())); //  comment num
        // The comment button's listener reads this section from the tag.
        textViewComment.setTag(section);

        // comment list
        LinearLayout commentContainer = ViewHolder.get(convertView, R.id.commentContainer);
        // hide them
        for (int childIdx = 0; childIdx < commentContainer.getChildCount(); ++ childIdx) {
            View commentViewItem = commentContainer.getChildAt(childIdx);
            commentViewItem.setVisibility(View.GONE);
        }
        // show them
        ArrayList<ArticleSectionComment> comments = section.getCommentList();
        if (comments != null && comments.size() > 0) {
            // Slots are filled from the end of the list backwards, with containerIdx equal to size
            // minus 1 minus i. With 5 comments and 3 slots, i=4 fills slot 0, i=3 fills slot 1 and
            // i=2 fills slot 2. The next step would give slot index 3, which is not below 3, so
            // the loop stops and comments 0 and 1 are not shown.
            for (int i = comments.size() - 1; i >= 0 && comments.size() - 1 - i < commentContainer.getChildCount(); --i) {
                int containerIdx = comments.size() - 1 - i;
                View commentViewItem = commentContainer.getChildAt(containerIdx);
                commentViewItem.setVisibility(View.VISIBLE);

                ArticleSectionComment sectionComment = comments.get(i);
                // The lookup is done on the comment child view, so each slot finds its own text
                // views.
                TextView textViewCommentContent = ViewHolder.get(commentViewItem, R.id.textViewCommentContent);
                TextView textViewCommentAuthor = ViewHolder.get(commentViewItem, R.id.textViewCommentAuthor);
                TextView textViewCommentTime = ViewHolder.get(commentViewItem, R.id.textViewCommentTime);

                textViewCommentContent.setText(sectionComment.getContent());
                textViewCommentAuthor.setText(sectionComment.getCommentatorNickName());
                textViewCommentTime.setText(sectionComment.getTime());
            }
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // image list
        LinearLayout imageContainer = ViewHolder.get(convertView, R.id.imageContainer);
        // hide them
        imageContainer.setVisibility(View.GONE);
        // Every pooled image is hidden, not only the container. A recycled row may have shown more
        // images than this section has.
        for (int childIdx = 0; childIdx < imageContainer.getChildCount(); ++ childIdx) {
            View item = imageContainer.getChildAt(childIdx);
            item.setVisibility(View.GONE);
        }
        ArrayList<HomeItem.PicItem> imgList = section.getPicList();
        Logger.d("imgList size " + (imgList == null ? 0 : imgList.size()));
        // A null or empty picture list leaves the whole image container hidden.
        if (imgList != null && imgList.size() > 0) {
            imageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < imgList.size() && i < imageContainer.getChildCount(); ++i) {
                ImageView view = (ImageView)imageContainer.getChildAt(i);
                view.setVisibility(View.VISIBLE);

                // The options match the feed row's: reset before loading, disk cache only and
                // RGB_565. They are rebuilt for each image.
                DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                DisplayImageOptions displayImageOptions = optionsBuilder
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.img_loading)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                imageLoader.displayImage(imgList.get(i).getSmallPic(), view, displayImageOptions);
                // The click listener attached at inflation reads this big-picture URL.
                view.setTag(imgList.get(i).getBigPic());
                Logger.d("url " + imgList.get(i));
            }
        }

        return convertView;
    }
}
