/*
 * Robolectric tests for TrainFragmentCopy, a tab with a banner and dot indicators, a grid of
 * recommended videos, a teacher WebView, an order popup and a ViewPager of course tabs. Each test
 * hosts the fragment through IndexFragmentTest.host against a fresh Backend and waits for what the
 * answers produce: two videos, four course tabs, two dots. Tests that override or stop the server
 * restart it in finally. One test expects the course tabs with no server at all, and one checks
 * the pay gate that reads isPay from the default SharedPreferences.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.video.play.PLVideoPlayActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainFragmentCopyTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    /**
     * Looks the grid up on every call instead of keeping a reference.
     */
    private static GridView videos(TrainFragmentCopy f) {
        return (GridView) f.getView().findViewById(R.id.video_gv);
    }

    @Test
    public void academyShowsBannerVideosAndCourseTabs() {
        TrainFragmentCopy f = new TrainFragmentCopy();
        FragmentActivity a = IndexFragmentTest.host(f);
        // The adapter can be null before the first answer, so the wait checks that first.
        assertTrue(Wait.until(() -> videos(f).getAdapter() != null && videos(f).getAdapter().getCount() == 2, 8000));
        assertEquals("推荐视频", ((TextView) f.getView().findViewById(R.id.video_name)).getText().toString());
        // The video list is requested with type "2".
        assertEquals("2", backend.last("/api/train/video/get_list/").param("type"));
        // the first list success makes the four course tabs
        ViewPager tabs = (ViewPager) f.getView().findViewById(R.id.train_vp_t);
        assertTrue(Wait.until(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 4, 5000));

        // a free video plays; a vip one asks to pay unless isPay is 1
        videos(f).performItemClick(null, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PLVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("301", play.getStringExtra("videoId"));
        // Position 1 is a vip video and isPay is unset, so no activity starts and the latest
        // dialog is a PayDialog.
        videos(f).performItemClick(null, 1, 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        // Written with commit so the next click sees isPay 1 and opens the player for id 302.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("isPay", 1).commit();
        videos(f).performItemClick(null, 1, 1);
        assertEquals("302", shadowOf(a).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void theTeacherPageHandsOutsideLinksToTheSystem() {
        TrainFragmentCopy f = new TrainFragmentCopy();
        FragmentActivity a = IndexFragmentTest.host(f);
        android.webkit.WebView web = f.getView().findViewById(R.id.train_wv);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The teacher page URL returns false, so the WebView loads it itself; another host returns
        // true and is sent out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h5.m.courseapp.example/teacher/team/?vl=2"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://outside.example/x"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://outside.example/x", view.getDataString());
    }

    @Test
    public void choosingAnOrderReloadsTheCourseTab() {
        TrainFragmentCopy f = new TrainFragmentCopy();
        IndexFragmentTest.host(f);
        // Waits for the first course request so that the one checked after the order choice is a
        // separate call.
        assertTrue(Wait.until(() -> backend.last("/api/course/video/get_course/") != null, 8000));
        f.getView().findViewById(R.id.order_layout).performClick();
        // The popup is taken from the application shadow, since the click returns no handle to it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.hottest).performClick();
        // The loading view shows right after the choice, before any answer.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.loading).getVisibility());
        // The hottest order is sent as order_type "3", together with list_type "1".
        assertTrue(Wait.until(() -> "3".equals(backend.last("/api/course/video/get_course/").param("order_type")), 8000));
        assertEquals("1", backend.last("/api/course/video/get_course/").param("list_type"));
        // the course tab's answer hides the loading view again
        assertTrue(Wait.until(() -> f.getView().findViewById(R.id.loading).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void anEmptyBannerListLeavesNoDotsAndTheVideosShow() {
        // The banner endpoint answers status 200 with an empty data list.
        backend.on("api.courseapp.example/api/train/video/home_info/", call -> Backend.obj("status", 200, "data", new ArrayList<>()));
        try {
            TrainFragmentCopy f = new TrainFragmentCopy();
            IndexFragmentTest.host(f);
            assertTrue(Wait.until(() -> videos(f).getAdapter() != null && videos(f).getAdapter().getCount() == 2, 8000));
            // Idles 1500 ms after the videos show so any dots added late would still be counted.
            Wait.idle(1500);
            assertEquals(0, ((ViewGroup) f.getView().findViewById(R.id.dot_container)).getChildCount());
        } finally {
            Backend.stop();
            backend = Backend.start();
        }
    }

    @Test
    public void withoutTheVideoListTheCourseTabsStillAppear() {
        // The server is stopped before hosting, so every request fails; the test expects the four
        // tabs to appear anyway.
        Backend.stop();
        try {
            TrainFragmentCopy f = new TrainFragmentCopy();
            IndexFragmentTest.host(f);
            ViewPager tabs = (ViewPager) f.getView().findViewById(R.id.train_vp_t);
            assertTrue(Wait.until(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 4, 8000));
        } finally {
            // Only a start is needed here, since the server was already stopped.
            backend = Backend.start();
        }
    }

    @Test
    public void twoBannersMarkTheFirstDot() {
        TrainFragmentCopy f = new TrainFragmentCopy();
        IndexFragmentTest.host(f);
        ViewGroup dots = (ViewGroup) f.getView().findViewById(R.id.dot_container);
        // The default banner data gives two dots.
        assertTrue(Wait.until(() -> dots.getChildCount() == 2, 8000));
        // the pager shows the first of two pictures, and so does the dot
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());
    }
}
