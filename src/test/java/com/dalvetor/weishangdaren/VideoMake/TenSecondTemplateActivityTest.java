/*
 * Checks TenSecondTemplateActivity for a logged-in, unpaid user (isLogin true, isPay 0, user id
 * 5). Tapping a free template in the first group starts TenSecondVideoActivity with that
 * template's id and GIF path and reports a read. Tapping a VIP-marked one shows a PayDialog and
 * starts nothing. firstGroup waits for both group rows and the first row's two cards, so both
 * tests address the same cards by index.
 */
package com.dalvetor.weishangdaren.VideoMake;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TenSecondTemplateActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // MainActivity.isLogin is static and shared by every test in the same JVM, which is why
        // tearDown puts it back to false.
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "5").putInt("isPay", 0).commit();
    }

    @After
    public void tearDown() {
        MainActivity.isLogin = false;
    }

    /** The templates of the first group (a row with a horizontal list). */
    private RecyclerView firstGroup(TenSecondTemplateActivity a) {
        ListView groups = a.findViewById(R.id.lv_list);
        // Rows exist only once the ListView has laid them out; a child count of 2 means both group
        // rows are bound, so getChildAt(0) is the first group.
        assertTrue(Wait.until(() -> groups.getAdapter() != null && groups.getChildCount() == 2, 5000));
        View row = groups.getChildAt(0);
        assertEquals("节日祝福", ((TextView) row.findViewById(R.id.tv_itemTitle)).getText().toString());
        RecyclerView templates = row.findViewById(R.id.rv_recycler);
        // The inner RecyclerView binds its cards on a later pass, hence a second wait for both of
        // them.
        assertTrue(Wait.until(() -> templates.getChildCount() == 2, 3000));
        return templates;
    }

    @Test
    public void aFreeTemplateOpensTheRecorderWithItsGif() {
        TenSecondTemplateActivity a = Robolectric.buildActivity(TenSecondTemplateActivity.class).setup().get();
        RecyclerView templates = firstGroup(a);
        // A hidden VIP mark identifies card 0 as free; card 1, used by the other test, carries the
        // mark.
        assertEquals(View.GONE, templates.getChildAt(0).findViewById(R.id.img_vipMark).getVisibility());
        templates.getChildAt(0).findViewById(R.id.img_Template).performClick();
        ShadowActivity sa = shadowOf(a);
        assertTrue(Wait.until(() -> sa.peekNextStartedActivity() != null, 5000));
        Intent rec = sa.getNextStartedActivity();
        assertEquals(TenSecondVideoActivity.class.getName(), rec.getComponent().getClassName());
        assertEquals("11", rec.getStringExtra("template_id"));
        // The template path is checked only by its .gif suffix, not by a full location.
        assertTrue(rec.getStringExtra("template").endsWith(".gif"));
        assertTrue(Wait.until(() -> backend.last("/api/train/video/add/read/num/") != null, 3000));
        assertEquals("11", backend.last("/api/train/video/add/read/num/").param("temp_id"));
    }

    @Test
    public void aVipTemplateAsksAnUnpaidUserToPay() {
        TenSecondTemplateActivity a = Robolectric.buildActivity(TenSecondTemplateActivity.class).setup().get();
        RecyclerView templates = firstGroup(a);
        assertEquals(View.VISIBLE, templates.getChildAt(1).findViewById(R.id.img_vipMark).getVisibility());
        templates.getChildAt(1).findViewById(R.id.img_Template).performClick();
        // The dialog is asserted right after the click with no wait, so it must be shown
        // synchronously; the 300 ms idle then gives any delayed start a chance to appear before
        // asserting that none happened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        Wait.idle(300);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
