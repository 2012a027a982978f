/*
 * Drives AccountActivity under Robolectric against a local Backend that is started before each
 * test and stopped after it, covering the orders tab, the goods tab and the shipping flow. Each
 * test builds the activity and waits through list until the ListView it needs holds the expected
 * number of rows. It then clicks views and checks the row views, the next started Intent, or what
 * backend.last and backend.table recorded. Because tvCenter, tvRight and IsChange are static on
 * AccountActivity and FragmentFactory caches fragments statically, setUp resets that state so one
 * test's fragments and flags do not reach the next.
 */
package com.dalvetor.weishangdaren.activitys.accounting;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.Tracking_Logistics_Activity;
import com.dalvetor.weishangdaren.activitys.accounting.account_fragment.FragmentFactory;
import com.dalvetor.weishangdaren.activitys.accounting.bean.GoodsBean;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // userId 7 is stored in the default preferences before any activity is built in the test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").commit();
        // FragmentFactory keeps its fragments in a static map, which outlives one test's activity
        Field saved = FragmentFactory.class.getDeclaredField("savedFragment");
        // The field is private, so reflection has to open it; it is static, so get below is passed
        // null instead of an instance.
        saved.setAccessible(true);
        ((Map<?, ?>) saved.get(null)).clear();
        // IsChange is static, so a value left by an earlier test would otherwise carry over.
        AccountActivity.IsChange = false;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Waits, bounded by 8000, until the ListView with this id exists, has an adapter, and that
     * adapter reports exactly rows items. The view is null until its fragment is attached and the
     * count only matches once the loaded data is in, so checking all three avoids reading a
     * half-loaded list. The view is looked up again for the return because the lambda's local is
     * out of scope.
     */
    private static ListView list(AccountActivity a, int id, int rows) {
        assertTrue(Wait.until(() -> {
            ListView lv = a.findViewById(id);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == rows;
        }, 8000));
        return a.findViewById(id);
    }

    /**
     * Builds a fresh row view for position by passing no recycled view to getView, so it does not
     * depend on which rows the ListView has laid out; clicks on it still go through whatever
     * listeners the adapter binds.
     */
    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void ordersTabListsTheDayAndItsOrdersAndSavesAnAmount() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("订单", AccountActivity.tvCenter.getText().toString());
        assertEquals("发货下单", AccountActivity.tvRight.getText().toString());
        // The three rows are one day header followed by that day's two orders, as the 2单 in row
        // 0's text states.
        ListView lv = list(a, R.id.lv_orderList, 3);
        // Only the first page is requested when the tab opens.
        assertEquals("1", backend.last("/api/billing/list/").param("page"));
        assertEquals("2单 收入124.0", ((TextView) row(lv, 0).findViewById(R.id.tv_msg)).getText().toString());
        // Row 1 is the first order, bill B1001, and its saved statement is read back from entry 0
        // of accounting_orders.
        View first = row(lv, 1);
        assertEquals("王五", ((TextView) first.findViewById(R.id.tv_orderName)).getText().toString());
        assertEquals("139-0000-0000", ((TextView) first.findViewById(R.id.tv_orderNumber)).getText().toString());
        assertEquals("暂无物流信息", ((TextView) first.findViewById(R.id.tv_logistics)).getText().toString());
        assertEquals("中通快递 7500001 已揽收", ((TextView) row(lv, 2).findViewById(R.id.tv_logistics)).getText().toString());
        // cost: the keyboard bar takes the amount and the order's statement is saved
        first.findViewById(R.id.btn1).performClick();
        ((EditText) a.findViewById(R.id.circleEt)).setText("35");
        a.findViewById(R.id.sendIv).performClick();
        // The save is asynchronous, so the test waits for the statement call to be recorded before
        // reading its parameters.
        assertTrue(Wait.until(() -> backend.last("/api/billing/statement/") != null, 5000));
        Backend.Call call = backend.last("/api/billing/statement/");
        assertEquals("B1001", call.param("bill"));
        // The amount typed as 35 is sent as the double 35.0.
        assertEquals("35.0", call.param("cost"));
        assertEquals("73.0", String.valueOf(backend.table("accounting_orders").get(0).get("income")));
        // track: the order's bill goes to the tracking screen
        first.findViewById(R.id.ll_trackkuaidi).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Tracking_Logistics_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("B1001", next.getStringExtra("bill"));
    }

    @Test
    public void goodsTabListsTheProductsAndOpensOneToEdit() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        a.findViewById(R.id.llgoods).performClick();
        // Switching tabs swaps fragments, so pending work is allowed to run briefly before the
        // header text is read.
        Wait.idle(100);
        assertEquals("新商品", AccountActivity.tvRight.getText().toString());
        ListView lv = list(a, R.id.lvlist_goods, 2);
        assertEquals("口红", ((TextView) row(lv, 1).findViewById(R.id.tv_name)).getText().toString());
        // Row 0 is 面膜 and row 1 is 口红, the two seeded goods in table order.
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("面膜", ((GoodsBean.Data) next.getSerializableExtra("serial")).name);
        // The edit path passes the product under serial with islist true; the header button
        // clicked below opens the same activity for a new product.
        assertTrue(next.getBooleanExtra("islist", false));
        AccountActivity.tvRight.performClick();
        assertEquals(NewGoodsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shippingPicksProductsThenFillsTheOrder() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Waiting for the orders list first means the tab has finished loading before the header
        // button switches to picking goods.
        list(a, R.id.lv_orderList, 3);
        AccountActivity.tvRight.performClick();
        Wait.idle(100);
        assertEquals("下一步", AccountActivity.tvRight.getText().toString());
        ListView lv = list(a, R.id.lvlist_goods, 2);
        // With nothing picked, 下一步 only shows a toast and starts no activity.
        AccountActivity.tvRight.performClick();
        assertEquals("至少选取一个商品", ShadowToast.getTextOfLatestToast());
        // Clicking both rows selects both products, so data_key below carries a list of two.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        AccountActivity.tvRight.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((List<?>) next.getSerializableExtra("data_key")).size());
        // the order screen's "orderFragment_ChangdeOver" brings the orders tab back
        a.sendBroadcast(new Intent("orderFragment_ChangdeOver"));
        Wait.idle(100);
        assertEquals("订单", AccountActivity.tvCenter.getText().toString());
    }

    @Test
    public void anAmountThatIsNoNumberSavesNothing() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ListView lv = list(a, R.id.lv_orderList, 3);
        row(lv, 1).findViewById(R.id.btn1).performClick();
        ((EditText) a.findViewById(R.id.circleEt)).setText(".");
        a.findViewById(R.id.sendIv).performClick();
        // The short idle gives any request the chance to be recorded before its absence is
        // asserted.
        Wait.idle(100);
        assertNull(backend.last("/api/billing/statement/"));
    }
}
