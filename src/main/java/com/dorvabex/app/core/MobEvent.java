/*
 * Event name strings for article clicks, recommended-article clicks, share clicks and app opening,
 * shared so every caller reports identical names.
 */
package com.dorvabex.app.core;

public class MobEvent {
    public static final String CLICK_ARTICLE = "clickArticle";
    public static final String CLICK_RECOMMEND_ARTICLE = "clickRecommendArticle";
    public static final String SHARE_CLICK = "shareClick";
    public static final String SHARE_CLICK_WECHAT = "shareClickWechat";
    public static final String SHARE_CLICK_WECHAT_TIMELINE = "shareClickWechatTimeline";
    public static final String OPEN_APP = "openApp";
}
