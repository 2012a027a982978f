/*
 * Robolectric tests for the course list tabs, mainly TrainTKFragment, with TrainFQFragment and
 * TrainKDFragment sharing one no-more-data check. There is no @Before: each test starts its own
 * Backend, hosts a tab through IndexFragmentTest.host and waits for rows in train_vp_lv. Paging is
 * driven by dragToEnd on the tab's scroll view. The first request sends an empty time, the next
 * sends a fixed one, and the end of data shows a toast. A second drag before an answer must not
 * load the page twice.
 */
package com.dalvetor.weishangdaren.tabFragment.course;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.tabFragment.IndexFragmentTest;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainTKFragmentTest {

    /** A drag that ends at the bottom of the course list: the tab asks for the next page. */
    private static void dragToEnd(View scroll) {
        // Event times come from uptimeMillis, so both events carry current times; no DOWN is sent,
        // only MOVE and UP at y=50.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0, 50, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 50, 0));
    }

    @Test
    public void coursesPageByTimeUntilNoMoreData() {
        // Each test starts the server itself; this one keeps the handle to read the time
        // parameter.
        Backend backend = Backend.start();
        TrainTKFragment f = new TrainTKFragment();
        IndexFragmentTest.host(f);
        ViewGroup list = (ViewGroup) f.getView().findViewById(R.id.train_vp_lv);
        assertTrue(Wait.until(() -> list.getChildCount() == 2, 8000));
        // The first page is asked for with an empty time.
        assertEquals("", backend.last("/api/course/video/get_course/").param("time"));

        dragToEnd(f.getView().findViewById(R.id.train_vp_nsv));
        assertTrue(Wait.until(() -> list.getChildCount() == 3, 8000));
        assertEquals("2026-12-17 10:00:00", backend.last("/api/course/video/get_course/").param("time"));

        dragToEnd(f.getView().findViewById(R.id.train_vp_nsv));
        // The third drag adds nothing: the toast shows and the list stays at 3.
        assertTrue(Wait.until(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void twoDragsBeforeTheAnswerLoadTheNextPageOnce() {
        Backend.start();
        TrainTKFragment f = new TrainTKFragment();
        IndexFragmentTest.host(f);
        ViewGroup list = (ViewGroup) f.getView().findViewById(R.id.train_vp_lv);
        assertTrue(Wait.until(() -> list.getChildCount() == 2, 8000));

        dragToEnd(f.getView().findViewById(R.id.train_vp_nsv));
        dragToEnd(f.getView().findViewById(R.id.train_vp_nsv)); // again, before the next page answers
        // A count of at least 3 would also pass if the page were added twice, so after an idle the
        // exact count is asserted.
        assertTrue(Wait.until(() -> list.getChildCount() >= 3, 8000));
        Wait.idle(500);
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void anAnswerWithoutItsCourseListShowsNoMoreData() {
        Backend backend = Backend.start();
        // The reply has status 200 but no data field at all.
        backend.on("api.appvendor-cn.example/api/course/video/get_course/", call -> Backend.obj("status", 200));
        try {
            IndexFragmentTest.host(new TrainFQFragment());
            assertTrue(Wait.until(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()), 8000));
            // Reset so the second wait cannot pass on the first fragment's toast.
            ShadowToast.reset();
            IndexFragmentTest.host(new TrainKDFragment());
            assertTrue(Wait.until(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()), 8000));
        } finally {
            Backend.stop();
            // Restarted so the override does not reach later tests.
            Backend.start();
        }
    }

    @Test
    public void leavingTheTabWhileItsPageLoadsIsQuiet() {
        Backend backend = Backend.start();
        int sent = backend.calls.size();
        TrainTKFragment f = new TrainTKFragment();
        FragmentActivity host = IndexFragmentTest.host(f);
        // The tab is removed right after hosting, while its first page is still loading; the wait
        // shows the request was still sent.
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        assertTrue(Wait.until(() -> backend.calls.size() > sent, 8000));
        Wait.idle(500); // the page answers after the tab has gone
        // The test needs no crash from the late answer, and the fragment must no longer be
        // attached.
        assertNull(f.getActivity());
    }

    @Test
    public void aCourseRowOpensItsCourseAndAMembersCourseAsksToPay() {
        Backend.start();
        TrainTKFragment f = new TrainTKFragment();
        FragmentActivity host = IndexFragmentTest.host(f);
        ViewGroup list = (ViewGroup) f.getView().findViewById(R.id.train_vp_lv);
        assertTrue(Wait.until(() -> list.getChildCount() == 2, 8000));
        list.getChildAt(0).performClick();
        Intent course = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowTrainActivity.class.getName(), course.getComponent().getClassName());
        // Row 0 opens ShowTrainActivity with course id "41" under the courserId extra.
        assertEquals("41", course.getStringExtra("courserId"));

        list.getChildAt(1).performClick(); // a members' course, and the user is unpaid
        // The latest dialog is a PayDialog and no activity was started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
