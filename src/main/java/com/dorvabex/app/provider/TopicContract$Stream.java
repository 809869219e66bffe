package com.dorvabex.app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 信息流的条目
 */
public class TopicContract$Stream implements BaseColumns {
    /** Uri to query 信息流 */
    public static final Uri CONTENT_URI = TopicContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("stream").build();

    /**
     * Builds stream/{contentId}, for example stream/7.
     */
    public static Uri buildStreamUri(String contentId) {
        return CONTENT_URI.buildUpon().appendPath(contentId).build();
    }

    public static String getContentId(Uri uri) {
        // stream/7 gives "7"; a uri without a second segment throws.
        return uri.getPathSegments().get(1);
    }
}
