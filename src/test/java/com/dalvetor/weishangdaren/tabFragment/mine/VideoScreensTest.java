/*
 * Robolectric tests for MineVideoActivity and AdminVideoActivity, which show one user's videos in
 * a ViewPager of course, poster and record pages. Each activity is started with a uid extra built
 * by forUser. page finds a page fragment by type, and count reads a grid's adapter size, treating
 * a missing adapter as 0, so waits can poll before the first answer. The tests cover an empty
 * record page, a refresh that fills it, a next page that fails and is asked for again, and drags
 * during a slow first load. The last test has the admin recommend a course video to a group.
 * Server overrides are undone in finally by restarting Backend.
 */
package com.dalvetor.weishangdaren.tabFragment.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.tabFragment.admin.AdminVideoActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My videos and the admin's video queue: course, poster and record pages of one user. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    /**
     * The tests pass uid "1001", the user whose user_videos rows one test reads from the backend's
     * table.
     */
    private static Intent forUser(Class<?> screen, String uid) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uid", uid);
    }

    /**
     * Returns the first fragment of exactly that type, or null; a null entry in the list fails
     * isInstance and is skipped. Unqualified CourseFragment, PosterFragment and RecordFragment are
     * this package's classes, while the admin tests pass the admin package's classes by full name.
     */
    private static Fragment page(android.support.v4.app.FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * A grid with no adapter yet counts as 0.
     */
    private static int count(Fragment f, int grid) {
        GridView g = (GridView) f.getView().findViewById(grid);
        return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
    }

    @Test
    public void myVideosPageByTypeAndShowEmptyRecords() {
        MineVideoActivity a = Robolectric.buildActivity(MineVideoActivity.class, forUser(MineVideoActivity.class, "1001")).setup().get();
        assertEquals("我的视频", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        // Both the course and poster pages must fill with two items each.
        assertTrue(Wait.until(() -> page(a, CourseFragment.class) != null && count(page(a, CourseFragment.class), R.id.course_gv) == 2, 8000));
        assertTrue(Wait.until(() -> page(a, PosterFragment.class) != null && count(page(a, PosterFragment.class), R.id.poster_gv) == 2, 8000));

        ((ViewPager) a.findViewById(R.id.mine_video_vp)).setCurrentItem(2);
        // this user has recorded nothing: the record page shows its empty view
        assertTrue(Wait.until(() -> page(a, RecordFragment.class) != null && page(a, RecordFragment.class).getView() != null
                && page(a, RecordFragment.class).getView().findViewById(R.id.record_empty).getVisibility() == View.VISIBLE, 8000));

        ((GridView) page(a, CourseFragment.class).getView().findViewById(R.id.course_gv)).performItemClick(null, 0, 0);
        // The first course item opens a video with id "301"; the back button must then finish the
        // activity.
        assertEquals("301", shadowOf(a).getNextStartedActivity().getStringExtra("videoId"));
        a.findViewById(R.id.back_layout).performClick();
        assertTrue(a.isFinishing());
        Wait.idle(100); // lets ButterKnife's click debouncer take clicks again
    }

    @Test
    public void aRefreshAfterAnEmptyFirstLoadShowsTheAdminsRecords() throws Exception {
        // the first load finds nothing
        backend.on("api.videoserver.example/api/train/video/admin_video/", call -> Backend.obj("status", 201, "msg", "没有更多了", "data", new java.util.ArrayList<>()));
        try {
            // The record page is selected below because with ViewPager's default offscreen limit
            // of 1 it is not created from page 0.
            AdminVideoActivity a = Robolectric.buildActivity(AdminVideoActivity.class, forUser(AdminVideoActivity.class, "1001")).setup().get();
            ((ViewPager) a.findViewById(R.id.mine_video_vp)).setCurrentItem(2);
            Class<?> type = com.dalvetor.weishangdaren.tabFragment.admin.RecordFragment.class;
            // The status 201 reply with empty data must leave the record page showing
            // record_empty.
            assertTrue(Wait.until(() -> page(a, type) != null && page(a, type).getView() != null
                    && page(a, type).getView().findViewById(R.id.record_empty).getVisibility() == View.VISIBLE, 8000));
            // Restarting drops the override, so the refresh below gets the default data with one
            // record.
            Backend.stop();
            backend = Backend.start(); // now the queue holds a recorded video
            View root = page(a, type).getView();
            // SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
            // reflection lets the test call onRefresh as a pull would. The test depends on that
            // field name.
            java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(root.findViewById(R.id.record_refresh))).onRefresh();
            // One record arrives, record_sv becomes visible and record_empty is hidden.
            assertTrue(Wait.until(() -> count(page(a, type), R.id.record_gv) == 1, 8000));
            assertEquals(View.VISIBLE, root.findViewById(R.id.record_sv).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.record_empty).getVisibility());
        } finally {
            Backend.stop();
            backend = Backend.start();
        }
    }

    /** A drag that ends at the bottom of the scroll view, which asks for the next page. */
    private static void dragToBottom(View sv) {
        // A far-off y leaves the view at its end, whatever its content height; the MOVE and UP
        // then follow with zero times.
        sv.scrollTo(0, 100000);
        sv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, 5, 0));
        sv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 5, 0));
    }

    @Test
    public void aNextPageThatFailsToLoadIsAskedForAgainOnTheNextDrag() {
        AdminVideoActivity a = Robolectric.buildActivity(AdminVideoActivity.class, forUser(AdminVideoActivity.class, "1001")).setup().get();
        ((ViewPager) a.findViewById(R.id.mine_video_vp)).setCurrentItem(1);
        Class<?> type = com.dalvetor.weishangdaren.tabFragment.admin.PosterFragment.class;
        assertTrue(Wait.until(() -> page(a, type) != null && page(a, type).getView() != null && count(page(a, type), R.id.poster_gv) == 2, 8000));
        Class<?> record = com.dalvetor.weishangdaren.tabFragment.admin.RecordFragment.class;
        // Also waits for the record page's first load, so the next admin_video request seen is the
        // poster page's.
        assertTrue(Wait.until(() -> page(a, record) != null && page(a, record).getView() != null && count(page(a, record), R.id.record_gv) == 1, 8000));
        View sv = page(a, type).getView().findViewById(R.id.poster_sv);
        // the server fails the next page once
        backend.on("api.videoserver.example/api/train/video/admin_video/", call -> new Backend.Reply(500, "text/plain", "busy".getBytes()));
        try {
            dragToBottom(sv);
            // A non-empty time marks the next-page request; the idle lets the failure be handled
            // before the server is reset.
            assertTrue(Wait.until(() -> backend.last("/api/train/video/admin_video/") != null
                    && !backend.last("/api/train/video/admin_video/").param("time", "").isEmpty(), 8000));
            Wait.idle(500);
        } finally {
            Backend.stop();
            backend = Backend.start();
        }
        // The next drag must send a fresh request even though the previous one failed. The poster
        // page's request carries video_type "0", and the grid still holds 2 items.
        dragToBottom(sv);
        assertTrue(Wait.until(() -> backend.last("/api/train/video/admin_video/") != null, 8000));
        assertEquals("0", backend.last("/api/train/video/admin_video/").param("video_type"));
        assertEquals(2, count(page(a, type), R.id.poster_gv));
    }

    @Test
    public void dragsAtTheBottomWhileTheFirstPageLoadsAddNoSecondCopyOfIt() throws Exception {
        // Holds the handler for up to 8 seconds until the drags are done; countDown in finally
        // releases it if the test fails earlier.
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        java.util.List<Object> courses = new java.util.ArrayList<>();
        // The first page's data is built from the backend's user_videos table: rows with uid 1001
        // and video_type 1.
        for (java.util.Map<String, Object> v : backend.table("user_videos")) {
            if ("1001".equals(v.get("uid")) && ((Number) v.get("video_type")).intValue() == 1) {
                courses.add(v);
            }
        }
        // the first page answers late
        backend.on("api.app.example/api/train/video/my_list/", call -> {
            held.await(8, java.util.concurrent.TimeUnit.SECONDS);
            // An empty time means the first page and gets the courses; any other time gets status
            // 201 with empty data.
            return call.param("time", "").isEmpty() ? Backend.obj("status", 200, "msg", "ok", "data", courses)
                    : Backend.obj("status", 201, "msg", "没有更多了", "data", new java.util.ArrayList<>());
        });
        try {
            MineVideoActivity a = Robolectric.buildActivity(MineVideoActivity.class, forUser(MineVideoActivity.class, "1001")).setup().get();
            assertTrue(Wait.until(() -> page(a, CourseFragment.class) != null && page(a, CourseFragment.class).getView() != null, 8000));
            View sv = page(a, CourseFragment.class).getView().findViewById(R.id.course_sv);
            // Two drags while the first page is held; after release exactly 2 items must show, so
            // neither drag added a second copy.
            dragToBottom(sv);
            dragToBottom(sv);
            held.countDown();
            assertTrue(Wait.until(() -> count(page(a, CourseFragment.class), R.id.course_gv) >= 2, 8000));
            Wait.idle(500);
            assertEquals(2, count(page(a, CourseFragment.class), R.id.course_gv));
        } finally {
            held.countDown();
            Backend.stop();
            backend = Backend.start();
        }
    }

    @Test
    public void adminRecommendsACourseVideoToAGroup() {
        AdminVideoActivity a = Robolectric.buildActivity(AdminVideoActivity.class, forUser(AdminVideoActivity.class, "1001")).setup().get();
        assertTrue(Wait.until(() -> page(a, com.dalvetor.weishangdaren.tabFragment.admin.CourseFragment.class) != null
                && count(page(a, com.dalvetor.weishangdaren.tabFragment.admin.CourseFragment.class), R.id.course_gv) == 2, 8000));
        Fragment course = page(a, com.dalvetor.weishangdaren.tabFragment.admin.CourseFragment.class);
        GridView grid = (GridView) course.getView().findViewById(R.id.course_gv);
        // getView(0, null, grid) builds a fresh row view from the adapter, and the click goes to
        // its to_group button, not to a row on screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.to_group).performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = (ListView) popup.getContentView().findViewById(R.id.group_lv);
        // Two groups are offered; item 1 is picked.
        assertEquals(2, groups.getAdapter().getCount());
        groups.performItemClick(null, 1, 1);
        assertTrue(Wait.until(() -> backend.last("/api/train/video/check/video/") != null, 8000));
        // The check request carries group_id "2" and video_id "301".
        assertEquals("2", backend.last("/api/train/video/check/video/").param("group_id"));
        assertEquals("301", backend.last("/api/train/video/check/video/").param("video_id"));
        // the list reloads without the recommended video
        assertTrue(Wait.until(() -> count(course, R.id.course_gv) == 1, 8000));
    }
}
