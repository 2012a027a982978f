/*
 * Robolectric tests for two list fragments, ShortVideoFragment and WeChatStroyFragment, each
 * hosted through IndexFragmentTest.host against the Backend started in setUp. The short-video test
 * loads a first page of two items. It then sends touch events to the scroll view to load a third
 * item and checks the extras handed to the player. The stories test clicks the first row and
 * checks the topic id passed to TopicDetailActivity.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.tabFragment.topic.TopicDetailActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists that no screen opens yet: short videos and the "微商故事" topics. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @Test
    public void shortVideosPageAndOpenThePlayerWithTheirIds() {
        ShortVideoFragment f = new ShortVideoFragment();
        FragmentActivity a = IndexFragmentTest.host(f);
        GridView grid = (GridView) f.getView().findViewById(R.id.short_video_gv);
        // The first page holds two videos; the drag below must bring the count to 3.
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 2, 8000));

        View scroll = f.getView().findViewById(R.id.short_video_nsv);
        // Only a MOVE and an UP are dispatched, with no DOWN; the test expects these two events
        // alone to trigger the next page request.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 50, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 50, 0));
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 3, 8000));
        // The next page is asked for by time, and the test pins the exact value the fragment must
        // send.
        assertEquals("2026-12-18 07:00:00", backend.last("/api/train/video/home/get/list/").param("time"));

        // Clicking position 1 of three puts that item's id "304" and its position 1 into the
        // intent. It also passes the ids of all three loaded videos in order, so the player gets
        // the whole list.
        grid.performItemClick(null, 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("304", play.getStringExtra("videoId"));
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(Arrays.asList("303", "304", "305"), play.getStringArrayListExtra("videoIds"));
    }

    @Test
    public void storiesListShownTopicsAndOpenOne() {
        WeChatStroyFragment f = new WeChatStroyFragment();
        FragmentActivity a = IndexFragmentTest.host(f);
        ViewGroup list = (ViewGroup) f.getView().findViewById(R.id.lv_list_layout);
        // At least one row is enough, since only the first is clicked.
        assertTrue(Wait.until(() -> list.getChildCount() >= 1, 8000));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("801", open.getStringExtra("topicId"));
    }
}
