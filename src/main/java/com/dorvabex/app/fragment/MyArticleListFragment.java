/*
 * Lists the current user's own articles using ArticleListFragment's paging, with its own layout
 * and a URL built from the stored user id and the content id cursor; tapping a row opens the
 * personal article detail screen with the article's id and word and background colors.
 */
package com.dorvabex.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.activity.ArticleDetailActivity;
import com.dorvabex.app.activity.PersonalArticleDetailActivity;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.network.model.HomeItem;

public class MyArticleListFragment extends ArticleListFragment {
    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_my_article_list;
    }

    @Override
    protected String getUrl(long contentId) {

        final int userId = HuatiApp.getSharePrefUtil().getUserId();
        return API.getMyArticles(userId, contentId);

    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int headerViewsCount = mListView.getRefreshableView().getHeaderViewsCount();
        // Header rows shift positions, so with one header position 1 is adapter item 0.
        HomeItem homeItem = getAdapter().getItem(position - headerViewsCount);
        PersonalArticleDetailActivity.launch(getActivity(), new ArticleDetailActivity.Param(
                        homeItem.getContentId(),
                        homeItem.getColorDict().getContentWordColor(),
                        homeItem.getColorDict().getContentBackgroundColor())
        );

    }
}
