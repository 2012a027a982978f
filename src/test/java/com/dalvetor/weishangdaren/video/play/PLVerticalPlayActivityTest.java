/*
 * Drives the vertical video player against the test backend, with user 5 logged in before each
 * test and isLogin reset after. The activity loads the video's info after it opens, so each test
 * that needs it first waits for the praise count to show. The tests cover sending a bullet comment
 * from the popup opened by focusing the comment box, and liking with two clicks on the periscope
 * view. They also cover the toast when share is pressed before info arrives, and sharing in list
 * mode, where only the current video's mp4 may be fetched after the next video's info has loaded.
 */
package com.dalvetor.weishangdaren.video.play;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;
import butterknife.internal.DebouncingOnClickListener;
import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PLVerticalPlayActivityTest {
    /**
     * Handle on the running backend, used for the last request to a path and for the full call
     * log.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // MainActivity.isLogin is static, so tearDown sets it back to false to keep it from
        // carrying into other tests.
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "5").commit();
    }

    @After
    public void tearDown() {
        MainActivity.isLogin = false;
    }

    @Test
    public void theDanmakuBoxOpensAPopupThatSendsABulletComment() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PLVerticalPlayActivity.class).putExtra("videoId", "302");
        PLVerticalPlayActivity a = Robolectric.buildActivity(PLVerticalPlayActivity.class, i).setup().get();
        TextView praise = a.findViewById(R.id.video_play_praise);
        // A non-empty praise count is the sign that the video's info has been loaded.
        assertTrue(Wait.until(() -> praise.getText().length() > 0, 5000));

        EditText box = a.findViewById(R.id.danmu_et);
        // Invokes the box's focus listener with hasFocus true. The popup it opens is then fetched
        // from the application's shadow.
        box.getOnFocusChangeListener().onFocusChange(box, true); // the user taps the bullet comment box
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pop = popup.getContentView();
        ((EditText) pop.findViewById(R.id.popup_danmu_et)).setText("赞一个");
        pop.findViewById(R.id.popup_send_danmu).performClick();
        // Sending is checked in two steps: first the backend must receive the text, then the same
        // text must appear among the DanmakuView's items.
        assertTrue(Wait.until(() -> "赞一个".equals(backend.last("/api/train/video/send/message/").param("text")), 5000));
        DanmakuView danmaku = a.findViewById(R.id.danmaku_view);
        assertTrue(Wait.until(() -> danmaku.getDanmakus().stream().anyMatch(d -> "赞一个".contentEquals(d.text)), 5000));
    }

    @Test
    public void doubleTapLikesTheVideo() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PLVerticalPlayActivity.class).putExtra("videoId", "302");
        PLVerticalPlayActivity a = Robolectric.buildActivity(PLVerticalPlayActivity.class, i).setup().get();
        TextView praise = a.findViewById(R.id.video_play_praise);
        assertTrue(Wait.until(() -> praise.getText().length() > 0, 5000));
        int before = Integer.parseInt(praise.getText().toString());
        a.findViewById(R.id.periscope).performClick();
        // The two clicks must fall in separate frames. Idling 30 ms lets the listener accept the
        // second click, and the pair counts as one like, raising praise by exactly 1.
        Wait.idle(30); // the next frame: the click listener takes clicks again
        a.findViewById(R.id.periscope).performClick();
        assertTrue(Wait.until(() -> String.valueOf(before + 1).equals(praise.getText().toString()), 5000));
        assertTrue(Wait.until(() -> "302".equals(backend.last("/api/train/video/add/praise/").param("video_id")), 5000));
    }

    @Test
    public void shareBeforeTheVideoLoadsAsksToWait() {
        Backend.stop(); // the video's info does not come
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), PLVerticalPlayActivity.class).putExtra("videoId", "302");
            PLVerticalPlayActivity a = Robolectric.buildActivity(PLVerticalPlayActivity.class, i).setup().get();
            // DebouncingOnClickListener keeps a static enabled flag. A click in an earlier test
            // can leave it false, which would swallow this click, so it is set true first.
            ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true); // a click of an earlier test
            a.findViewById(R.id.video_play_share).performClick();
            assertEquals("视频加载中，请稍后", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarts the server and stores the new handle, so the field again points at a live
            // backend.
            backend = Backend.start();
        }
    }

    @Test
    public void shareInAListSavesTheVideoOnScreenNotTheNextOne() {
        // isSingle false with a two-id list puts the player in list mode, with 303 following 302.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PLVerticalPlayActivity.class).putExtra("videoId", "302")
                .putExtra("isSingle", false).putStringArrayListExtra("videoIds", new ArrayList<>(Arrays.asList("302", "303")));
        PLVerticalPlayActivity a = Robolectric.buildActivity(PLVerticalPlayActivity.class, i).setup().get();
        TextView praise = a.findViewById(R.id.video_play_praise);
        assertTrue(Wait.until(() -> praise.getText().length() > 0, 5000)); // 302 plays
        // the next video's info comes while 302 plays
        assertTrue(Wait.until(() -> new File(Environment.getExternalStorageDirectory(), "danmu/303.xml").exists(), 5000));
        Wait.idle(100);
        // Records the call log's length, so only requests made after the share click are examined.
        int calls = backend.calls.size();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true); // a click of an earlier test
        a.findViewById(R.id.video_play_share).performClick();
        // Waits for any mp4 request after the click, then requires every such request to be for
        // 302, the video on screen, so none is for 303.
        assertTrue(Wait.until(() -> backend.calls.subList(calls, backend.calls.size()).stream().anyMatch(c -> c.path.endsWith(".mp4")), 5000));
        assertTrue(backend.calls.subList(calls, backend.calls.size()).stream().filter(c -> c.path.endsWith(".mp4"))
                .allMatch(c -> c.path.equals("/video/302.mp4")));
    }
}
