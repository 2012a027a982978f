// Stand-in for the Alipay SDK's result holder used by H5AuthActivity (com.alipay.sdk.app.p):
// the field a keeps the last auth result as "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.app;

public class p {
    public static String a;

    /** cancelled by the user */
    public static String a() {
        q status = q.a(q.CANCELED.a());
        return a(status.a(), status.b(), "");
    }

    public static String a(int resultStatus, String memo, String result) {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /** parameter error */
    public static String b() {
        q status = q.a(q.PARAMS_ERROR.a());
        return a(status.a(), status.b(), "");
    }
}
