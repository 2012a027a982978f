/*
 * Robolectric tests of the update path from the tip screen to the progress screen.
 * UpdateTipActivity reads the change list from the content parameter of urlPath, with one line per
 * ';'-separated entry, and fetches the package size from the backend without holding up the
 * screen. Its OK button starts UpdateProgressActivity for a result with the same URL. That screen
 * downloads the package, shows the percentage, finishes with RESULT_OK and starts an ACTION_VIEW
 * intent for the installer.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTipActivityTest {

    /**
     * content=bookkeeping;fixes splits into the two lines the first test counts.
     */
    private static final String URL = "https://m.app.example/upload/app.apk?v=2&code=2&content=bookkeeping;fixes";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The backend's default route serves the 3-byte package whose size the first test reads.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void tipListsTheChangesAndDownloadsThePackage() {
        Intent intent = new Intent(app, UpdateTipActivity.class).putExtra("urlPath", URL);
        UpdateTipActivity a = Robolectric.buildActivity(UpdateTipActivity.class, intent).setup().get();
        LinearLayout lines = a.findViewById(R.id.lltTemp);
        assertEquals(2, lines.getChildCount());
        assertEquals("fixes", ((TextView) lines.getChildAt(1)).getText().toString());
        // The size label shows 3 bytes as "3B" once the reply has come in.
        assertTrue(Wait.until(() -> "大小:3B".equals(((TextView) a.findViewById(R.id.tvwSize)).getText().toString()), 5000));
        // The storage state is set to mounted before the click so the download goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.btnOK).performClick();
        ShadowActivity.IntentForResult download = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UpdateProgressActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(URL, download.intent.getStringExtra("urlPath"));
        // the progress screen fetches the package and hands it to the installer
        UpdateProgressActivity p = Robolectric.buildActivity(UpdateProgressActivity.class, download.intent).setup().get();
        // The progress screen finishes itself once the download completes.
        assertTrue(Wait.until(p::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tipShowsWhileThePackageSizeIsStillOnItsWay() {
        CountDownLatch answer = new CountDownLatch(1);
        // The latch holds the size reply back for up to 3 s. Once released, the route answers with
        // 2048 bytes, and on timeout with null.
        Backend.start().on("m.app.example/upload/app.apk", call -> answer.await(3, TimeUnit.SECONDS) ? new byte[2048] : null);
        UpdateTipActivity a = Robolectric.buildActivity(UpdateTipActivity.class, new Intent(app, UpdateTipActivity.class).putExtra("urlPath", URL)).setup().get();
        TextView size = a.findViewById(R.id.tvwSize);
        // Right after setup, before any reply, the label still shows its initial 0.9MB.
        assertEquals("大小:0.9MB", size.getText().toString()); // the screen did not wait for the server
        answer.countDown();
        // 2048 bytes divided by 1024 give the "2KB" shown once the reply lands.
        assertTrue(Wait.until(() -> "大小:2KB".equals(size.getText().toString()), 5000));
    }

    @Test
    public void progressOfAPackageOverTwentyOneMegabytesEndsAtAHundred() {
        // 22 × 1024 × 1024 = 23,068,672 bytes, a body over 21 MB.
        Backend.start().on("m.app.example/upload/big.apk", call -> new byte[22 * 1024 * 1024]);
        Intent intent = new Intent(app, UpdateProgressActivity.class).putExtra("urlPath", "https://m.app.example/upload/big.apk");
        UpdateProgressActivity p = Robolectric.buildActivity(UpdateProgressActivity.class, intent).setup().get();
        // A long timeout leaves room for the large download.
        assertTrue(Wait.until(p::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The percentage must reach exactly 100% for a body of this size.
        assertEquals("100%", ((TextView) p.findViewById(R.id.tv_progress)).getText().toString());
    }
}
