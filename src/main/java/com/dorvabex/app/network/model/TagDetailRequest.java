/*
 * Maps a tag detail response whose content object Gson reads into the nested Content class. That
 * object holds the tag's id, name, follow flag and counts, a list of avatar strings and a list of
 * HomeItem entries in the home-feed form. Any key missing from the JSON leaves its field at 0 or
 * null.
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagDetailRequest extends BaseRequestModel {

    @SerializedName("content")
    Content mContent;

    public Content getContent() {
        return mContent;
    }

    public static class Content {
        /**
         * tag_id is held as a long here, while HomeItem and TagItem hold the same key as an int.
         */
        @SerializedName("tag_id")
        long mTagId;

        @SerializedName("tag_name")
        String mTagName;

        @SerializedName("is_follow")
        int mIsFollow;

        @SerializedName("follow_tag_num")
        int mFollowTagNum;

        @SerializedName("content_num")
        int mContentNum;

        @SerializedName("avatar_list")
        ArrayList<String> mAvatarList;

        @SerializedName("content_list")
        ArrayList<HomeItem> mContentList;

        @SerializedName("icon")
        String iconUrl;

        public ArrayList<String> getAvatarList() {
            return mAvatarList;
        }

        public ArrayList<HomeItem> getContentList() {
            return mContentList;
        }

        public int getIsFollow() {
            return mIsFollow;
        }

        public int getFollowTagNum() {
            return mFollowTagNum;
        }

        public long getTagId() {
            return mTagId;
        }

        public String getTagName() {
            return mTagName;
        }

        public int getContentNum() {
            return mContentNum;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
