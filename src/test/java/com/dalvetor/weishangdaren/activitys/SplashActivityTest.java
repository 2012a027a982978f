/*
 * Robolectric tests drive SplashActivity against a local Backend and follow the start-info reply
 * through to the screen that opens next. Each test stores userId "7", builds the activity, then
 * polls with Wait.until for a visible effect: the saved download and image URLs, the update and
 * install dialogs, a toast, or a finished countdown. Most tests end by checking that the next
 * started activity is MainActivity. The server's "start" row drives the update branch: raising its
 * versioncode to 2 shows the update dialog. Stopping the backend mid-test cuts the network, and
 * tearDown stops it again.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The activity sends this id as its uid, which the first test reads back from the recorded
        // call.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").commit();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next start in
     * order. The method returns null when nothing starts within ms, which is why callers assert
     * not-null first.
     */
    private Intent nextStarted(long ms) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent that ended the wait, since a
        // lambda cannot assign a local variable and the popped intent would otherwise be lost.
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    @Test
    public void startImageFromTheServerShowsThenMainOpens() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // downurl is written only once the reply has been parsed, so waiting for it orders every
        // later assertion after the reply.
        assertTrue(Wait.until(() -> !prefs.getString("downurl", "").isEmpty(), 8000));
        // last returns the most recent call to that path, and its uid is the "7" stored in setUp.
        Backend.Call call = backend.last("/api/start/info/");
        assertEquals("7", call.param("uid"));
        assertEquals("2", call.param("os"));
        // Both saved URLs come from the backend's start row, so a stored value proves the reply
        // was read.
        assertEquals("https://m.app.example/upload/app.apk", prefs.getString("downurl", ""));
        assertEquals("https://img.app.example/main/start.png",
                app.getSharedPreferences("startImage", Context.MODE_PRIVATE).getString("imageUrl", ""));
        // The countdown view is visible while the splash waits.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_time222).getVisibility());
        // versioncode 1 is the installed one: no update, the receiver opens MainActivity a second later
        Intent next = nextStarted(5000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerVersionDownloadsThePackageAndOffersToInstall() {
        // A versioncode above the installed 1 makes the screen offer an update. The app_version
        // "2.0" becomes the preference key checked after the download.
        backend.table("start").get(0).put("versioncode", 2);
        backend.table("start").get(0).put("app_version", "2.0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(update).getTitle().toString());
        // The positive button starts the download, and a progress dialog shows while it runs.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the package comes down, then the install dialog shows the server's description
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != update
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 8000)); // "请稍候..." shows first
        // The install dialog is the first one after the update dialog that is not a
        // ProgressDialog.
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.新增记账\n2.修复问题", shadowOf(install).getMessage().toString());
        // After the download the screen stores true under the server's version name.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("2.0", false));
        // Declining the install still leads on to MainActivity within a second.
        install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void thePackageIsKeptAndInstalledFromTheAppsOwnFolder() {
        backend.table("start").get(0).put("versioncode", 2);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != update
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 8000));
        // The install dialog's positive button starts the installer, whose data URI is the
        // downloaded file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted(1000);
        File apk = new File(install.getData().getPath());
        // The package lies in the app's own external Downloads folder and is still there after the
        // installer starts.
        assertEquals(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apk.getParentFile());
        assertTrue(apk.exists());
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndGoesOn() {
        backend.table("start").get(0).put("versioncode", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The backend stops after the update dialog shows but before the click, so the download
        // request fails.
        Backend.stop(); // the network drops before the package comes down
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(8000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The latest dialog is the progress dialog, and the failure path must have dismissed it.
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing()); // "请稍候..." is gone
    }

    @Test
    public void laterKeepsTheOldVersionAndGoesOn() {
        backend.table("start").get(0).put("versioncode", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        // The negative button is the later choice: nothing is downloaded and the splash continues.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void aStartReplyThatIsNoJsonStillOpensMain() {
        // The route answers 200 with an HTML body, so parsing the reply fails and the screen must
        // still move on.
        backend.on("api.app.example/api/start/info/", call -> new Backend.Reply(200, "text/html", "<html><body>busy</body></html>".getBytes()));
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted(8000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverDownToastsAndCountsDownToMain() {
        // A previously saved image URL must survive a failed start request.
        app.getSharedPreferences("startImage", Context.MODE_PRIVATE).edit().putString("imageUrl", "https://img.app.example/main/old.png").commit();
        // With the backend stopped before the activity is built, the start request fails at once.
        Backend.stop();
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        assertEquals(" 请检查网络状态", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_time222).getVisibility());
        assertEquals("https://img.app.example/main/old.png", app.getSharedPreferences("startImage", Context.MODE_PRIVATE).getString("imageUrl", ""));
        // The wait is the longest here because MainActivity opens only after the countdown runs
        // out.
        Intent next = nextStarted(9000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
