/*
 * Response carrying share title, description, cover and URL for each of two targets, weixin_friend
 * and weixin_timeline.
 */
package com.dorvabex.app.network.model;

public class ShareArticleInfo extends BaseRequestData{

    public class Content{

        public class Item{
            public String share_title;
            public String share_desc;
            public String share_cover;
            public String share_url;
        }

        public Item weixin_friend;
        public Item weixin_timeline;
    }

    public Content content;
}
