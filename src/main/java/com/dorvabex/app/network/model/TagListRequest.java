/*
 * Gson turns the response's content array into TagItem objects; toString prints the whole list
 * through each TagItem's own toString.
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagListRequest extends BaseRequestModel {

    @SerializedName("content")
    ArrayList<TagItem> mTagItems;

    public ArrayList<TagItem> getTagItems() {
        return mTagItems;
    }

    @Override
    public String toString() {
        return "TagListRequest{" +
                "mTagItems=" + mTagItems +
                '}';
    }
}
