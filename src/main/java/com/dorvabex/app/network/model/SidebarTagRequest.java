/*
 * Maps the tag-list response's content array to SideBarTagItem objects. It does not extend
 * BaseRequestModel, so the status and info keys in the example are ignored.
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * status : 1
 * origin_url : /browse/
 * info : 标签列表
 * position : 1
 * content : [{"background_color":"dfdef5","icon":"/src/Uploads/Tag/3785939df2e096a65b22964c174aeca3.png","tag_id":1,"tag_name":"寂寞的地方"}
 */
public class SidebarTagRequest {

    @SerializedName("content")
    ArrayList<SideBarTagItem> mContent;

    public ArrayList<SideBarTagItem> getContent() {
        return mContent;
    }
}
