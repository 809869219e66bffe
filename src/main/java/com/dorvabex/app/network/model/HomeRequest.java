/*
 * Gson turns the response's content array into a HomeItem list; other fields come from
 * BaseRequestModel.
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeRequest extends BaseRequestModel {

    @SerializedName("content")
    private ArrayList<HomeItem> mHomeItems;

    public ArrayList<HomeItem> getHomeItems() {
        return mHomeItems;
    }
}
