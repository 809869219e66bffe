/*
 * Holds one picture's URL, width and height in two variants, mobile and wifi, each mapped by Gson
 * from a JSON key.
 */
package com.dorvabex.app.dao.model;

import com.google.gson.annotations.SerializedName;

public class PicItem {


    /**
     * Each SerializedName equals its field name, so renaming a field keeps the JSON key unchanged.
     */
    @SerializedName(value = "mobile_img_height")
    public int mobile_img_height;

    @SerializedName(value = "mobile_img_url")
    public String mobile_img_url;

    @SerializedName(value = "mobile_img_width")
    public int mobile_img_width;

    @SerializedName(value = "wifi_img_height")
    public int wifi_img_height;

    @SerializedName(value = "wifi_img_url")
    public String wifi_img_url;

    @SerializedName(value = "wifi_img_width")
    public int wifi_img_width;
}
