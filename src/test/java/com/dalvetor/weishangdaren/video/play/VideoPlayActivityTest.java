/*
 * Runs the landscape and portrait video players against the Backend and checks the requests each
 * screen sends. Both tests wait until the praise count view has text, taken as the sign that the
 * video's details have loaded, before asserting. The landscape test then sends a bullet comment
 * from its input box and posts a PlayEvent on the default EventBus, then looks for the like
 * request that follows. setUp starts the Backend, gives every media source a playable length and
 * stores user "5" in the default preferences, which the screens read.
 */
package com.dalvetor.weishangdaren.video.play;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older players (no screen opens them): the video, a bullet comment and a like posted by the player view. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Every data source is answered with a clip of 10000 ms that prepares with no delay, so
        // either player can prepare and start without real media files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "5").commit();
    }

    @Test
    public void landscapePlayerSendsBulletCommentsAndLikes() {
        // The player reads the video's id from the "videoId" extra; 303 here is the id the later
        // requests must carry.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoId", "303");
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, i).setup().get();
        TextView praise = a.findViewById(R.id.video_play_praise);
        // Until the praise text is filled the video request has not been handled, so clicking or
        // posting earlier could race the load.
        assertTrue(Wait.until(() -> praise.getText().length() > 0, 5000));

        ((EditText) a.findViewById(R.id.danmu_et)).setText("老师好");
        a.findViewById(R.id.send_danmu).performClick();
        assertTrue(Wait.until(() -> "老师好".equals(backend.last("/api/train/video/send/message/").param("text")), 5000));

        // Only calls made after this point are searched, so a like request sent during loading
        // cannot satisfy the check below.
        int calls = backend.calls.size();
        EventBus.getDefault().post(new PlayEvent("addPraise")); // what a double tap on the player posts
        assertTrue(Wait.until(() -> backend.calls.subList(calls, backend.calls.size()).stream()
                .anyMatch(c -> c.path.endsWith("/add/praise/") && "303".equals(c.param("video_id"))), 5000));
    }

    @Test
    public void portraitPlayerShowsTheVideo() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerticalPlayActivity.class).putExtra("videoId", "301");
        VerticalPlayActivity a = Robolectric.buildActivity(VerticalPlayActivity.class, i).setup().get();
        TextView praise = a.findViewById(R.id.video_play_praise);
        assertTrue(Wait.until(() -> praise.getText().length() > 0, 5000));
        // The portrait screen must ask for the same id it was opened with, 301.
        assertEquals("301", backend.last("/api/train/video/get/video/").param("video_id"));
    }
}
