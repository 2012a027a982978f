/*
 * Robolectric tests of Tracking_Logistics_Activity, opened with bill "B1001". Text typed or
 * scanned into et_code triggers a courier lookup at /express/number/company/, whose answer fills
 * et_company. The track button then posts the tracking with the courier's code, saves traces,
 * opens the detail page and broadcasts a change. Ending the save sets the static isfresh flag,
 * which setUp clears because statics outlive a single test.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.scancode.MipcaActivityCapture;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingLogisticsActivityTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The screen needs both a user id and a mobile number in the default preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").putString("mobile", "13800000000").commit();
        // The first test waits for this flag to turn true, so a value left over from an earlier
        // test would pass it too early.
        Tracking_Logistics_Activity.isfresh = false;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private Tracking_Logistics_Activity open() {
        // The "bill" extra is the order that the tracking call and the detail URL both carry.
        Intent intent = new Intent(app, Tracking_Logistics_Activity.class).putExtra("bill", "B1001");
        return Robolectric.buildActivity(Tracking_Logistics_Activity.class, intent).setup().get();
    }

    /**
     * et_company is read through TextView, which covers an EditText as well.
     */
    private static String company(Activity a) {
        return ((TextView) a.findViewById(R.id.et_company)).getText().toString();
    }

    @Test
    public void aTypedNumberFindsItsCourierAndTheTrackingIsSaved() {
        Tracking_Logistics_Activity a = open();
        ((EditText) a.findViewById(R.id.et_code)).setText("7500002");
        // Setting the text fires the field's watcher, and the backend's default lookup answers
        // this number with the courier that is awaited.
        assertTrue(Wait.until(() -> "中通快递".equals(company(a)), 5000));
        assertEquals("7500002", backend.last("/express/number/company/").param("expressNum"));
        a.findViewById(R.id.btn_track).performClick();
        // isfresh turns true only at the end of the tracking save, so the checks below see its
        // finished effects.
        assertTrue(Wait.until(() -> Tracking_Logistics_Activity.isfresh, 5000));
        Backend.Call call = backend.last("/app/express/tracking/");
        assertEquals("B1001", call.param("bill"));
        // exp_code is the ShipperCode from the lookup, not the displayed name.
        assertEquals("ZTO", call.param("exp_code"));
        // The backend's accounting_orders table records the traces the tracking call saved.
        assertEquals("中通快递 7500002 已揽收", backend.table("accounting_orders").get(0).get("traces"));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page URL carries the bill number as a query parameter.
        assertEquals("https://h5.courier-app.example/kanhuo/order/detail/?vl=1&bill=B1001", detail.getStringExtra("posturl"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "orderFragment_ChangdeOver".equals(i.getAction())));
    }

    @Test
    public void aNumberNoCourierKnowsLeavesTheCompanyEmpty() {
        // An empty data list means no courier matches the number.
        backend.on("api.courier-app.example/express/number/company/", call -> Backend.obj("status", 200, "data", java.util.List.of()));
        Tracking_Logistics_Activity a = open();
        ((EditText) a.findViewById(R.id.et_code)).setText("123");
        assertTrue(Wait.until(() -> backend.last("/express/number/company/") != null, 5000));
        // The lookup's reply is applied after the request is recorded, so the short idle lets it
        // land before the picker is used.
        Wait.idle(300);
        a.findViewById(R.id.rl_company).performClick();
        // Opening the company picker and confirming with no entry chosen leaves the field empty.
        a.findViewById(R.id.comfirm).performClick();
        assertEquals("", company(a));
    }

    @Test
    public void aLateReplyForAnEarlierNumberLeavesTheCourierOfTheNumberTyped() {
        // Replies arrive out of order: the lookup for the partial "SF" sleeps 1.5 s, while the
        // full number answers at once with a different courier.
        backend.on("api.courier-app.example/express/number/company/", call -> {
            if ("SF".equals(call.param("expressNum"))) {
                Thread.sleep(1500); // the reply for the first keys comes last
                return Backend.obj("status", 200, "data", java.util.List.of(Backend.obj("ShipperName", "中通快递", "ShipperCode", "ZTO")));
            }
            return Backend.obj("status", 200, "data", java.util.List.of(Backend.obj("ShipperName", "顺丰速运", "ShipperCode", "SF")));
        });
        Tracking_Logistics_Activity a = open();
        EditText code = a.findViewById(R.id.et_code);
        code.setText("SF");
        // Each setText starts its own lookup, so two requests are in flight.
        code.setText("SF1234567890");
        assertTrue(Wait.until(() -> "顺丰速运".equals(company(a)), 5000));
        // Idling 2.5 s outlasts the 1.5 s delay, so the stale reply has arrived by now and must
        // not have replaced the courier.
        Wait.idle(2500);
        assertEquals("顺丰速运", company(a));
    }

    @Test
    public void aScannedNumberFillsTheField() {
        Tracking_Logistics_Activity a = open();
        // The scan view starts the scanner for a result under the SCAN request code.
        a.findViewById(R.id.tv_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(Tracking_Logistics_Activity.SCAN, scan.requestCode);
        // The scanner's reply carries the number in the "result" extra.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "SF1234567890"));
        assertEquals("SF1234567890", ((EditText) a.findViewById(R.id.et_code)).getText().toString());
        // the field's own watcher looks the number up
        assertTrue(Wait.until(() -> "顺丰速运".equals(company(a)), 5000));
    }
}
