/*
 * Shows two recommended articles, one on top and one below, in a single inflated layout.
 * newInstance packs both articles and a notification flag into the arguments bundle. onCreateView
 * unpacks them and fills each item view with a shortened title, view and like counts and a cover
 * image. A click on an item opens its article in WebViewActivity and finishes the host activity.
 * The fragment has to be built through newInstance, because onCreateView reads its arguments
 * without a null check.
 */
package com.dorvabex.app.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.WebViewActivity;
import com.dorvabex.app.core.Config;
import com.dorvabex.app.core.MobEvent;
import com.dorvabex.app.dao.model.Article;
import com.dorvabex.app.utils.DelayFadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RecommendFragment extends Fragment {
    final static String KEY_ARTICLES = "articles";
    final static String KEY_FROM_NOTIFICATION = "fromNotification";
    /**
     * Each onCreateView call appends to this list, and the item loop reads only indices 0 and 1.
     */
    ArrayList<Article> mArticles = new ArrayList<>();
    private boolean mIsFromNotification;
    /**
     * While a cover loads, the view is cleared and shows the loading drawable. Bitmaps are cached
     * on disk only, and DelayFadeInBitmapDisplayer sets each one after 10 ms, then fades it in
     * over 600 ms.
     */
    DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .displayer(new DelayFadeInBitmapDisplayer(10,600))
            .showImageOnLoading(R.drawable.image_loading)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build();

    /**
     * The order top, bottom in the array decides which layout item each article fills. Both
     * articles must be non-null, because onCreateView calls getTitle on each.
     */
    public static RecommendFragment newInstance(Article top, Article bottom,
                                                boolean isFromNotification) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(KEY_ARTICLES, new Article[]{top, bottom});
        bundle.putBoolean(KEY_FROM_NOTIFICATION, isFromNotification);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // getParcelableArray returns a Parcelable[], so each element is cast to Article one at a
        // time rather than casting the whole array.
        Parcelable[] array = arguments.getParcelableArray(KEY_ARTICLES);
        for (Parcelable par: array) {
            mArticles.add((Article) par);
        }
        mIsFromNotification = arguments.getBoolean(KEY_FROM_NOTIFICATION,false);
        View contentView = inflater.inflate(R.layout.fragment_recommend_item, null);
        // The index into this array is also the index into mArticles, so top_item shows the first
        // article and bottom_item the second.
        int[] viewIdList = {R.id.top_item, R.id.bottom_item};

        for(int idx = 0;idx < viewIdList.length;++idx){
            View itemView = contentView.findViewById(viewIdList[idx]);

            final Article article = mArticles.get(idx);

            // A title longer than the limit is cut to exactly that many characters plus "...";
            // with a limit of 10, a 15-character title becomes its first 10 characters and "...",
            // 13 in all.
            String title = article.getTitle().length() > Config.MAX_RECOMMEND_ARTICLE_TITLE_LENGTH
                    ? article.getTitle().substring(0, Config.MAX_RECOMMEND_ARTICLE_TITLE_LENGTH) + "..." : article.getTitle();
            ((TextView)itemView.findViewById(R.id.text_title)).setText(title);
            ((TextView)itemView.findViewById(R.id.text_view_count)).setText(article.getVisitNum());
            ((TextView)itemView.findViewById(R.id.text_like_count)).setText(String.valueOf(article.getLikeNum()));

            ImageView articleImageView = (ImageView) itemView.findViewById(R.id.articleImageView);
            // Loads the cover asynchronously with the options above.
            ImageLoader.getInstance().displayImage(article.getCoverUrl(), articleImageView, mDisplayImageOptions);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The notification flag is passed through, and the host activity is finished
                    // right after, so pressing back does not return to this screen.
                    WebViewActivity.launch(getActivity(), article,
                            mIsFromNotification,false);
                    getActivity().finish();
                    // Records the click as an analytics event.
                    MobclickAgent.onEvent(getActivity(), MobEvent.CLICK_RECOMMEND_ARTICLE);
                }
            });
        }
        return contentView;
    }
}
