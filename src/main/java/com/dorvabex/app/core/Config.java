/*
 * App-wide constants: a network timeout in seconds, list block size, splash display time, cache
 * expiry and the recommended-title length limit.
 */
package com.dorvabex.app.core;

public class Config {
    public static final String WECHAT_APPKEY = "YOUR_WECHAT_APP_ID";
    public static final int VOLLEY_TIMEOUT_SECOND = 6;
    public static final int LIST_ITEM_BLOCK_SIZE = 20;
    public static final int SPLASH_SCREEN_SHOW_TIME = 2500;
    //update the cached article list if expired
    public static final int UPDATE_ARTICLE_TIME_EXPIRED = 300;
    public static final int MAX_RECOMMEND_ARTICLE_TITLE_LENGTH = 24;
}
