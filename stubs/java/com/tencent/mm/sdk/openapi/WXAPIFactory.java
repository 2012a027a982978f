// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry). There is no WeChat app here:
// getWXAppSupportAPI() is 0, and a pay request is answered at once, as WeChat would, by starting the app's
// <package>.wxapi.WXPayEntryActivity with the answer; the answer is unpaid (user cancel) unless test code sets payErrCode.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** The answer every pay request gets. Only test code may set it to BaseResp.ErrCode.ERR_OK. */
    public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra("_wxapi_baseresp_errcode", payErrCode);
            intent.putExtra("_wxapi_payresp_prepayid", ((PayReq) req).prepayId);
            intent.putExtra("_wxapi_payresp_extdata", ((PayReq) req).extData);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
            resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
            resp.extData = intent.getStringExtra("_wxapi_payresp_extdata");
            handler.onResp(resp);
            return true;
        }
    }
}
