/*
 * Holds one image URL string given at construction and returned by getUrl.
 */
package com.dorvabex.app.network.model;

public class ImageHomeItem {

    String mUrl;

    public String getUrl(){
        return mUrl;
    }

    public ImageHomeItem(String url) {
        mUrl = url;
    }
}
