// Stand-in for the Alipay SDK's statistics recorder (com.alipay.sdk.app.statistic.a): logs the event.
package com.alipay.sdk.app.statistic;

import android.util.Log;

public class a {
    public static void a(String type, String name, String value) {
        Log.i("AlipayStatistic", type + " " + name + " " + value);
    }
}
