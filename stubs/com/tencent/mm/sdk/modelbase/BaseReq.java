/* Stand-in for the WeChat SDK, which no registry serves: a request sent through IWXAPI.sendReq. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
