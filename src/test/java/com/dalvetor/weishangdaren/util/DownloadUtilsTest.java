package com.dalvetor.weishangdaren.util;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        File file = DownloadUtils.downloadVoice("https://img.app.example/p1/ding.png");
        assertEquals("ding.png.png", file.getName());
        assertTrue(file.length() > 0);
    }
}
