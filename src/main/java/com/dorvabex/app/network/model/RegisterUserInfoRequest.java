/*
 * Gson maps content's user_id, avatar, nickname and is_login by their exact field names.
 */
package com.dorvabex.app.network.model;

public class RegisterUserInfoRequest extends BaseRequestModel {

    public Content content;

    public class Content {
        public String user_id;
        public String avatar;
        public String nickname;
        public int is_login;
    }
}
