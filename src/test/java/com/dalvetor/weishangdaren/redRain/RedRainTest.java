/*
 * Runs the red-packet rain screen under Robolectric against a Backend that is restarted for each
 * test. setUp stores a userId and a red_rain_list, loads the rain settings through GetRainDataUtil
 * into the preferences, and waits for isWrite, with duration 6, before any test builds
 * RedRainActivity. The tests follow the screen as rl_end_rain and then iv_invite become visible.
 * They check what reaches the rain_rewards table depending on MainActivity.isLogin and on closing
 * the screen early.
 */
package com.dalvetor.weishangdaren.redRain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.redRain.util.GetRainDataUtil;

import backend.Backend;

import org.afinal.simplecache.ACache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red-packet rain: its config is cached first, then the count-down, the rain and the tally. */
@RunWith(RobolectricTestRunner.class)
public class RedRainTest {
    private Backend backend;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // Stopped before starting because other test classes start a Backend without stopping it.
        Backend.stop();
        backend = Backend.start();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        sp.edit().putString("userId", "42").putString("red_rain_list", "[1,2]").commit();
        // The settings are fetched asynchronously and written through the given editor; the wait
        // below blocks until isWrite is set.
        GetRainDataUtil.getRedRainData(ACache.get(RuntimeEnvironment.getApplication()), sp.edit());
        assertTrue(Wait.until(() -> sp.getBoolean("isWrite", false), 5000));
        // duration must be 6 here; the later timeouts of 8, 15 and 20 s are sized around it.
        assertEquals(6, sp.getInt("duration", 0));
    }

    @Test
    public void theRainCountsDownRainsAndSavesTheRewards() {
        // isLogin is static, so each test sets it explicitly rather than inheriting another test's
        // value.
        MainActivity.isLogin = true;
        RedRainActivity a = Robolectric.buildActivity(RedRainActivity.class).setup().get();
        assertTrue(Wait.until(() -> a.findViewById(R.id.rl_end_rain).getVisibility() == View.VISIBLE, 8000));
        assertTrue(Wait.until(() -> a.findViewById(R.id.iv_invite).getVisibility() == View.VISIBLE, 15000));
        // Rewards are saved asynchronously after the rain, and the first row must carry the userId
        // stored in setUp.
        assertTrue(Wait.until(() -> !backend.table("rain_rewards").isEmpty(), 5000));
        assertEquals("42", backend.table("rain_rewards").get(0).get("uid"));
        a.findViewById(R.id.iv_invite).performClick();
        assertEquals("https://h5.example/invite/friend/?vl=1", shadowOf(a).getNextStartedActivity().getStringExtra("posturl"));
    }

    @Test
    public void closingDuringTheRainClaimsNothingAfterTheScreenIsGone() {
        MainActivity.isLogin = true;
        ActivityController<RedRainActivity> c = Robolectric.buildActivity(RedRainActivity.class).setup();
        RedRainActivity a = c.get();
        assertTrue(Wait.until(() -> a.findViewById(R.id.rl_end_rain).getVisibility() == View.VISIBLE, 8000));
        a.findViewById(R.id.iv_rain_close).performClick();
        // The activity is destroyed right after the close tap; the 10 s idle gives any delayed
        // work time to run before checking that no reward was saved.
        c.pause().stop().destroy();
        Wait.idle(10000);
        assertTrue(backend.table("rain_rewards").isEmpty());
    }

    @Test
    public void aLoggedOutUserIsSentToLogInAfterTheRain() {
        MainActivity.isLogin = false;
        RedRainActivity a = Robolectric.buildActivity(RedRainActivity.class).setup().get();
        // A 20 s limit, since the count-down and the whole rain run before iv_invite shows.
        assertTrue(Wait.until(() -> a.findViewById(R.id.iv_invite).getVisibility() == View.VISIBLE, 20000));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries a red_rain_login extra, and no reward may be saved for a
        // logged-out user.
        assertEquals("red_rain_login", login.getStringExtra("red_rain_login"));
        assertTrue(backend.table("rain_rewards").isEmpty());
    }
}
