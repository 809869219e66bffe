package com.dorvabex.app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

/**
 * 文章条目
 */
public class TopicContract$Articles implements BaseColumns {
    /** Uri to query 文章 */
    public static final Uri CONTENT_URI = TopicContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("articles").build();

    /**
     * Builds articles/{contentId}, for example articles/42.
     */
    public static Uri buildArticleUri(String contentId) {
        return CONTENT_URI.buildUpon().appendPath(contentId).build();
    }

    /** 从uri中获取contentId */
    public static String getContentId(Uri uri) {
        // Segment 0 is "articles", so articles/42 gives "42". A uri with only one segment throws
        // IndexOutOfBoundsException.
        return uri.getPathSegments().get(1);
    }

    /** 从uri中获取tab */
    public static String getTab(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // articles/tab/news gives "news"; shorter uris give null instead of throwing.
        return 2 < pathSegments.size() ? pathSegments.get(2) : null;
    }
}
