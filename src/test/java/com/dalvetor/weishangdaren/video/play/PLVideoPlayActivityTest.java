/*
 * Drives the standard video player against the test backend's data. setUp logs in user 5 with
 * isPay 1. open() starts the player on a video id and waits for its title, and video() reads that
 * video's row from the backend's training_videos table, so tests can check what the server stored.
 * The tests cover bullet comments reaching the danmaku view through an XML file on storage, the
 * two-item other-videos grid, switching videos from that grid, sending comments, liking, refusing
 * symbols and muted users, and sharing, which downloads the mp4 into DCIM/Camera.
 */
package com.dalvetor.weishangdaren.video.play;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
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

import java.io.File;
import java.util.Map;

import backend.Backend;
import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PLVideoPlayActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "5").putInt("isPay", 1).commit();
    }

    @After
    public void tearDown() {
        MainActivity.isLogin = false;
    }

    /**
     * Every test starts through here, so each one begins only after the title has been filled from
     * the server.
     */
    private PLVideoPlayActivity open(String videoId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PLVideoPlayActivity.class).putExtra("videoId", videoId);
        PLVideoPlayActivity a = Robolectric.buildActivity(PLVideoPlayActivity.class, i).setup().get();
        TextView title = a.findViewById(R.id.video_name);
        assertTrue(Wait.until(() -> title.getText().length() > 0, 5000));
        return a;
    }

    /**
     * Scans the table for a matching video_id. It returns null when there is no such row, so a
     * chained get() on the result would throw.
     */
    private Map<String, Object> video(String id) {
        for (Map<String, Object> v : backend.table("training_videos")) {
            if (id.equals(v.get("video_id"))) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void playsTheVideoWithItsBulletCommentsAndListsOtherVideos() {
        PLVideoPlayActivity a = open("301");
        assertEquals("朋友圈文案怎么写", ((TextView) a.findViewById(R.id.video_name)).getText().toString());
        assertEquals("12", ((TextView) a.findViewById(R.id.video_play_praise)).getText().toString());
        // the bullet comments go through the XML file into the danmaku view
        DanmakuView danmaku = a.findViewById(R.id.danmaku_view);
        // The comments arrive after the title, so the test waits for both before checking the
        // first one's text.
        assertTrue(Wait.until(() -> danmaku.getDanmakus().size() == 2, 5000));
        assertEquals("讲得好", danmaku.getDanmakus().get(0).text.toString());
        // The file lives under external storage at danmu/<id>.xml.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "danmu/301.xml").exists());
        // "other videos": a page of two, newest first
        GridView others = a.findViewById(R.id.video_play_sc);
        assertTrue(Wait.until(() -> others.getAdapter() != null && others.getAdapter().getCount() == 2, 5000));
        assertEquals("其他视频", ((TextView) a.findViewById(R.id.video_classify)).getText().toString());
    }

    @Test
    public void pickingAnotherVideoPlaysItWithoutLoadingTheListAgain() {
        PLVideoPlayActivity a = open("303");
        GridView others = a.findViewById(R.id.video_play_sc);
        assertTrue(Wait.until(() -> others.getAdapter() != null && others.getAdapter().getCount() == 2, 5000));
        // Clicks the first grid item, which is video 301.
        others.performItemClick(null, 0, 0); // 301
        TextView title = a.findViewById(R.id.video_name);
        assertTrue(Wait.until(() -> "朋友圈文案怎么写".equals(title.getText().toString()), 5000));
        // Waits a full second after the switch, then checks the grid still holds its two items, so
        // the list was not replaced by a new load.
        Wait.idle(1000);
        assertEquals(2, others.getAdapter().getCount());
    }

    @Test
    public void sendsABulletCommentAndLikesOnDoubleTap() {
        PLVideoPlayActivity a = open("303");
        ((EditText) a.findViewById(R.id.danmu_et)).setText("很实用");
        a.findViewById(R.id.send_danmu).performClick();
        assertTrue(Wait.until(() -> "弹幕发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("很实用", backend.last("/api/train/video/send/message/").param("text"));
        // The backend row for 303 must hold two comments after the send.
        assertEquals(2, ((java.util.List<?>) video("303").get("content")).size());

        a.findViewById(R.id.periscope).performClick();
        Wait.idle(30); // the next frame: the click listener takes clicks again
        a.findViewById(R.id.periscope).performClick();
        // Two clicks a frame apart make one like, so praise reads 4 both on screen and in the
        // backend row.
        assertTrue(Wait.until(() -> "4".equals(((TextView) a.findViewById(R.id.video_play_praise)).getText().toString()), 5000));
        assertTrue(Wait.until(() -> ((Number) video("303").get("praise")).intValue() == 4, 5000));
    }

    @Test
    public void refusesSymbolsAndMutedUsers() {
        PLVideoPlayActivity a = open("301");
        ((EditText) a.findViewById(R.id.danmu_et)).setText("好!!");
        a.findViewById(R.id.send_danmu).performClick();
        assertEquals("暂不支持此弹幕类型", ShadowToast.getTextOfLatestToast());

        // Switching the stored user to 9 makes the next send be refused as muted. The 30 ms idle
        // lets the change settle before the click.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("userId", "9").commit();
        Wait.idle(30);
        ((EditText) a.findViewById(R.id.danmu_et)).setText("你好");
        a.findViewById(R.id.send_danmu).performClick();
        assertTrue(Wait.until(() -> "您已被禁言，无法发送弹幕".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Neither refused send may reach the stored comments, so 301 still has the two it showed
        // at the start.
        assertEquals(2, ((java.util.List<?>) video("301").get("content")).size());
    }

    @Test
    public void sharingDownloadsTheVideoIntoTheCameraFolder() {
        PLVideoPlayActivity a = open("302");
        a.findViewById(R.id.video_play_share).performClick();
        // The camera folder under external storage must hold exactly one file after the share.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(Wait.until(() -> camera.listFiles() != null && camera.listFiles().length == 1, 5000));
        // The file's bytes equal "video " followed by the request path, which shows that 302 was
        // the video downloaded.
        assertEquals("video /video/302.mp4", new String(readAll(camera.listFiles()[0])));
    }

    /**
     * Wraps the checked IOException in an AssertionError, so a read failure fails the test like
     * any assertion.
     */
    private static byte[] readAll(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
