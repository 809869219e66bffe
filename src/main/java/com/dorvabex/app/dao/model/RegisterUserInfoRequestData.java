/*
 * Holds a single user id string nested under content, beside the shared header fields.
 */
package com.dorvabex.app.dao.model;

public class RegisterUserInfoRequestData extends BaseRequestData {

    public Content content;

    public class Content {
        public String user_id;
    }
}
