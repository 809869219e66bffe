/*
 * Holds one sidebar tag that Gson fills from background_color, icon, tag_id and tag_name, plus a
 * local selection flag kept for the UI.
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

public class SideBarTagItem {
    /**
     * background_color : dfdef5
     * icon : /src/Uploads/Tag/3785939df2e096a65b22964c174aeca3.png
     * tag_id : 1
     * tag_name : 寂寞的地方
     */

    @SerializedName("background_color")
    String mBackgroundColor;

    @SerializedName("icon")
    String mIconUrl;

    @SerializedName("tag_id")
    int mTagId;

    @SerializedName("tag_name")
    String mTagName;

    /**
     * Has no annotation, so Gson fills it only from a key named mSelected. After a normal response
     * it stays false until setSelected is called.
     */
    boolean mSelected;

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public String getTagName() {
        return mTagName;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTagId() {
        return mTagId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

}
