/* Stand-in for the WeChat SDK, which no registry serves. The handle it creates plays the WeChat
   app: every request sent is kept (getSentRequests); a sign-in request (SendAuth.Req) is answered
   the way WeChat answers it, by starting <package>.wxapi.WXEntryActivity with an OK response that
   carries a new authorization code and the request's state and transaction; handleIntent turns
   that intent back into a SendAuth.Resp for the handler's onResp. WeChat counts as installed. */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_RESP_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_TRANSACTION = "wxapi_transaction";
    private static final String EXTRA_CODE = "wxapi_code";
    private static final String EXTRA_STATE = "wxapi_state";
    private static final String RESP_TYPE_AUTH = "auth";

    private static final List<BaseReq> sSentRequests = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPI(context, appId);
    }

    public static synchronized List<BaseReq> getSentRequests() {
        return new ArrayList<>(sSentRequests);
    }

    private static class WXAPI implements IWXAPI {

        private final Context mContext;
        private String mAppId;

        WXAPI(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            synchronized (WXAPIFactory.class) {
                sSentRequests.add(req);
            }
            if (req instanceof SendAuth.Req) {
                SendAuth.Req authReq = (SendAuth.Req) req;
                String packageName = mContext.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_RESP_TYPE, RESP_TYPE_AUTH);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_TRANSACTION, authReq.transaction);
                intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_STATE, authReq.state);
                mContext.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !RESP_TYPE_AUTH.equals(intent.getStringExtra(EXTRA_RESP_TYPE))) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
