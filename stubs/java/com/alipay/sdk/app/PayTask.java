// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No Alipay client exists here:
// every payment answers unpaid (resultStatus 6001, cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return UNPAID;
    }

    public String getVersion() {
        return "stand-in";
    }
}
