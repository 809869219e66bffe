/*
 * Holds one Android Uri passed in at construction and returns it unchanged.
 */
package com.dorvabex.app.network.model;

import android.net.Uri;

public class ImagePreviewItem {

    Uri mUri;

    public ImagePreviewItem(Uri uri){
        mUri = uri;
    }

    public Uri getUri(){
        return mUri;
    }
}
