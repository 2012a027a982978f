/*
 * Drives WxPay against the Backend and reads the pay result from the broadcast that
 * WXPayEntryActivity sends. pay() hosts a bare Activity and calls wxPay(), which fetches pay
 * parameters from the server asynchronously. It waits until an activity start is recorded and
 * checks that the start targets WXPayEntryActivity. It then builds that activity from the recorded
 * intent and returns the "status" extra of the newest broadcast. The answer depends on the static
 * WXAPIFactory.payErrCode, so the @After method sets it back to user-cancel and an ERR_OK set by
 * one test cannot leak into the next.
 */
package com.dalvetor.weishangdaren.wxPay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat pay: the app asks its server for pay parameters, WeChat answers through wxapi.WXPayEntryActivity,
 *  which tells the waiting screens by the broadcast android.wx.pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class WxPayTest {
    private Backend backend;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        backend = Backend.start();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // These preferences are what WxPay sends: wx_price becomes the "money" parameter checked
        // in the first test, and wx_pay_type comes back as the broadcast's "type" extra.
        sp.edit().putString("userId", "42").putString("wx_price", "9.9").putString("wx_subject", "红包")
                .putString("wx_body", "发红包").putString("wx_pay_type", "20").commit();
    }

    @After
    public void unpaid() {
        // The field is static and outlives the test, so it is reset here even when a test fails
        // before resetting it itself.
        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    }

    private String pay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new WxPay(host).wxPay();
        // The start happens only after the server answers, so peeking right away would see
        // nothing.
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 5000));
        Intent answer = shadowOf(host).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup() runs the entry activity's lifecycle, which is where it handles the answer and
        // sends the android.wx.pay broadcast.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The application keeps every broadcast of the run, so the newest one is taken; a second
        // pay() in the same test would otherwise read the first result.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("android.wx.pay", result.getAction());
        assertEquals("20", result.getStringExtra("type"));
        return result.getStringExtra("status");
    }

    @Test
    public void theStandInAnswersUnpaidUnlessATestSaysPaid() {
        assertEquals("cancel", pay());
        assertEquals("9.9", backend.last("/api/get/app_pay_paras/").param("money"));
        // From here on the answer is a success, so the second pay() in the same test reports
        // "success".
        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK;
        assertEquals("success", pay());
    }

    @Test
    public void aRefusedOrderShowsTheServersMessage() {
        // An empty price makes the server refuse the order, and its message is expected as a
        // toast.
        sp.edit().putString("wx_price", "").commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new WxPay(host).wxPay();
        assertTrue(Wait.until(() -> "金额不能为空".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refusal comes from the server, so the request is still sent.
        assertNotNull(backend.last("/api/get/app_pay_paras/"));
    }
}
