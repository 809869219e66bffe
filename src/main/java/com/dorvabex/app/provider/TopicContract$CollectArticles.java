package com.dorvabex.app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 收藏文章的条目
 */
public class TopicContract$CollectArticles implements BaseColumns {
    /** Uri to query 收藏的文章 */
    public static final Uri CONTENT_URI = TopicContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("collect_articles").build();
}
