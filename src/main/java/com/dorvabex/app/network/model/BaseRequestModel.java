/*
 * Shared base for response models: every subclass carries the status and error fields, and
 * toString prints both for logging.
 */
package com.dorvabex.app.network.model;

public class BaseRequestModel {

    /*
    请求返回的状态和错误信息
     */
    public int status;
    public String error;


    @Override
    public String toString() {
        return "BaseRequestModel{" +
                "status=" + status +
                ", error='" + error + '\'' +
                '}';
    }
}
