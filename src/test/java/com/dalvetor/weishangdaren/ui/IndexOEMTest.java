/*
 * Drives the home banner view against the test backend. pages() reads the page count off the
 * banner's ViewPager adapter, and the tests poll it until the expected count appears, since the
 * banner fills in after construction. With the backend up, the banner shows two pages and its
 * request carries uid "0". With the backend stopped, it falls back to three pages. The second test
 * feeds raw touch events to the pager's touch listener and checks that only a short press and
 * release opens the web view activity.
 */
package com.dalvetor.weishangdaren.ui;

import android.app.Application;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's banner: the server's pictures, or three fixed pages when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class IndexOEMTest {

    /**
     * Returns 0 while the pager is missing or has no adapter yet, so polling before the banner
     * loads reads as not ready instead of throwing.
     */
    private static int pages(IndexOEM banner) {
        ViewPager pager = banner.findViewById(R.id.viewPager);
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void showsTheServersBannersOrThreeFixedOnes() {
        Backend backend = Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IndexOEM banner = new IndexOEM(host);
        assertTrue(Wait.until(() -> pages(banner) == 2, 5000));
        assertEquals("0", backend.last("/app/oem/activity_3_5_info7/").param("uid"));

        // Stopping the backend affects every later test, so the finally block restarts it even
        // when the offline wait fails.
        Backend.stop();
        try {
            IndexOEM offline = new IndexOEM(host);
            assertTrue(Wait.until(() -> pages(offline) == 3, 10000));
        } finally {
            Backend.start();
        }
    }

    @Test
    public void aSwipeAfterADragIsNoTap() {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IndexOEM banner = new IndexOEM(host);
        assertTrue(Wait.until(() -> pages(banner) == 2, 5000));
        View pager = banner.findViewById(R.id.viewPager);
        View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
        // Each gesture is a DOWN then UP pair. The first moves 200 px on y and the second 200 px
        // on x, and neither may start an activity.
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0)); // vertical drag
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0)); // horizontal swipe
        assertNull(shadowOf(host).getNextStartedActivity());
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Here the finger moves only 2 px across and 1 px down, which counts as a tap, so the host
        // must be asked to start the web view activity.
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 102, 101, 0)); // tap
        assertEquals("com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
