/*
 * Exercises TenSecondVideoActivity for paid user 7, with camera, audio and storage granted and
 * every media player reporting a 10 000 ms duration. It covers the WeChat id being shown and
 * edited, an upload that then appears in MineVideoActivity and plays, the upload button staying
 * hidden until a recording plays, leaving during a merge, a missing template, a failed merge, and
 * a denied camera. controller() builds the screen with template 11's extras, and open() returns
 * the built activity. tempPath, dstPath and onVideoPlay are reached by name through
 * ReflectionHelpers, so renaming them breaks these tests.
 */
package com.dalvetor.weishangdaren.VideoMake;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.tabFragment.mine.MineVideoActivity;
import com.dalvetor.weishangdaren.tabFragment.mine.PosterFragment;
import com.dalvetor.weishangdaren.ui.DrawPadView;
import com.dalvetor.weishangdaren.video.play.PLVerticalPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera, the GIF overlay and the encoder are stand-ins here: the screen opens and its own steps run. */
@RunWith(RobolectricTestRunner.class)
public class TenSecondVideoActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // MediaInfo(10000, 0) means a 10 000 ms duration and no preparation delay, given for any
        // data source so that Robolectric's MediaPlayer does not fail on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "7").putInt("isPay", 1).commit();
    }

    private static ActivityController<TenSecondVideoActivity> controller() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TenSecondVideoActivity.class)
                .putExtra("template", "/sdcard/ksy/ts/11.gif").putExtra("template_id", "11").putExtra("template_Music", "");
        return Robolectric.buildActivity(TenSecondVideoActivity.class, i).setup();
    }

    private static TenSecondVideoActivity open() {
        return controller().get();
    }

    @Test
    public void showsTheUsersWeChatIdAndSavesANewOne() {
        TenSecondVideoActivity a = open();
        TextView wx = a.findViewById(R.id.tv_weixinhao);
        // The id for uid 7 is fetched after setup, so the label is polled rather than read at
        // once.
        assertTrue(Wait.until(() -> "微信:xiaomei07".equals(wx.getText().toString()), 5000));

        wx.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The cast holds only while the dialog's whole custom view is the EditText itself.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("xm_new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> "微信 xm_new".equals(wx.getText().toString()), 5000));
        // kept on the user's record, which the person page shows too
        assertTrue(Wait.until(() -> backend.table("users").stream().anyMatch(u -> "7".equals(u.get("uid")) && "xm_new".equals(u.get("wx_account"))), 5000));
    }

    @Test
    public void aSavedVideoIsListedInMyVideos() throws Exception {
        TenSecondVideoActivity a = open();
        File made = new File(a.getCacheDir(), "made.mp4"); // what the merge of a stopped recording writes
        Files.write(made.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        // Setting dstPath by reflection makes the upload button send this file as though a merge
        // had produced it, with no recording made.
        ReflectionHelpers.setField(a, "dstPath", made.getPath());
        a.findViewById(R.id.btn_shareVideo).performClick();
        // Once the create request is recorded, the same backend serves the video list that
        // MineVideoActivity shows for uid 7.
        assertTrue(Wait.until(() -> backend.last("/api/train/video/ts/create/video/") != null, 8000));

        MineVideoActivity mine = Robolectric.buildActivity(MineVideoActivity.class,
                new Intent(a, MineVideoActivity.class).putExtra("uid", "7")).setup().get();
        // The grid lives in a PosterFragment that attaches after setup, hence the search through
        // the fragments; a count of 1 means only the uploaded video is listed.
        assertTrue(Wait.until(() -> mine.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PosterFragment
                && f.getView() != null && ((GridView) f.getView().findViewById(R.id.poster_gv)).getCount() == 1), 8000));
        ((GridView) mine.findViewById(R.id.poster_gv)).performItemClick(null, 0, 0); // and it plays
        // The intent started by the grid click is fed to buildActivity, so the player runs with
        // exactly the extras the list sent.
        PLVerticalPlayActivity player = Robolectric.buildActivity(PLVerticalPlayActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertTrue(Wait.until(() -> "0".equals(((TextView) player.findViewById(R.id.video_play_praise)).getText().toString()), 5000));
    }

    @Test
    public void thereIsNoUploadToTapBeforeARecordingPlays() {
        TenSecondVideoActivity a = open();
        // isShown is false while the button or any ancestor is not visible; onVideoPlay is
        // private, so it is called by name with one String argument.
        assertFalse(a.findViewById(R.id.btn_shareVideo).isShown());
        ReflectionHelpers.callInstanceMethod(a, "onVideoPlay", ReflectionHelpers.ClassParameter.from(String.class, "/sdcard/made.mp4"));
        assertTrue(a.findViewById(R.id.btn_shareVideo).isShown());
    }

    @Test
    public void leavingWhileTheRecordingIsMergedDoesNotCrash() throws Exception {
        ActivityController<TenSecondVideoActivity> c = controller();
        TenSecondVideoActivity a = c.get();
        DrawPadView pad = a.findViewById(R.id.dpv_drawPad);
        // The draw pad must be running before tempPath is read; the bytes written there act as
        // what the pad recorded.
        assertTrue(Wait.until(pad::isRunning, 5000));
        File raw = new File((String) ReflectionHelpers.getField(a, "tempPath")); // what the pad records
        Files.write(raw.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        a.onStopClick();
        File merged = new File((String) ReflectionHelpers.getField(a, "dstPath"));
        // the merge ends on its thread; its result waits for the main thread, and the user leaves first
        assertTrue(Wait.withLooperStill(() -> merged.length() == 8, 5000));
        c.pause().stop();
        Wait.idle(300);
        assertFalse(a.findViewById(R.id.btn_shareVideo).isShown());
    }

    @Test
    public void withoutATemplateTheScreenCloses() {
        // The intent carries no extras at all; the toast and the finish both happen during setup,
        // so they are asserted with no wait.
        TenSecondVideoActivity a = Robolectric.buildActivity(TenSecondVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TenSecondVideoActivity.class)).setup().get();
        assertEquals("模板加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRecordingThatCannotBeMergedSaysSo() {
        TenSecondVideoActivity a = open();
        DrawPadView pad = a.findViewById(R.id.dpv_drawPad);
        assertTrue(Wait.until(pad::isRunning, 5000));
        a.onStopClick(); // the pad wrote no video, so the merge fails
        assertTrue(Wait.until(() -> "视频生成失败,请返回重新录制".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void deniedCameraClosesTheScreenWithoutStartingAgain() {
        TenSecondVideoActivity a = open();
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Only camera is denied, with the rationale flag set so this is not a never-ask-again
        // answer; the screen must still finish and must not show the success toast.
        a.onRequestPermissionsResult(20001, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED,
                android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(a.isFinishing());
        assertFalse("权限获取成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
