/*
 * Builds endpoint URLs for a content feed service. The constants are templates with numbered
 * placeholders, meant to be filled with String.format, plus fixed endpoints for registration and
 * counters. The static methods build their query strings by concatenation instead. Every URL
 * starts from one base, which a system property can override.
 */
package com.dorvabex.app.vendor;

public class DorvabexApi {

    /**
     * This is read once when the class initializes, so setting the property later has no effect.
     */
    private static final String BASE_URL = System.getProperty("dorvabex.api.base", "https://app.headlines.example");

    /**
     * For example, String.format(TAB_LIST, 7, "x") yields BASE_URL +
     * "/v1.1/get_tab?user_id=7&app_store=x"; %1$d requires an integer argument.
     */
    public static final String TAB_LIST = BASE_URL + "/v1.1/get_tab?user_id=%1$d&app_store=%2$s";
    public static final String ARTICLE_LIST_URL = BASE_URL + "/v1.1/get_content?user_id=%1$d&tab=%2$s&content_id=%3$d";
    public static final String RECOMMEND_LIST = BASE_URL + "/v1.1/get_recommended_content?user_id=%1$d&tab=%2$s&content_id=%3$d";
    public static final String REGISTER_USER = BASE_URL + "/v1.1/register";

    //statistics api
    public static final String ARTICLE_VISIT = BASE_URL + "/v1.1/count_visit";
    public static final String SHARE_CNT = BASE_URL + "/v1.1/count_share";
    public static final String APP_OPEN_CNT = BASE_URL + "/v1.1/count_open";

    public static final String URL_STREAM_LIKE_HATE = BASE_URL + "/v1.1/stream_like_hate";

    public static final int SHARE_TYPE_FRIEND = 1;
    public static final int SHARE_TYPE_TIMELINE = 2;

    /**
     * The size goes into one parameter, joined by an underscore; for example, width 640 and height
     * 480 give square=640_480.
     */
    public static String getShareRequestUrl(int user_id, long content_id, int width, int height) {
        return BASE_URL + "/v1.1/get_share_info?user_id=" + user_id + "&content_id=" + content_id + "&square=" + width + "_" + height;
    }

    public static String getStreamListUrl(int user_id, long content_id) {
        return BASE_URL + "/v1.1/get_stream?user_id=" + user_id + "&content_id=" + content_id;
    }

    public static String getCollectListUrl(int user_id, long content_id) {
        return BASE_URL + "/v1.1/get_collect_content?user_id=" + user_id + "&content_id=" + content_id;
    }
}
