/*
 * Status code and error text shared by every response model.
 */
package com.dorvabex.app.network.model;

public class BaseRequestData {
    public int status;
    public String error;
}
