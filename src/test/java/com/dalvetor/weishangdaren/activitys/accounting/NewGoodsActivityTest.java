/*
 * Drives NewGoodsActivity under Robolectric against a fresh Backend to check creating, validating
 * and deleting a product. Tests fill fields directly through type and press tv_right to save. They
 * then either wait for the activity to finish and read the saved goods row and request parameters,
 * or check the toast and that no /api/commodity/modify/ call was recorded. The delete test opens
 * the screen with an existing product in serial plus islist, as the goods list does, and confirms
 * through the latest AlertDialog.
 */
package com.dalvetor.weishangdaren.activitys.accounting;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewGoodsActivityTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // userId must be stored before the activity is built in each test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").commit();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Sets text straight into the view, so no input method or key events are involved.
     */
    private static void type(NewGoodsActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private boolean broadcastSent(String action) {
        // Searches every broadcast the application sent during the test for one with this action.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void newProductIsSavedWithThePickedUnit() {
        NewGoodsActivity a = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        // A new product has nothing to delete, so the delete control starts hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_delect).getVisibility());
        type(a, R.id.et_name, "洗面奶");
        // Opening the unit picker and confirming without scrolling takes the picker's starting
        // entry, 个.
        a.findViewById(R.id.tv_unit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pick_layout).getVisibility());
        a.findViewById(R.id.comfirm).performClick();
        assertEquals("个", ((TextView) a.findViewById(R.id.tv_unit)).getText().toString());
        type(a, R.id.tv_price, "29.9");
        type(a, R.id.tv_price1, "25");
        a.findViewById(R.id.tv_right).performClick();
        // Saving is asynchronous; the activity finishing shows the request completed.
        assertTrue(Wait.until(a::isFinishing, 5000));
        assertEquals("创建成功，您可在线发货下单或进行账款记录", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcastSent("Update_goodsFragment"));
        // The two seeded goods occupy entries 0 and 1, so the new product is entry 2.
        Map<String, Object> saved = backend.table("goods").get(2);
        assertEquals("洗面奶", saved.get("name"));
        assertEquals("个", saved.get("unit"));
        // The price is stored as the double 29.9, not as the string typed.
        assertEquals(29.9, saved.get("price"));
        assertEquals("0", saved.get("cost"));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        NewGoodsActivity a = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        // Only the name is filled, with no unit or price, so the save is refused before any
        // request.
        type(a, R.id.et_name, "洗面奶");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("内容不能空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(backend.last("/api/commodity/modify/"));
    }

    @Test
    public void aPriceThatIsNoNumberIsRefusedWithoutARequest() {
        NewGoodsActivity a = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        type(a, R.id.et_name, "洗面奶");
        // Confirming the unit leaves the price as the only bad field, so the toast names the price
        // format.
        a.findViewById(R.id.comfirm).performClick();
        type(a, R.id.tv_price, ".");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("价格格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(backend.last("/api/commodity/modify/"));
    }

    @Test
    public void aPriceIsRoundedFromTheDigitsTyped() {
        NewGoodsActivity a = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        type(a, R.id.et_name, "洗面奶");
        a.findViewById(R.id.comfirm).performClick();
        // As a double, 1.005 lies just under 1.005, so rounding the parsed double to two places
        // would give 1.00. The expected 1.01 means the rounding works on the typed decimal digits.
        type(a, R.id.tv_price, "1.005");
        a.findViewById(R.id.tv_right).performClick();
        assertTrue(Wait.until(a::isFinishing, 5000));
        assertEquals("1.01", backend.last("/api/commodity/modify/").param("price"));
    }

    @Test
    public void aListedProductIsShownAndCanBeDeleted() {
        // Round-trips the seeded 口红 row through JSON to get the same GoodsBean.Data the goods list
        // passes in serial.
        GoodsBean.Data lipstick = new Gson().fromJson(new Gson().toJson(backend.table("goods").get(1)), GoodsBean.Data.class);
        Intent intent = new Intent(app, NewGoodsActivity.class).putExtra("serial", lipstick).putExtra("islist", true);
        NewGoodsActivity a = Robolectric.buildActivity(NewGoodsActivity.class, intent).setup().get();
        assertEquals("口红", ((TextView) a.findViewById(R.id.et_name)).getText().toString());
        // The price is shown in its double form, 99.0.
        assertEquals("99.0", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
        a.findViewById(R.id.tv_delect).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion goes ahead only after the positive button of the confirmation dialog is
        // pressed.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(a::isFinishing, 5000));
        assertEquals("删除商品成功", ShadowToast.getTextOfLatestToast());
        assertEquals("c2", backend.last("/api/commodity/del/").param("commodity"));
        // Two seeded goods minus the deleted c2 leave one.
        assertEquals(1, backend.table("goods").size());
    }
}
