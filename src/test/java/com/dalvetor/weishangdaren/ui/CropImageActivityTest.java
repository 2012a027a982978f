/*
 * Builds a 300×200 PNG in a temp file, opens the crop screen on it under Robolectric, and checks
 * both ways out. The save button sets result code 204 with a "bitmap" extra naming a file that
 * exists, while the back button leaves "bitmap" as an empty string. Each activity is built fresh
 * from the same intent, so the two exits share no activity state.
 */
package com.dalvetor.weishangdaren.ui;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dalvetor.weishangdaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cropping a picked photo: save writes the crop to storage and hands its path back with result 204. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class CropImageActivityTest {

    @Test
    public void saveReturnsTheCroppedFileAndBackReturnsNothing() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // Writes real PNG bytes, so the file behind both extras is a decodable image rather than
        // an empty temp file.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent intent = new Intent().putExtra("iamge_uri", Uri.fromFile(photo)).putExtra("path", photo.getPath());

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        crop.findViewById(R.id.btn_save).performClick();
        assertEquals(204, shadowOf(crop).getResultCode());
        String saved = shadowOf(crop).getResultIntent().getStringExtra("bitmap");
        // The saved path is also the assertion message, so a failure shows which path was missing.
        assertTrue(saved, new File(saved).isFile());

        CropImageActivity back = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        back.findViewById(R.id.btn_back).performClick();
        assertEquals("", shadowOf(back).getResultIntent().getStringExtra("bitmap"));
    }
}
