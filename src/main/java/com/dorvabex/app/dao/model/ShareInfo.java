package com.dorvabex.app.dao.model;

/**
 * Share title, description, cover and URL, with one Item for each target, friend and timeline.
 */
public class ShareInfo {

    public Item weixin_friend;
    public Item weixin_timeline;

    public class Item {
        public String share_cover;
        public String share_desc;
        public String share_title;
        public String share_url;
    }
}
