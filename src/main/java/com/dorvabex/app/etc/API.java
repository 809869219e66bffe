package com.dorvabex.app.etc;

import com.dorvabex.app.core.Config;

/**
 * URL builders for the app server and WeChat's OAuth API. Both bases are read from system
 * properties on every call ("dorvabex.api.base", "wechat.api.base"), so a run can point the app at
 * another server; without them the app's own hosts are used. GET calls carry their arguments in
 * the query; the POST calls send theirs as form fields (getParams) or multipart parts.
 */
public class API {

    private static final String DEFAULT_BASE_URL = "https://app.headlines.example";
    private static final String DEFAULT_WECHAT_BASE_URL = "https://api.weixin.qq.com/sns";
    private static final String WECHAT_APPSECRET = "YOUR_WECHAT_APP_SECRET";

    private static String base() {
        return System.getProperty("dorvabex.api.base", DEFAULT_BASE_URL) + "/v1.1";
    }

    private static String wechatBase() {
        return System.getProperty("wechat.api.base", DEFAULT_WECHAT_BASE_URL);
    }

    // POST brand, system_version, system_type, uuid, version
    public static String getRegisterUrl() {
        return base() + "/register";
    }

    // contentId is the last content id shown, -1 for the first page; tagId 0 means every tag
    public static String getHomeUrl(int userId, long contentId, int tagId) {
        return base() + "/get_home?user_id=" + userId + "&content_id=" + contentId + "&tag_id=" + tagId;
    }

    public static String getArticleDetail(long userId, long contentId) {
        return base() + "/get_content_detail?user_id=" + userId + "&content_id=" + contentId;
    }

    // POST user_id, section_id, is_like
    public static String getLikeSectionUrl() {
        return base() + "/like_section";
    }

    // POST user_id, comment_id, is_like
    public static String getLikeCommentUrl() {
        return base() + "/like_comment";
    }

    // POST user_id, content_id, section_id, receiver_id, comment_content
    public static String getCommentUrl() {
        return base() + "/comment";
    }

    // POST user_id, content_id, is_collect
    public static String getFollowArticleUrl() {
        return base() + "/follow_content";
    }

    // POST user_id, tag_id, is_follow
    public static String getFollowTagUrl() {
        return base() + "/follow_tag";
    }

    public static String getChooseTagUrl(int userId) {
        return base() + "/get_choose_tag?user_id=" + userId;
    }

    public static String getSidebarTagList(int userId) {
        return base() + "/get_sidebar_tag?user_id=" + userId;
    }

    // page starts at 1; type 0 lists every tag, 1 the tags the user follows
    public static String getTagList(int userId, long page, int type) {
        return base() + "/get_tag_list?user_id=" + userId + "&page=" + page + "&type=" + type;
    }

    public static String getTagDetail(int userId, int tagId, long contentId) {
        return base() + "/get_tag_detail?user_id=" + userId + "&tag_id=" + tagId + "&content_id=" + contentId;
    }

    public static String getMyMessageNotificationUrl(int userId) {
        return base() + "/get_message_num?user_id=" + userId;
    }

    public static String getCommentToMeUrl(int userId, int page) {
        return base() + "/get_comment_to_me?user_id=" + userId + "&page=" + page;
    }

    public static String getMyArticles(int userId, long contentId) {
        return base() + "/get_my_content?user_id=" + userId + "&content_id=" + contentId;
    }

    public static String getMyFollowedArticles(int userId, long contentId) {
        return base() + "/get_followed_content?user_id=" + userId + "&content_id=" + contentId;
    }

    // multipart user_id, content_id (0 for a new article), tag_id, title, content, content_img_data
    public static String getPublishContentUrl() {
        return base() + "/publish_content";
    }

    // POST user_id, nickname, avatar
    public static String getUpdateUserInfoUrl() {
        return base() + "/update_user_info";
    }

    // POST content_id, user_id, share_type
    public static String getCountShareUrl() {
        return base() + "/count_share";
    }

    // POST content_id, user_id, current_section_num, visit_time
    public static String getCountVisitUrl() {
        return base() + "/count_visit";
    }

    public static String getWechatOAuth(String code) {
        return wechatBase() + "/oauth2/access_token?appid=" + Config.WECHAT_APPKEY + "&secret=" + WECHAT_APPSECRET
                + "&code=" + code + "&grant_type=authorization_code";
    }

    public static String getWechatUserInfo(String token, String openId) {
        return wechatBase() + "/userinfo?access_token=" + token + "&openid=" + openId;
    }
}
