/*
 * Holds one ShareInfo under content, beside the shared status and error fields.
 */
package com.dorvabex.app.dao.model;

public class ShareArticleInfoRequestData extends BaseRequestData {

    public ShareInfo content;

}
