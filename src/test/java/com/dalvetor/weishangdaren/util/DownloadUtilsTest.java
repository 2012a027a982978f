/*
 * Checks DownloadUtils against the test backend. downloadVoice saves a sound under the camera
 * folder, named from the URL's last segment with the type added again as an extension, so ding.png
 * becomes ding.png.png. A 404 yields null rather than a file left from an earlier download.
 * downProgresses dismisses the progress dialog it was handed when the video cannot be fetched.
 */
package com.dalvetor.weishangdaren.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    @Test
    public void aSoundIsSavedToTheCameraFolderWithItsTypeAsExtension() {
        Backend.start();
        FileUtils.get_DCIM_Camera(); // the download does not create the folder itself
        File file = DownloadUtils.downloadVoice("https://img.app.example/sound/ding.png");
        assertEquals("ding.png.png", file.getName());
        assertTrue(file.length() > 0);
    }

    @Test
    public void aSoundThatIsGoneGivesNoFileOfAnEarlierDownload() {
        Backend.start();
        FileUtils.get_DCIM_Camera();
        assertTrue(DownloadUtils.downloadVoice("https://img.app.example/sound/ding.png").exists());
        // Runs right after a successful download, so a null here shows the 404 is not answered
        // with the earlier file.
        assertEquals(null, DownloadUtils.downloadVoice("https://img.app.example/v/gone")); // answered 404
    }

    @Test
    public void aVideoThatIsGoneClosesItsProgressDialog() {
        Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        new DownloadUtils().downProgresses("https://img.app.example/v/gone", activity, dialog); // answered 404
        // The dialog is checked by polling for up to 10 s, because dismissal follows the failed
        // request rather than the call itself.
        assertTrue(Wait.until(() -> !dialog.isShowing(), 10000));
    }
}
