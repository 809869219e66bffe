package com.dorvabex.app.events;

public class LoginEvent {

    /**
     * The auth code from a successful WeChat sign-in.
     */
    private String mCode;

    public LoginEvent(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
