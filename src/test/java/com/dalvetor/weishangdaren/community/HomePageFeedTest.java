package com.dalvetor.weishangdaren.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomePageActivity as a community feed: posts, load more, praise, comment, delete. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFeedTest {
    private Backend backend;

    @Before
    public void setUp() {
        Backend.stop(); // fresh seed records for each case
        backend = Backend.start();
        login("42", "阿明");
    }

    static void login(String uid, String name) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", uid).putString("userName", name)
                .putString("portrait", "https://img.p4.example/head/" + uid + ".png").putString("entry_id", "1001").commit();
        MainActivity.isLogin = true;
    }

    /**
     * Opens HomePageActivity and lets the entry/info answer in before the feed's first load (due 1 s later on the
     * looper's clock), as it does on a fast network: the looper runs without its clock moving until the header is in.
     */
    static HomePageActivity open(Intent intent) {
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        long end = System.currentTimeMillis() + 8000;
        while (!sp.contains("introduce") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return a;
    }

    static HomePageActivity open() {
        return open(new Intent());
    }

    /** the feed's rows (the list holds the header first) */
    static BaseAdapter rows(Activity a) {
        ListAdapter la = ((ListView) a.findViewById(R.id.listview)).getAdapter();
        return la instanceof HeaderViewListAdapter ? (BaseAdapter) ((HeaderViewListAdapter) la).getWrappedAdapter() : (BaseAdapter) la;
    }

    static View row(Activity a, int i) {
        return rows(a).getView(i, null, (ListView) a.findViewById(R.id.listview));
    }

    static boolean shows(Activity a, int n) {
        return rows(a) != null && rows(a).getCount() == n;
    }

    static Map<String, Object> post(Backend b, String msgId) {
        for (Map<String, Object> p : b.table("p4_posts")) {
            if (msgId.equals(p.get("msg_id"))) {
                return p;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> of(Map<String, Object> post, String key) {
        return (List<Map<String, Object>>) post.getOrDefault(key, List.of());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void praiseAndCommentAPostAreKept() {
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        View voice = row(a, 1); // 阿华's voice post, no praise yet
        voice.findViewById(R.id.btn_good).performClick();
        assertTrue(Wait.until(() -> of(post(backend, "502"), "praises").size() == 1, 5000));
        assertEquals(42, ((Number) of(post(backend, "502"), "praises").get(0).get("uid")).intValue());
        assertTrue(Wait.until(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));

        voice.findViewById(R.id.btn_comment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.editTextBodyLl).getVisibility());
        a.findViewById(R.id.sendIv).performClick(); // nothing typed: not sent
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.circleEt)).setText("真好听");
        a.findViewById(R.id.sendIv).performClick();
        assertTrue(Wait.until(() -> of(post(backend, "502"), "comments").size() == 1, 5000));
        assertEquals("真好听", of(post(backend, "502"), "comments").get(0).get("content"));
        assertTrue(Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void ownerDeletesAPostAfterConfirming() {
        login("7", "小美");
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        View first = row(a, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_own).getVisibility());
        first.findViewById(R.id.delete_own).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> post(backend, "501") == null, 5000));
        assertTrue(Wait.until(() -> shows(a, 5), 5000));
    }

    @Test
    public void aFailedPraiseSaysSoAndTheFeedStaysEmptyOffline() {
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        View voice = row(a, 1);
        Backend.stop();
        try {
            voice.findViewById(R.id.btn_good).performClick();
            assertTrue(Wait.until(() -> "网络请求失败！".equals(ShadowToast.getTextOfLatestToast()), 8000));
            HomePageActivity offline = Robolectric.buildActivity(HomePageActivity.class, new Intent()
                    .putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", "9")).setup().get();
            assertTrue(Wait.until(() -> shows(offline, 0), 5000));
        } finally {
            backend = Backend.start();
        }
        assertTrue(of(post(backend, "502"), "praises").isEmpty());
    }
}
