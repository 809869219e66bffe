/* Stand-in for the WeChat SDK, which no registry serves: a response that IWXAPI.handleIntent
   delivers to IWXAPIEventHandler.onResp. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String transaction;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errCode=" + errCode + ", transaction=" + transaction + "}";
    }
}
