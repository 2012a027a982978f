/*
 * Tests the curated feed fragment in its friends' circle mode against the Backend fake.
 * hostFriendsCircle builds a BoutiqueFriendCircleFragment with the FIRENDS_CIRCLE argument set to
 * true and hosts it through IndexFragmentTest.host. Each test then waits for the list to fill and
 * acts on rows built by the adapter. Posts come from the fake's "marketing_posts" table. Tests
 * that add rows remove them in finally blocks, and tests that clear or override data restart the
 * Backend there. The tests cover a like and a comment, a refresh after an empty load, a video that
 * fails to download, a zero-second voice post and the age label of an old post.
 */
package com.dalvetor.weishangdaren.tabFragment.weishangbao;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.tabFragment.IndexFragmentTest;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoutiqueFeedTest {

    /** The curated feed as the friends' circle tab shows it. */
    private static BoutiqueFriendCircleFragment hostFriendsCircle() {
        BoutiqueFriendCircleFragment f = new BoutiqueFriendCircleFragment();
        Bundle args = new Bundle();
        args.putBoolean("FIRENDS_CIRCLE", true);
        // The arguments are set before hosting, so they are already present when the fragment
        // builds its view.
        f.setArguments(args);
        // The tests call getView right after this returns, so the fragment's view exists by then.
        IndexFragmentTest.host(f);
        return f;
    }

    @Test
    public void curatedFeedOfEntry225ShowsPostsAndTakesALikeAndAComment() {
        Backend backend = Backend.start();
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1003").putString("userName", "阿华").putString("portrait", "https://img.tabs.example/h/3.png").commit();
        BoutiqueFriendCircleFragment f = hostFriendsCircle();
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 8000));
        // The first load asks for entry 225 with type "normal".
        assertEquals("225", backend.last("/api/get/messages/").param("entry_id"));
        assertEquals("normal", backend.last("/api/get/messages/").param("type"));

        ListAdapter adapter = list.getAdapter();
        adapter.getView(0, null, list).findViewById(R.id.btn_good).performClick();
        // This is the live map of the stored post that row 0 shows, so the wait below sees the
        // praise once the fake records it.
        Map<String, Object> post = backend.table("marketing_posts").get(0);
        assertTrue(Wait.until(() -> post.get("praises") instanceof List && !((List<?>) post.get("praises")).isEmpty(), 8000)); // stored
        // A like is sent through the comment route with type "1".
        assertEquals("1", backend.last("/api/comment/message/").param("type"));
        assertEquals("2251", backend.last("/api/comment/message/").param("msg_id"));
        assertEquals("https://img.tabs.example/h/3.png", ((Map<?, ?>) ((List<?>) post.get("praises")).get(0)).get("portrait"));
        // Waiting 800 ms, more than the 700 ms window, ensures the refusal below is not just an
        // ignored click.
        Wait.idle(800); // the adapter ignores a click within 700 ms of the last
        adapter.getView(0, null, list).findViewById(R.id.btn_good).performClick(); // a second like by the same user is refused
        assertTrue(Wait.until(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // The refused second like adds nothing to the stored praises.
        assertEquals(1, ((List<?>) post.get("praises")).size());

        // red_send is set to 1 only before the comment; the like above went through without it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("red_send", 1).commit();
        // The comment button opens an input bar in the fragment's own view, with the circleEt
        // field and the sendIv button.
        adapter.getView(0, null, list).findViewById(R.id.btn_comment).performClick();
        ((EditText) f.getView().findViewById(R.id.circleEt)).setText("真不错");
        f.getView().findViewById(R.id.sendIv).performClick();
        assertTrue(Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals("真不错", ((Map<?, ?>) ((List<?>) post.get("comments")).get(0)).get("content"));
    }

    @Test
    public void aPullAfterAnEmptyFirstLoadFetchesThePostsAgain() throws Exception {
        // The messages route answers status 200 with a count of 0 and an empty data list, which
        // leads to the no-data toast.
        Backend.start().on("api.feedhost.example/api/get/messages/", call -> Backend.obj("status", 200, "count", 0,
                "image", Backend.obj("prefix", "", "suffix", "", "replace", ""), "data", new java.util.ArrayList<>()));
        try {
            BoutiqueFriendCircleFragment f = hostFriendsCircle();
            assertTrue(Wait.until(() -> "没有数据!".equals(ShadowToast.getTextOfLatestToast()), 8000));

            // Restarting the Backend removes the empty-feed override before the refresh.
            Backend.stop();
            Backend.start(); // the feed answers again
            // SwipeRefreshLayout keeps its listener in the private field mListener. The test reads
            // it by reflection and calls onRefresh directly, as a pull gesture would.
            java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(f.getView().findViewById(R.id.swiperefreshlayout))).onRefresh();
            ListView list = (ListView) f.getView().findViewById(R.id.listview);
            // The refresh must load posts even though the first load came back empty.
            assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 8000));
        } finally {
            // Restarts the Backend even on failure, so no override outlives this test.
            Backend.stop();
            Backend.start();
        }
    }

    @Test
    public void aVideoThatCannotBeDownloadedClosesTheProgressAndSaysSo() {
        Backend backend = Backend.start();
        MainActivity.isLogin = true;
        // A type 3 video post whose video file the fake answers with 404.
        Map<String, Object> video = Backend.obj("msg_id", "2259", "entry_id", "225", "uid", "1002", "name", "王小二",
                "portrait", "https://img.tabs.example/h/2.png", "type", 3, "pub_time", "2026-12-19 10:00:00",
                "material", Backend.obj("content", "新品视频", "image", "https://img.tabs.example/v/cover.png",
                        "material", "https://img.tabs.example/v/gone.mov", "picture", "", "desc", "")); // the video is gone: 404
        // The post is appended to the table, yet it is expected at row 0 as the newest post.
        backend.table("marketing_posts").add(video);
        try {
            BoutiqueFriendCircleFragment f = hostFriendsCircle();
            ListView list = (ListView) f.getView().findViewById(R.id.listview);
            assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1, 8000));
            list.getAdapter().getView(0, null, list).findViewById(R.id.btn_share).performClick(); // the newest post: the video
            // Tapping share on the video shows a progress dialog, found as the latest dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            assertTrue(Wait.until(() -> "下载失败，请重新下载！".equals(ShadowToast.getTextOfLatestToast()), 8000));
            // The progress dialog must be closed once the download-failure toast has appeared.
            assertFalse(progress.isShowing());
        } finally {
            // Removes the added post so later reads of the table are unaffected.
            backend.table("marketing_posts").remove(video);
        }
    }

    @Test
    public void aVoicePostOfZeroSecondsShowsItsLength() {
        Backend backend = Backend.start();
        // A type 2 voice post whose desc, "0", is the length shown in seconds.
        Map<String, Object> voice = Backend.obj("msg_id", "2257", "entry_id", "225", "uid", "1002", "name", "王小二",
                "portrait", "https://img.tabs.example/h/2.png", "type", 2, "pub_time", "2026-12-19 11:00:00",
                "material", Backend.obj("content", "", "image", "", "material", "https://media.tabs.example/a/2257.amr", "picture", "", "desc", "0"));
        backend.table("marketing_posts").add(voice);
        try {
            BoutiqueFriendCircleFragment f = hostFriendsCircle();
            ListView list = (ListView) f.getView().findViewById(R.id.listview);
            assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1, 8000));
            android.widget.TextView length = list.getAdapter().getView(0, null, list).findViewById(R.id.desc_time); // the newest post: the voice
            // A length of zero is still shown, as "0s".
            assertEquals("0s", length.getText().toString());
        } finally {
            backend.table("marketing_posts").remove(voice);
        }
    }

    @Test
    public void aPostFromTwoYearsAgoShowsItsAgeInDaysOfBothYears() {
        Backend backend = Backend.start();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. For example, a run on day 5 of month 3 in
        // year Y gives the post a time of day 5 of month 3 in year Y-2, at 08:00.
        String twoYearsAgo = String.format("%d-%02d-%02d 08:00:00", now.get(java.util.Calendar.YEAR) - 2,
                now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        // Clearing the table leaves this post as the only row, at index 0.
        backend.table("marketing_posts").clear();
        backend.table("marketing_posts").add(Backend.obj("msg_id", "2258", "entry_id", "225", "uid", "1002", "name", "王小二",
                "portrait", "https://img.tabs.example/h/2.png", "type", 1, "pub_time", twoYearsAgo,
                "material", Backend.obj("content", "老照片", "image", List.of("https://img.tabs.example/p/1.png"), "material", "", "picture", "", "desc", "")));
        try {
            BoutiqueFriendCircleFragment f = hostFriendsCircle();
            ListView list = (ListView) f.getView().findViewById(R.id.listview);
            assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1, 8000));
            android.widget.TextView age = list.getAdapter().getView(0, null, list).findViewById(R.id.pub_time);
            // The label must read 720 days, the 24 months counted at 30 days each, not the real
            // calendar day count of about 730.
            assertEquals("720天前", age.getText().toString()); // 24 months of 30 days
        } finally {
            // The table was cleared, so the Backend is restarted here.
            Backend.stop();
            Backend.start();
        }
    }
}
