/*
 * Lists the articles the current user follows, using ArticleListFragment's paging with its own
 * layout and a URL from the stored user id and content id cursor.
 */
package com.dorvabex.app.fragment;

import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;

public class MyFollowedArticleListFragment extends ArticleListFragment {
    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_my_follow_article_list;
    }

    @Override
    protected String getUrl(long contentId) {

        final int userId = HuatiApp.getSharePrefUtil().getUserId();
        return API.getMyFollowedArticles(userId, contentId);

    }
}
