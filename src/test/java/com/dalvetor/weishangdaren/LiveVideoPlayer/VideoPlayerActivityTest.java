/*
 * Logs in user 5 and opens VideoPlayerActivity directly. The message list fills from the Backend;
 * a comment typed into live_com_tent and sent with rl_live_comment is stored in the
 * live_player_msgs table and then appears in the list. Tapping rl_live_praise adds exactly one row
 * to live_praise. tearDown resets the static login flag so it does not carry into other tests.
 */
package com.dalvetor.weishangdaren.LiveVideoPlayer;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertTrue;

/** The live-room viewer (no screen opens it): the room's messages, then a comment and a like of the user. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "5").commit();
    }

    @After
    public void tearDown() {
        MainActivity.isLogin = false;
    }

    @Test
    public void showsTheRoomsMessagesAndPostsACommentAndALike() {
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        ListView messages = a.findViewById(R.id.listView);
        // The adapter may still be null before the first answer arrives, so both conditions are
        // checked.
        assertTrue(Wait.until(() -> messages.getAdapter() != null && messages.getAdapter().getCount() >= 1, 5000));

        ((EditText) a.findViewById(R.id.live_com_tent)).setText("来了");
        a.findViewById(R.id.rl_live_comment).performClick();
        assertTrue(Wait.until(() -> backend.table("live_player_msgs").stream().anyMatch(m -> "来了".equals(m.get("content"))), 5000));
        assertTrue(Wait.until(() -> messages.getAdapter().getCount() >= 2, 5000)); // the next poll brings it

        // The like count is taken before the tap, so the check is for exactly one new row.
        int likes = backend.table("live_praise").size();
        a.findViewById(R.id.rl_live_praise).performClick();
        assertTrue(Wait.until(() -> backend.table("live_praise").size() == likes + 1, 5000));
    }
}
