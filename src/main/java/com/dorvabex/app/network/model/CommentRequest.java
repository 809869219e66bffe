/*
 * Response for a comment call: the inherited status and error, plus a single comment under
 * "content". Gson maps the public field by its name, because it has no @SerializedName, and maps
 * the nested fields by their keys. Unlike ArticleSectionComment, this model is not Parcelable and
 * has no setters, so it is read-only after parsing.
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

public class CommentRequest extends BaseRequestModel {

    public CommentRequest() {

    }

    /**
     * Without an annotation Gson uses the field name, so renaming this field would break the
     * mapping from the "content" key.
     */
    public Content content;


    /**
     * Static, so Gson can create it without an enclosing CommentRequest instance.
     */
    public static class Content {

        public Content() {

        }

        @SerializedName("comment_id")
        int mCommentId;

        @SerializedName("receiver_id")
        int mReceiverId;

        @SerializedName("receiver_nickname")
        String mReceiverNickname;

        @SerializedName("commentator_avatar")
        String mCommentatorAvatar;

        @SerializedName("commentator_id")
        int mCommentatorId;

        @SerializedName("commentator_nickname")
        String mCommentatorNickname;

        @SerializedName("content")
        String mContent;

        @SerializedName("is_like")
        int mIsLike;

        @SerializedName("like_num")
        int mLikeNum;

        public int getCommentId() {
            return mCommentId;
        }

        public int getReceiverId() {
            return mReceiverId;
        }

        public String getReceiverNickname() {
            return mReceiverNickname;
        }

        public String getCommentatorAvatar() {
            return mCommentatorAvatar;
        }

        public int getCommentatorId() {
            return mCommentatorId;
        }

        public String getCommentatorNickname() {
            return mCommentatorNickname;
        }

        public String getContent() {
            return mContent;
        }

        public int getIsLike() {
            return mIsLike;
        }

        public int getLikeNum() {
            return mLikeNum;
        }

        public String getTime() {
            return mTime;
        }

        /**
         * Declared after the getters but still mapped from "time"; declaration order does not
         * matter to Gson.
         */
        @SerializedName("time")
        String mTime;

    }
}
