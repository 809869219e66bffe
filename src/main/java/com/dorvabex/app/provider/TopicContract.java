/*
 * Defines the content uris, table names and uri path helpers that TopicProvider matches against.
 * Each nested class gives one table's base uri under a single authority, and its helpers build or
 * read the path segments after the table name.
 */
package com.dorvabex.app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

/**
 * 包含外部应用操作TopicProvider中数据所需要的常量定义
 */
public class TopicContract {

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.dorvabex.app.topic");

    public static final String[] TABLE_NAMES = { "collect_articles",
            "articles",
            "stream" };

    /**
     * 文章条目
     */
    public static class Articles implements BaseColumns {
        /** Uri to query 文章 */
        public static final Uri CONTENT_URI = TopicContract.BASE_CONTENT_URI.buildUpon()
                .appendPath("articles").build();

        /**
         * Appends contentId as a second path segment, e.g. "42" gives the path articles/42, which
         * TopicProvider matches as a single article.
         */
        public static Uri buildArticleUri(String contentId) {
            return CONTENT_URI.buildUpon().appendPath(contentId).build();
        }

        /** 从uri中获取contentId */
        public static String getContentId(Uri uri) {
            // Segment 0 is the table name, so index 1 is the id; a uri with only one segment
            // throws IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }

        /** 从uri中获取tab */
        public static String getTab(Uri uri) {
            List<String> pathSegments = uri.getPathSegments();
            // For the path articles/tab/news this returns "news"; with two or fewer segments it
            // returns null instead of throwing.
            return 2 < pathSegments.size() ? pathSegments.get(2) : null;
        }
    }

    /**
     * 信息流的条目
     */
    public static class Stream implements BaseColumns {
        /** Uri to query 信息流 */
        public static final Uri CONTENT_URI = TopicContract.BASE_CONTENT_URI.buildUpon()
                .appendPath("stream").build();

        public static Uri buildStreamUri(String contentId) {
            return CONTENT_URI.buildUpon().appendPath(contentId).build();
        }

        public static String getContentId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * 收藏文章的条目
     */
    public static class CollectArticles implements BaseColumns {
        /** Uri to query 收藏的文章 */
        public static final Uri CONTENT_URI = TopicContract.BASE_CONTENT_URI.buildUpon()
                .appendPath("collect_articles").build();
    }
}
