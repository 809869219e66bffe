package com.dorvabex.app.dao.model;

// Header JSON response

public class BaseRequestData {

    /**
     * Status and error fields shared by every response type that extends this class.
     */
    public int status;
    public String error;
}
