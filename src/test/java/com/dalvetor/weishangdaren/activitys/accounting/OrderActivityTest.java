/*
 * Drives OrderActivity under Robolectric against a fresh Backend, with both seeded goods passed in
 * data_key as the goods tab's 下一步 does. Tests fill name and phone, press tv_right, wait for the
 * activity to finish and read the created order back from accounting_orders, where the new entry
 * is at index 0. A refused order is checked by its toast and the unchanged row count. Other tests
 * rebind the product list to check that a raised quantity survives, and drag the province wheel
 * with real touch events on a fixed-size screen.
 */
package com.dalvetor.weishangdaren.activitys.accounting;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.accounting.bean.GoodsBean;
import com.google.gson.Gson;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // mobile is stored alongside userId before the activity is built, and the static IsChange
        // is reset below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").putString("mobile", "13800000000").commit();
        AccountActivity.IsChange = false;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** the order form for both seeded products, as GoodsFragment's 下一步 opens it */
    private OrderActivity open() {
        Gson gson = new Gson();
        ArrayList<GoodsBean.Data> goods = new ArrayList<>();
        // Each seeded goods row becomes a GoodsBean.Data through JSON, keeping table order: 面膜,
        // then 口红.
        for (Map<String, Object> g : backend.table("goods")) {
            goods.add(gson.fromJson(gson.toJson(g), GoodsBean.Data.class));
        }
        Intent intent = new Intent(app, OrderActivity.class).putExtra("data_key", goods);
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    private static void type(OrderActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void aFilledOrderIsCreatedWithItsProducts() {
        OrderActivity a = open();
        assertEquals("填写用户", ((TextView) a.findViewById(R.id.tv_center)).getText().toString());
        type(a, R.id.et_Name, "孙七");
        // The phone is typed with spaces; the stored mobile below is 13812345678, so the spaces
        // are removed before sending.
        type(a, R.id.et_phone, "138 1234 5678");
        // the phone number's region fills province and city
        assertTrue(Wait.until(() -> "深圳".equals(((TextView) a.findViewById(R.id.tv_address_city)).getText().toString()), 5000));
        assertEquals("广东", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        type(a, R.id.et_detail_address, "福田路3号");
        a.findViewById(R.id.tv_right).performClick();
        assertTrue(Wait.until(a::isFinishing, 5000));
        assertEquals("创建成功，您可使用在线发货或账款记录。", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "orderFragment_ChangdeOver".equals(i.getAction())));
        // The new order is entry 0 of accounting_orders, ahead of the two seeded ones.
        Map<String, Object> order = backend.table("accounting_orders").get(0);
        assertEquals("孙七", order.get("name"));
        assertEquals("13812345678", order.get("mobile"));
        String commodity = String.valueOf(order.get("commodity"));
        // commodity holds the products as JSON text, so the check looks for each name in it
        // instead of parsing it.
        assertTrue(commodity, commodity.contains("\"name\":\"面膜\"") && commodity.contains("\"name\":\"口红\""));
    }

    @Test
    public void aRefusedOrderShowsTheServersMessageAndStays() {
        OrderActivity a = open();
        // Nothing is filled in, and the refusal comes back from the server as the toast text, so
        // the test waits for that toast.
        a.findViewById(R.id.tv_right).performClick();
        assertTrue(Wait.until(() -> "请填写收货人和手机号".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(a.isFinishing());
        // The two seeded orders are still the only ones.
        assertEquals(2, backend.table("accounting_orders").size());
    }

    @Test
    public void aRaisedQuantityStaysWhenTheListIsDrawnAgain() {
        OrderActivity a = open();
        ListView lv = a.findViewById(R.id.lv_zhanshi);
        // Raises the first product's quantity from 1 to 2.
        lv.getChildAt(0).findViewById(R.id.tv_add).performClick();
        // the rows are bound again, as when the keyboard resizes the list
        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        assertEquals("2", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        type(a, R.id.et_Name, "孙七");
        type(a, R.id.et_phone, "138 1234 5678");
        a.findViewById(R.id.tv_right).performClick();
        assertTrue(Wait.until(a::isFinishing, 5000));
        String commodity = String.valueOf(backend.table("accounting_orders").get(0).get("commodity"));
        // After the increase, the first product, c1, is sent with count 2 and a price of 118.00.
        assertTrue(commodity, commodity.contains("\"price\":\"118.00\"") && commodity.contains("\"count\":2,\"commodity\":\"c1\""));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDragOnTheProvinceWheelPicksAnotherProvince() {
        OrderActivity a = open();
        a.findViewById(R.id.ll_city).performClick();
        // Runs the posted work that shows the picker, so the wheel is laid out before its location
        // is read.
        ShadowLooper.idleMainLooper();
        ViewGroup wheel = a.findViewById(R.id.id_province);
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f;
        // The drag ends one row height above where it starts, which moves the wheel by one entry.
        float to = y - wheel.getChildAt(0).getHeight();
        View window = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The three events share one down time and are 50 apart: down at the wheel's centre, a
        // move halfway, then up at the end point. They go to the decor view so that normal touch
        // dispatch reaches the wheel.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + to) / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
        a.findViewById(R.id.comfirm).performClick();
        assertEquals("浙江省", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
    }
}
