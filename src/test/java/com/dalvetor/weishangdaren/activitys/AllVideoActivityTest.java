/*
 * Exercises the all-videos list. It shows a title row and a grid row for each group, loads further
 * groups when a drag is released at the end of the scroll view, loads again on pull to refresh,
 * and shows PayDialog instead of the player for a members' video when the user has not paid. setUp
 * starts the Backend and stores user 7 with isPay 0; tearDown stops the backend so each test
 * starts from the seed tables. The last test registers a new user and starts MainActivity first,
 * so the paid flag it reads is the new user's and not the one stored before.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.video.play.PLVideoPlayActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllVideoActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // isPay 0 is what makes the third video of the first group open PayDialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").putInt("isPay", 0).commit();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void allVideosLoadEveryGroupAndAMemberVideoAsksToPay() {
        AllVideoActivity a = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.all_video_lv);
        // a title row and a grid row per group; the second group comes while the list is short of the screen
        assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4, 8000));
        // dragging at the end of the list loads the last group
        View nsv = a.findViewById(R.id.all_video_nsv);
        // A large offset puts the scroll view at its end, so the move and up events that follow
        // read as a drag released there.
        nsv.scrollTo(0, 100000);
        nsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        nsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Six rows are three groups with two rows each.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 6, 8000));
        // The paging call for the last group carries group_id 2.
        assertEquals("2", backend.last("/api/train/video/all_video/").param("group_id"));
        assertEquals("新手入门", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.group_name)).getText().toString());
        GridView grid = lv.getAdapter().getView(1, null, lv).findViewById(R.id.video_gv);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 is the first video of the first group; it opens PLVideoPlayActivity with
        // videoId 1.
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PLVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", String.valueOf(play.getExtras().get("videoId")));
        // Position 2 is the group's members' video. With isPay 0 it opens PayDialog instead of the
        // player.
        grid.performItemClick(null, 2, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void releasingTwiceAtTheEndLoadsTheLastGroupOnce() {
        AllVideoActivity a = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.all_video_lv);
        assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4, 8000));
        View nsv = a.findViewById(R.id.all_video_nsv);
        nsv.scrollTo(0, 100000);
        // Two releases at the end in a row; the second must not load the last group again.
        for (int i = 0; i < 2; i++) { // the second release comes before the last group has arrived
            nsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
            nsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Waits for at least six rows, then idles so a duplicate load would have time to arrive,
        // then requires exactly six.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() >= 6, 8000));
        Wait.idle(1000);
        assertEquals(6, lv.getAdapter().getCount());
    }

    @Test
    public void pullingToRefreshAfterTheOnlyGroupLoadsItAgain() throws Exception {
        // The video_groups seed table is cut to its first group before the screen is built.
        java.util.List<?> groups = backend.table("video_groups");
        groups.subList(1, groups.size()).clear(); // one group: the first page is the whole list
        AllVideoActivity a = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.all_video_lv);
        // One group gives two rows: its title and its grid.
        assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 8000));
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called the way a pull calls it.
        java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(a.findViewById(R.id.all_video_refresh))).onRefresh();
        lv.layout(0, 0, 480, 800); // the list is laid out again before the answer comes
        // The reload must replace the group, not append it: two rows, not four.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 2, 8000));
    }

    @Test
    public void aNewUserIsAskedToPayForAMemberVideo() {
        // the phone's last user had paid; a new user registers and the app starts as that user
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("isPay", 1).commit();
        // The screen is opened with login_register set to login, and the register fields and
        // button are then filled in and pressed.
        LoginAndRegisterActivity reg = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent(app, LoginAndRegisterActivity.class).putExtra("login_register", "login")).setup().get();
        ((EditText) reg.findViewById(R.id.register_phone_id)).setText("13900000077");
        ((EditText) reg.findViewById(R.id.register_name_id)).setText("新会员");
        ((EditText) reg.findViewById(R.id.register_pwd_id)).setText("abc123");
        reg.findViewById(R.id.register_btn_id).performClick();
        // The screen finishes once the backend accepts the registration.
        assertTrue(Wait.until(reg::isFinishing, 10000));
        // The flag is set before MainActivity is built, and the wait below checks that the user
        // info call then goes out.
        MainActivity.isRefreshDate = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the info call on its host and for the new name in the preferences, so the
        // isPay read next belongs to the new user.
        assertTrue(Wait.until(() -> backend.last("/api/new/user/info/") != null
                && "api.vendor-app.example".equals(backend.last("/api/new/user/info/").host)
                && "新会员".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("userName", "")), 8000));
        // 0 here replaces the 1 stored for the earlier user.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("isPay", -1));

        AllVideoActivity a = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.all_video_lv);
        assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2, 8000));
        GridView grid = lv.getAdapter().getView(1, null, lv).findViewById(R.id.video_gv);
        grid.performItemClick(null, 2, 2); // the group's members' video
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }
}
