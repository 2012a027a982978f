/*
 * Drives HomePageActivity under Robolectric against a local Backend that is restarted for each
 * test. Every test logs a user in through the default shared preferences, opens the feed, waits
 * for a given number of rows, acts on a row's views and then polls the backend's tables and
 * recorded requests until the change shows. setUp replaces HttpUtil's client thread pool with a
 * single-thread pool that counts open calls. tearDown waits for that count to reach zero while
 * idling the main looper, so no answer from one test reaches the next. The static helpers here are
 * reused by the other community tests.
 */
package com.dalvetor.weishangdaren.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomePageActivity as a community feed: posts, load more, praise, comment, delete. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFeedTest {
    private Backend backend;
    /**
     * Count of HttpUtil calls queued or running, from oneAtATime; settle drains it after each
     * test.
     */
    private AtomicInteger calls;

    @Before
    public void setUp() throws Exception {
        Backend.stop(); // fresh seed records for each case
        backend = Backend.start();
        login("42", "阿明");
        // Installed after the backend is up and before any activity opens, so every request a test
        // makes goes through the counting pool.
        calls = oneAtATime();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a failing case still has its open calls drained before
        // the next setUp stops the backend.
        settle(calls);
    }

    /**
     * Makes HttpUtil's one client send its calls one at a time, and counts those not yet ended. Its loopj 1.4.8 keeps
     * one HttpContext for all its threads, so calls made at once can go out with each other's Host header, and the
     * stand-in answers by Host.
     */
    public static AtomicInteger oneAtATime() throws ReflectiveOperationException {
        // Shared by both overrides. execute raises it when a call is handed to the pool and
        // afterExecute lowers it when that call's run ends, so it holds calls queued plus running.
        AtomicInteger open = new AtomicInteger();
        // The client is a private static field, so it is read by reflection with get(null); if the
        // field is absent, getDeclaredField throws and setUp reports a test error.
        Field f = HttpUtil.class.getDeclaredField("client");
        f.setAccessible(true);
        ((AsyncHttpClient) f.get(null)).setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable call) {
                // Counted before the call is handed on, so settle cannot see zero in the gap
                // between a submit and the start of its run.
                open.incrementAndGet();
                super.execute(call);
            }

            @Override
            protected void afterExecute(Runnable call, Throwable t) {
                // ThreadPoolExecutor calls afterExecute from a finally block on the worker thread,
                // so the count also drops when a call throws.
                open.decrementAndGet();
            }
        });
        return open;
    }

    /** Lets HttpUtil's calls end and their answers run, so that none of them lands in the next test. */
    static void settle(AtomicInteger open) {
        // A single 10 s budget covers the whole drain; each pass waits only for whatever time is
        // left.
        long end = System.currentTimeMillis() + 10000;
        // Waiting for zero and then idling the main looper are repeated because running the
        // delivered answers can open new calls. The loop ends once nothing is open after an idle,
        // or when the budget runs out.
        do {
            Wait.until(() -> open.get() == 0, end - System.currentTimeMillis());
            shadowOf(Looper.getMainLooper()).idle();
        } while (open.get() > 0 && System.currentTimeMillis() < end);
    }

    static void login(String uid, String name) {
        // commit writes synchronously, so an activity opened right after this reads the new
        // values. The portrait address ends in the uid plus .png, and entry 1001 is the community
        // whose records the feed tests expect.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", uid).putString("userName", name)
                .putString("portrait", "https://img.community.example/head/" + uid + ".png").putString("entry_id", "1001").commit();
        // Login state is also a static flag rather than a preference, so a test that clears it has
        // to set it again itself.
        MainActivity.isLogin = true;
    }

    /**
     * Opens HomePageActivity and lets its entry/info header answer in before the feed's first load, as on a fast
     * network. That load is a message due 1 s later on the looper's clock, which background threads may move on
     * (loopj's retries call SystemClock.sleep), so it is taken off the queue right after onCreate and sent once the
     * header is in.
     */
    static HomePageActivity open(Intent intent) {
        // Only onCreate runs at this point, so the first-load message it posts is still queued and
        // can be removed before the looper reaches it.
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, intent).create();
        HomePageActivity a = c.get();
        // Read before removeMessages, so the load is sent again later only if onCreate actually
        // queued a message with what 3.
        boolean firstLoad = a.handle.hasMessages(3);
        a.handle.removeMessages(3);
        // The rest of the lifecycle runs with the load held back; the header request can go out
        // during these steps.
        c.start().postCreate(null).resume().visible().topActivityResumed(true);
        TextView phone = a.findViewById(R.id.tv_operation); // filled by the entry/info answer only
        long end = System.currentTimeMillis() + 10000;
        // Each pass idles the main looper so that a delivered answer runs, then sleeps 20 ms to
        // give the single HTTP thread time to work. After 10 s the page is returned anyway, and
        // its header may still be empty.
        while (phone.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the held-back load is still sent below.
                break;
            }
        }
        if (firstLoad) {
            // Sent with no delay, so the first load runs on the next idle of the main looper
            // instead of 1 s later on its clock.
            a.handle.sendEmptyMessage(3);
        }
        return a;
    }

    static HomePageActivity open() {
        return open(new Intent());
    }

    /** the feed's rows (the list holds the header first) */
    static BaseAdapter rows(Activity a) {
        ListAdapter la = ((ListView) a.findViewById(R.id.listview)).getAdapter();
        // Once a header view is added, ListView wraps its adapter in a HeaderViewListAdapter.
        // Unwrapping it makes position 0 the first post. With no adapter set, the null falls
        // through the cast, and shows guards against that.
        return la instanceof HeaderViewListAdapter ? (BaseAdapter) ((HeaderViewListAdapter) la).getWrappedAdapter() : (BaseAdapter) la;
    }

    static View row(Activity a, int i) {
        // Builds a new, detached row view with no convertView, so it reflects the adapter's
        // current data. Tests keep such a view and click its buttons directly.
        return rows(a).getView(i, null, (ListView) a.findViewById(R.id.listview));
    }

    static boolean shows(Activity a, int n) {
        // An exact match: a wait for 6 rows keeps waiting if more rows than that arrive, and it is
        // false until an adapter is set.
        return rows(a) != null && rows(a).getCount() == n;
    }

    static Map<String, Object> post(Backend b, String msgId) {
        // Scans the live table by msg_id, so each call sees the backend's latest writes; it
        // returns null once the post has been deleted.
        for (Map<String, Object> p : b.table("community_posts")) {
            if (msgId.equals(p.get("msg_id"))) {
                return p;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> of(Map<String, Object> post, String key) {
        // A post with no praises or comments yet has no such key, so an empty list lets size()
        // checks start from 0.
        return (List<Map<String, Object>>) post.getOrDefault(key, List.of());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsTheEntryAndLoadsMoreAtTheBottom() {
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        // The header request carries the entry id that login wrote to preferences.
        assertEquals("1001", backend.last("/api/entry/info/").param("entry_id"));
        assertEquals("小美的好物社区", text(a, R.id.text_main));
        assertEquals("小美", text(row(a, 0), R.id.content));
        assertTrue(text(row(a, 3), R.id.tv_red_desc).startsWith("10个红包等你来抢"));

        // Called directly instead of scrolling. The next-page request sends the time of the last
        // shown post as its cursor, and the list grows from 6 to 8 rows.
        a.getLoadData();
        assertTrue(Wait.until(() -> shows(a, 8), 8000));
        assertEquals("2026-12-18 09:10:00", backend.last("/api/get/messages/").param("time"));
        // Row 6 is the first row of the new page, so loaded rows are appended after the existing
        // ones rather than replacing them.
        assertEquals("阿华", text(row(a, 6), R.id.content));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void praiseAndCommentAPostAreKept() {
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        // One detached view is built here and used for both the praise click and the comment
        // click.
        View voice = row(a, 1); // 阿华's voice post, no praise yet
        voice.findViewById(R.id.btn_good).performClick();
        // Polling the table proves the praise was stored, not only shown; uid 42 is the user
        // logged in by setUp.
        assertTrue(Wait.until(() -> of(post(backend, "502"), "praises").size() == 1, 5000));
        assertEquals(42, ((Number) of(post(backend, "502"), "praises").get(0).get("uid")).intValue());
        assertTrue(Wait.until(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));

        voice.findViewById(R.id.btn_comment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.editTextBodyLl).getVisibility());
        // With the box empty, the send is refused before any request is made, which is why the
        // toast is read without waiting.
        a.findViewById(R.id.sendIv).performClick(); // nothing typed: not sent
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.circleEt)).setText("真好听");
        a.findViewById(R.id.sendIv).performClick();
        assertTrue(Wait.until(() -> of(post(backend, "502"), "comments").size() == 1, 5000));
        assertEquals("真好听", of(post(backend, "502"), "comments").get(0).get("content"));
        assertTrue(Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVoicePostOfZeroSecondsShowsItsLength() {
        ((Map<String, Object>) post(backend, "502").get("material")).put("desc", "0");
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        assertEquals("0s", text(row(a, 1), R.id.desc_time));
    }

    @Test
    public void aVoiceClipThatFailedToLoadPlaysOnTheNextTap() {
        String voice = "https://media.community.example/v1.mp3";
        // Registering an exception for this data source makes setting it on a player throw, so the
        // first tap fails to load the clip.
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(voice),
                new java.io.IOException("unreachable"));
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        View voiceRow = row(a, 1);
        voiceRow.findViewById(R.id.rl_play_voice).performClick();
        // The reset drops the registered exception, and addMediaInfo then gives the same source an
        // 8000 ms duration so that it can be prepared.
        org.robolectric.shadows.ShadowMediaPlayer.resetStaticState(); // the address answers now
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(8000, 0));
        voiceRow.findViewById(R.id.rl_play_voice).performClick();
        // voice_play is hidden after the second tap only if the failed first tap left the row able
        // to start playback again.
        assertEquals(View.GONE, voiceRow.findViewById(R.id.voice_play).getVisibility());
    }

    @Test
    public void ownerDeletesAPostAfterConfirming() {
        // Overrides setUp's login with uid 7, the author of post 501, which makes the delete
        // button visible on row 0.
        login("7", "小美");
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        View first = row(a, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_own).getVisibility());
        first.findViewById(R.id.delete_own).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button sends the delete; until it is clicked, the post stays in the
        // table.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> post(backend, "501") == null, 5000));
        // Once the backend has dropped the post, the list shrinks by one, from 6 to 5 rows.
        assertTrue(Wait.until(() -> shows(a, 5), 5000));
    }

    @Test
    public void aFailedPraiseSaysSoAndTheFeedStaysEmptyOffline() {
        HomePageActivity a = open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        View voice = row(a, 1);
        // Stopped after the feed has loaded, so the rows already shown stay clickable while the
        // next request fails.
        Backend.stop();
        try {
            voice.findViewById(R.id.btn_good).performClick();
            assertTrue(Wait.until(() -> "网络请求失败！".equals(ShadowToast.getTextOfLatestToast()), 8000));
            // Built with setup() rather than open(), so there is no wait for a header that cannot
            // arrive; with the backend down, the list has to end with zero rows.
            HomePageActivity offline = Robolectric.buildActivity(HomePageActivity.class, new Intent()
                    .putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", "9")).setup().get();
            assertTrue(Wait.until(() -> shows(offline, 0), 5000));
        } finally {
            // Restarted in finally, so tearDown and later tests have a backend even when an
            // assertion above fails.
            backend = Backend.start();
        }
        assertTrue(of(post(backend, "502"), "praises").isEmpty());
    }
}
