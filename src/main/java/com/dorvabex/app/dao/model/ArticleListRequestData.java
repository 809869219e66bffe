/*
 * Holds one page of articles beside the shared status and error fields.
 */
package com.dorvabex.app.dao.model;

import java.util.ArrayList;

public class ArticleListRequestData extends BaseRequestData {

    private ArrayList<Article> content;

    public ArrayList<Article> getArticles() {
        return content;
    }
}
