/*
 * Receives callbacks from the WeChat SDK: onCreate passes the launching intent to the SDK, which
 * calls back onReq or onResp. A successful authorization response is turned into a LoginEvent
 * carrying its code on the default EventBus.
 */
package com.dorvabex.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.dorvabex.app.core.Config;
import com.dorvabex.app.events.LoginEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    @DebugLog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, Config.WECHAT_APPKEY, false);
        // Dispatches the intent's request or response to onReq or onResp on this object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    @DebugLog
    public void onReq(BaseReq baseReq) {
        // Requests are only logged; the activity is not finished here.
        Logger.d("onReq " + baseReq);
    }

    @Override
    @DebugLog
    public void onResp(BaseResp baseResp) {
        Logger.d("onResp " + baseResp);
        // Only ERR_OK is handled; a cancelled or denied response goes straight to finish with no
        // event.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Authorization succeeded: pass the auth code on for login
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp res = (SendAuth.Resp) baseResp;
                    String code = res.code;
                    // Posted before finish, so subscribers registered on the default bus receive
                    // the code.
                    EventBus.getDefault().post(new LoginEvent(code));
                }
                break;
        }
        // Runs for every response, so the activity closes right after handling it.
        finish();
    }
}
