/*
 * Maps a message-count response: Gson fills the public content field from the JSON content object.
 * Content holds three integer counts keyed comment_message_num, content_message_num and
 * total_message_num. Both classes override toString, and MessageNumRequest's output embeds
 * Content's.
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

public class MessageNumRequest extends BaseRequestModel {


    /**
     * content : {"comment_message_num":1,"total_message_num":22,"content_message_num":20}
     */

    public Content content;

    /**
     * Static nested class, so Gson can build it without an outer instance; a count whose key is
     * missing stays 0.
     */
    public static class Content {
        /**
         * comment_message_num : 1
         * total_message_num : 22
         * content_message_num : 20
         */
        @SerializedName("comment_message_num")
        int mCommentMessageNum;

        @SerializedName("content_message_num")
        int mContentMessageNum;

        /**
         * Read as sent and not computed from the other two counts, so in the example above 1 + 20
         * gives 21 while the total reads 22.
         */
        @SerializedName("total_message_num")
        int mTotalMessageNum;

        public int getCommentMessageNum() {
            return mCommentMessageNum;
        }

        public int getTotalMessageNum() {
            return mTotalMessageNum;
        }

        public int getContentMessageNum() {
            return mContentMessageNum;
        }

        @Override
        public String toString() {
            return "Content{" +
                    "mCommentMessageNum=" + mCommentMessageNum +
                    ", mTotalMessageNum=" + mTotalMessageNum +
                    ", mContentMessageNum=" + mContentMessageNum +
                    '}';
        }
    }

    /**
     * Prints content=null when the response had no content object, because string concatenation
     * turns a null reference into the text null.
     */
    @Override
    public String toString() {
        return "MessageNumRequest{" +
                "content=" + content +
                '}';
    }
}
