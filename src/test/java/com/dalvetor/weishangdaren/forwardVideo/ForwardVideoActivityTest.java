/*
 * Exercises ForwardVideoActivity as user 5 with isPay 1, unless a test overrides it: its video
 * list loaded from the Backend, one-key forward and the shared player. open builds the activity
 * and waits for the wrapped adapter to report three items; the list has extra views in its adapter
 * wrapper, and the tests read the first video at child 1. One-key forward is checked end to end:
 * the watermark request, the file saved to DCIM/Camera, and the dialogs shown on success, when
 * payment is missing and when the download fails. The playback test drives the lifecycle through
 * an ActivityController and checks the PLMediaHelp player.
 */
package com.dalvetor.weishangdaren.forwardVideo;

import android.app.ProgressDialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.forwardVideo.dialog.ForwardVideoDialog;
import com.dalvetor.weishangdaren.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.pili.pldroid.player.PLMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForwardVideoActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // isPay 1 lets one-key forward go on to the watermark call; the unpaid test sets it to 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "5").putInt("isPay", 1).commit();
    }

    private ForwardVideoActivity open() {
        ForwardVideoActivity a = Robolectric.buildActivity(ForwardVideoActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        // Counting the wrapped adapter ignores the header and footer views, so 3 means three
        // videos have loaded.
        assertTrue(Wait.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3, 5000));
        return a;
    }

    @Test
    public void listsTheVideosWithTheHelpShownOnTheFirstVisit() {
        ForwardVideoActivity a = open();
        // Right after loading, the help dialog is the latest dialog shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ForwardVideoDialog);
        ListView list = a.findViewById(R.id.listview);
        // Child rows exist only after layout; child 1 is read as the first video row.
        assertTrue(Wait.until(() -> list.getChildCount() > 1, 3000));
        assertEquals("早安问候", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("问候", ((TextView) list.getChildAt(1).findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void oneKeyForwardBurnsTheWatermarkAndSavesTheVideo() {
        ForwardVideoActivity a = open();
        ListView list = a.findViewById(R.id.listview);
        assertTrue(Wait.until(() -> list.getChildCount() > 1, 3000));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Created first so the download can be saved; the failed-download test relies on this
        // folder being absent.
        camera.mkdirs(); // as on a phone
        list.getChildAt(1).findViewById(R.id.one_key).performClick();
        assertTrue(Wait.until(() -> backend.last("/api/video/watermark/") != null, 5000));
        // The watermark request carries the first video's text and vid 9.
        assertEquals("水印改写处", backend.last("/api/video/watermark/").param("text"));
        assertEquals("9", backend.last("/api/video/watermark/").param("vid"));
        // Exactly one file must appear once the download is saved.
        assertTrue(Wait.until(() -> camera.listFiles() != null && camera.listFiles().length == 1, 5000));
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof OneKeyDialog, 5000));
    }

    @Test
    public void oneKeyForwardAsksUnpaidUsersToPay() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("isPay", 0).commit();
        ForwardVideoActivity a = open();
        ListView list = a.findViewById(R.id.listview);
        assertTrue(Wait.until(() -> list.getChildCount() > 1, 3000));
        // Records the call count before the tap so only requests made after it are checked.
        int calls = backend.calls.size();
        list.getChildAt(1).findViewById(R.id.one_key).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        // Gives any watermark request 300 ms to be recorded before asserting none was made.
        Wait.idle(300);
        assertTrue(backend.calls.subList(calls, backend.calls.size()).stream().noneMatch(c -> c.path.endsWith("/watermark/")));
    }

    @Test
    public void leavingTheListStopsItsVideo() {
        ActivityController<ForwardVideoActivity> c = Robolectric.buildActivity(ForwardVideoActivity.class).setup();
        ListView list = c.get().findViewById(R.id.listview);
        // the first video plays in its row
        assertTrue(Wait.until(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.video).getVisibility() == View.VISIBLE
                && PLMediaHelp.getInstance().isPlaying(), 5000));
        // The instance is kept so it can still be checked after PLMediaHelp hands out a new one.
        PLMediaPlayer player = PLMediaHelp.getInstance();
        c.pause();
        assertFalse(player.isPlaying());
        c.resume();
        assertTrue(player.isPlaying());
        // Destroying must stop the player and make getInstance return a different object.
        c.pause().stop().destroy();
        assertFalse(player.isPlaying());
        assertNotSame(player, PLMediaHelp.getInstance()); // released
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() {
        ForwardVideoActivity a = open();
        ListView list = a.findViewById(R.id.listview);
        assertTrue(Wait.until(() -> list.getChildCount() > 1, 3000));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Without DCIM/Camera the file cannot be written, so the download fails.
        assertFalse(camera.exists()); // the file cannot be written
        list.getChildAt(1).findViewById(R.id.one_key).performClick();
        assertTrue(Wait.until(() -> "下载失败，请重新下载！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The progress dialog is still the latest dialog, but it must be dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
