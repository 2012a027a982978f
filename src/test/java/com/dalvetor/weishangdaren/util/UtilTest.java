/*
 * Gathers tests of small static helpers in the util package, each on a fresh BaseActivity under
 * Robolectric where a context is needed. The dialog tests drive AlertdiagUtil through the latest
 * AlertDialog and its EditText, and idle the main looper after each click so posted work runs
 * before the checks. The remaining tests cover the clipboard text, DateUtils.isInDates, ACache
 * expiry, Common.exit clearing the login, and the click-count request reaching the test backend.
 */
package com.dalvetor.weishangdaren.util;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.common.BaseActivity;

import backend.Backend;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void alertDiagWritesTheTextOnOkAndKeepsItOnCancel() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TextView name = new TextView(activity);
        name.setText("张三");
        final boolean[] completed = {false};
        // monAlertDiagListener is a static field, so the value set here stays until the next test
        // replaces it. The one-element array lets the lambda record that the callback ran.
        AlertdiagUtil.monAlertDiagListener = () -> completed[0] = true;

        AlertdiagUtil.showAlertdiag(activity, name, "修改名称");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("李四");
        // This button must leave both the TextView and the callback flag untouched, whatever was
        // typed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "取消"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", name.getText().toString());
        assertFalse(completed[0]);

        AlertdiagUtil.showAlertdiag(activity, name, "修改名称");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        input = (EditText) shadowOf(dialog).getView();
        // The TextView receives only the first 20 characters: 22 go in and 20 come out.
        input.setText("李四李四李四李四李四李四李四李四李四李四李四"); // 22 characters: cut to 20
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "确定"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李四李四李四李四李四李四李四李四李四李四", name.getText().toString());
        assertTrue(completed[0]);
    }

    @Test
    public void alertDiagOkWorksWithoutAListener() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TextView name = new TextView(activity);
        // Clears the static listener so the confirm path runs with none set. It must still update
        // the text and dismiss the dialog.
        AlertdiagUtil.monAlertDiagListener = null;
        AlertdiagUtil.showAlertdiag(activity, name, "修改名称");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("李四");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "确定"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李四", name.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clipBoardGetsTitleDescriptionAndLink() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ClipBoradUtil.setInfo(activity, "标题", "描述", "https://h5.m.vendor-cloud.example/a/1");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The three parts are joined with no separator, in the order title, description, link.
        assertEquals("标题描述https://h5.m.vendor-cloud.example/a/1", cm.getText().toString());
    }

    @Test
    public void isInDatesComparesTheTimeOfDay() {
        // The dates are months apart yet the first case holds, so only the time of day counts:
        // 12:30 lies in 12:00–13:00 and 14:30 does not.
        assertTrue(DateUtils.isInDates("2017-05-01 12:30:00", "2017-01-01 12:00:00", "2017-01-01 13:00:00"));
        assertFalse(DateUtils.isInDates("2017-05-01 14:30:00", "2017-01-01 12:00:00", "2017-01-01 13:00:00"));
    }

    @Test
    public void isInDatesHoldsWithinOneHour() {
        // Both ends fall within hour 12, so the check works at minute level too: 12:30 is inside
        // 12:00–12:45 and 12:50 is past the end.
        assertTrue(DateUtils.isInDates("2017-05-01 12:30:00", "2017-01-01 12:00:00", "2017-01-01 12:45:00"));
        assertFalse(DateUtils.isInDates("2017-05-01 12:50:00", "2017-01-01 12:00:00", "2017-01-01 12:45:00"));
    }

    @Test
    public void cacheKeepsValuesOnDiskUntilTheyExpire() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ACache cache = ACache.get(activity);
        cache.put("bottomAdList", new JSONArray("[{\"title\":\"广告\"}]"));
        // The third argument is a lifetime in seconds, so this entry expires after 1 s while the
        // array has none.
        cache.put("TopAdList", new JSONObject("{\"ad_id\":7}"), 1);
        assertEquals("广告", ACache.get(activity).getAsJSONArray("bottomAdList").getJSONObject(0).getString("title"));
        assertEquals(7, ACache.get(activity).getAsJSONObject("TopAdList").getInt("ad_id"));
        // Sleeps just past the 1 s lifetime, so the timed entry reads as null while the array
        // stays until removed.
        Thread.sleep(1100);
        assertNull(cache.getAsJSONObject("TopAdList"));
        cache.remove("bottomAdList");
        assertNull(cache.getAsJSONArray("bottomAdList"));
    }

    @Test
    public void exitClearsTheLoginAndStartsTheAppAgain() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        sp.edit().putString("userId", "101").putString("cookie", "[]").commit();
        Common.exit(activity, activity);
        // Logging out writes userId back as "0" rather than removing it, while cookie is removed
        // altogether.
        assertEquals("0", sp.getString("userId", ""));
        assertFalse(sp.contains("cookie"));
        assertTrue(activity.isFinishing());
        assertEquals("com.dalvetor.weishangdaren.activitys.SplashActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickCountIsSentWithTheButtonType() {
        Backend backend = Backend.start();
        HttpUtil.sendClickCount(7);
        // The count is sent in the background, so the test polls for the request before reading
        // its parameters. type carries 7 as text and mark is expected to be weishangdaren.
        assertTrue(Wait.until(() -> backend.last("/api/click/count/") != null, 5000));
        assertEquals("7", backend.last("/api/click/count/").param("type"));
        assertEquals("weishangdaren", backend.last("/api/click/count/").param("mark"));
    }
}
