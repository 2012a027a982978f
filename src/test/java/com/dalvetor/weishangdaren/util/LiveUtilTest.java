/*
 * Exercises LiveUtil.startIntoLiveActivity for a viewer (second argument false) with the test
 * backend up and down. When the server answers, the calling activity starts
 * NewStreamingBaseActivity with isCreateLive false. The room mark r100 is also stored in default
 * preferences under on_stage_room_mark, and the enter request carries type "1". When the server is
 * stopped, the outcome checked is a toast asking to check the network.
 */
package com.dalvetor.weishangdaren.util;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangdaren.common.BaseActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveUtilTest {

    @Test
    public void aViewerEntersAVideoRoom() {
        Backend backend = Backend.start();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Stores a logged-in user id in the same default preferences where the room mark is
        // checked afterwards.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("userId", "101").commit();
        new LiveUtil(activity, activity).startIntoLiveActivity("r100", false);

        // peek, not get, so the polling does not consume the started intent that the next line
        // takes.
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewStreamingBaseActivity.class.getName(), room.getComponent().getClassName());
        // The default is true, so the assertion also fails if the extra is missing.
        assertFalse(room.getBooleanExtra("isCreateLive", true));
        assertEquals("r100", PreferenceManager.getDefaultSharedPreferences(activity).getString("on_stage_room_mark", ""));
        assertEquals("1", backend.last("/api/3_3_0/enter/live_room/").param("type"));
    }

    @Test
    public void enteringWithoutTheServerAsksToCheckTheNetwork() {
        Backend.stop();
        try {
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
            new LiveUtil(activity, activity).startIntoLiveActivity("r100", false);
            assertTrue(Wait.until(() -> "请检查网络。".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            // Restarts the server even when the wait fails, since the Backend outlives this test.
            Backend.start();
        }
    }
}
