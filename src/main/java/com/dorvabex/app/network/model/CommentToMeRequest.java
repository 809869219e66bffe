/*
 * List response: the inherited status and error, plus comment items under "content". The list is
 * null if that key is missing from the JSON.
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentToMeRequest extends BaseRequestModel {
    @SerializedName("content")
    ArrayList<CommentToMeItem> mCommentToMeItems;

    public CommentToMeRequest() {
    }

    public ArrayList<CommentToMeItem> getCommentToMeItems() {
        return mCommentToMeItems;
    }

}
