/*
 * Runs the payment flow against the in-process Backend. AliPay asks the payment info endpoint for
 * an order, using the amount passed to get_alipay_account and the attach data from preferences.
 * When that payment does not complete, a failure toast appears and the WebView loads the page's
 * paySuccess callback.
 */
package com.dalvetor.weishangdaren.alipaySDK;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.common.BaseActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliPayTest {

    @Test
    public void theServerSignsTheOrderAndTheUnpaidAnswerTakesTheFailurePath() {
        Backend backend = Backend.start();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // An empty payment type and the attach JSON are read from default preferences; the JSON is
        // forwarded unchanged as the "extra" parameter.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("ali_pay_type", "").putString("ali_attach", "{\"obj_id\":\"9\"}").commit();
        WebView webView = new WebView(activity);
        new AliPay(activity, new View(activity), activity, webView).get_alipay_account("3");

        // The order request and the payment answer arrive asynchronously, so the toast is polled
        // for up to 10 seconds.
        assertTrue(Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("javascript:paySuccess(300)", shadowOf(webView).getLastLoadedUrl());
        // The argument "3" given to get_alipay_account travels as the "sell" parameter of the info
        // request.
        assertEquals("3", backend.last("/api/payment/info/").param("sell"));
        assertEquals("{\"obj_id\":\"9\"}", backend.last("/api/payment/info/").param("extra"));
    }
}
