/*
 * Response wrapper: the inherited status and error, plus the article detail under the JSON key
 * "content".
 */
package com.dorvabex.app.network.model;

import com.google.gson.annotations.SerializedName;

public class ArticleDetailRequest extends BaseRequestModel {

    public ArticleDetailRequest() {

    }

    @SerializedName("content")
    ArticleDetailInfo mContent;


    public ArticleDetailInfo getContent() {
        return mContent;
    }
}
