/*
 * Runs three activities against the local Backend with user 7 stored as unpaid: the top-ad editor,
 * the bottom-ad pager and the red-packet popup. Each test builds one activity, acts through its
 * views or fields, and checks the latest toast, the result code, broadcast intents, or rows and
 * last requests recorded by the backend. The backend is started for each test and stopped after
 * it; offline tests stop it before building the activity.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native screens outside accounting: the top-ad editor, the bottom-ad picker, the red-packet popup. */
@RunWith(RobolectricTestRunner.class)
public class NativeScreensTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // isPay is set to 0 so the screens behave as for an unpaid user.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").putInt("isPay", 0).commit();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void topAdShowsTheSavedOneAndSavesChanges() {
        EditTopAdActivity a = Robolectric.buildActivity(EditTopAdActivity.class).setup().get();
        EditText desc = a.findViewById(R.id.edt_desc);
        // The saved ad comes from a server reply, so its text is awaited.
        assertTrue(Wait.until(() -> "我的横幅广告".equals(desc.getText().toString()), 5000));
        assertTrue(((ToggleButton) a.findViewById(R.id.top_toggle)).isChecked());
        desc.setText("新品上架");
        ((EditText) a.findViewById(R.id.edt_link)).setText("https://h5.m.vendor.example/new/");
        a.findViewById(R.id.save_ad).performClick();
        assertTrue(Wait.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A successful save sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The backend's first top_ad row is the one the save overwrote.
        Map<String, Object> ad = backend.table("top_ad").get(0);
        assertEquals("新品上架", ad.get("ad_desc"));
        assertEquals("https://h5.m.vendor.example/new/", ad.get("ad_url"));
        // switching the ad on with no text is refused
        desc.setText("");
        ToggleButton toggle = a.findViewById(R.id.top_toggle);
        // Switching off and then on makes the check listener see a turn-on; with empty text it
        // refuses with a toast and leaves the toggle off.
        toggle.setChecked(false);
        toggle.setChecked(true);
        assertEquals("文本框不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
    }

    @Test
    public void bottomAdPickerStartsAtTheChosenAdAndSavesIt() {
        // The adID extra names the ad the pager starts at and that a plain save keeps.
        Intent intent = new Intent(app, KSYEditUserAdActivity.class).putExtra("adID", "12");
        KSYEditUserAdActivity a = Robolectric.buildActivity(KSYEditUserAdActivity.class, intent).setup().get();
        // The pager's adapter is set only after the ads list arrives.
        assertTrue(Wait.until(() -> a.mPager != null && a.mPager.getAdapter() != null, 5000));
        assertTrue(a.mAdapter.getCount() >= 2);
        a.findViewById(R.id.btn_saveAd).performClick();
        // A short idle lets the save broadcast be delivered before it is looked for.
        Wait.idle(100);
        Intent saved = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.provider.userad.savead".equals(i.getAction())).findFirst().get();
        // The saved ad id travels in the "adid" extra of the savead broadcast.
        assertEquals("12", saved.getStringExtra("adid"));
    }

    @Test
    public void savingWhenTheAdsFailedToLoadSavesNothing() {
        Backend.stop(); // offline: the list never comes
        Intent intent = new Intent(app, KSYEditUserAdActivity.class).putExtra("adID", "12");
        KSYEditUserAdActivity a = Robolectric.buildActivity(KSYEditUserAdActivity.class, intent).setup().get();
        assertTrue(Wait.until(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
        a.findViewById(R.id.btn_saveAd).performClick();
        Wait.idle(100);
        // With no ads loaded, a save sends no savead broadcast at all.
        assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.provider.userad.savead".equals(i.getAction())));
    }

    @Test
    public void anAdTheUserAddsShowsInTheEditorAndSaves() {
        Intent intent = new Intent(app, KSYEditUserAdActivity.class).putExtra("adID", "11");
        KSYEditUserAdActivity a = Robolectric.buildActivity(KSYEditUserAdActivity.class, intent).setup().get();
        assertTrue(Wait.until(() -> a.mAdapter != null && a.mAdapter.getCount() == 3, 5000)); // user 7's two ads and the add page
        // Index 2 is the add page that follows user 7's two ads.
        a.mPager.setCurrentItem(2);
        Wait.idle(50);
        a.findViewById(R.id.id6_imagebutton).performClick(); // a marquee ad
        // Choosing an ad type inserts a new page, growing the adapter from 3 to 4.
        assertTrue(Wait.until(() -> a.mAdapter.getCount() == 4, 5000));
        // The new ad is expected at index 2, ahead of the add page, so its description field is
        // reached through getItem(2).
        a.mPager.setCurrentItem(2);
        Wait.idle(50);
        ((EditText) a.mAdapter.getItem(2).getView().findViewById(R.id.edt_desc)).setText("周末特价");
        a.findViewById(R.id.btn_saveAd).performClick();
        // A successful save both toasts and finishes the editor.
        assertTrue(Wait.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing(), 5000));
        // The newest row is last in the user_ads table.
        Map<String, Object> ad = backend.table("user_ads").get(backend.table("user_ads").size() - 1);
        assertEquals("7", ad.get("uid"));
        assertEquals("周末特价", ad.get("description"));
        // The follow-up model request refers to the new ad by the id the server gave it.
        assertEquals(String.valueOf(ad.get("advertising_id")), backend.last("/api/model/up/").param("ad_id"));
    }

    @Test
    public void redPacketPopupCountsItsShowsAndAsksForTheReward() {
        PermisssiondigActivity a = Robolectric.buildActivity(PermisssiondigActivity.class).setup().get();
        // After one showing, the isFirstw counter in the isFirstPermission prefs file is expected
        // to read 2.
        assertEquals(2, app.getSharedPreferences("isFirstPermission", Context.MODE_PRIVATE).getInt("isFirstw", 0));
        // Tapping OK toasts the instruction, finishes the popup and asks the server for the reward
        // for user 7.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("请在系统设置的“通知管理”中设置允许，即可领1元红包", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(Wait.until(() -> backend.last("/api/push/reward/") != null, 5000));
        assertEquals("7", backend.last("/api/push/reward/").param("uid"));
    }
}
