package com.dorvabex.app.provider;

import android.net.Uri;

/**
 * 包含外部应用操作TopicProvider中数据所需要的常量定义
 */
public class TopicContract {

    /**
     * This authority must stay equal to the one registered in TopicProvider's matcher, or these
     * uris will not resolve.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.dorvabex.app.topic");

    /**
     * Same names as the tables created in TopicDatabase.
     */
    public static final String[] TABLE_NAMES = { "collect_articles",
            "articles",
            "stream" };

}
