/*
 * Response whose content holds a single user_id string.
 */
package com.dorvabex.app.network.model;

public class RegisterUserInfo extends BaseRequestData {

    public class Content{
        public String user_id;
    }

    public Content content;
}
