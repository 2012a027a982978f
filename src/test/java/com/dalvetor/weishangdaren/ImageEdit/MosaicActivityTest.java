/*
 * Robolectric tests of the mosaic editor screen, each launching MosaicActivity with a temporary
 * 320×240 PNG in the path extra. The first test paints one brush stroke and presses done,
 * expecting RESULT_OK and a url extra that names an existing file. It then opens a second instance
 * and presses cancel, expecting the last broadcast to be the hide-loading action and the screen to
 * be finishing. The second test places the photo inside a folder named files and checks that the
 * editor loads it at full width before done succeeds.
 */
package com.dalvetor.weishangdaren.ImageEdit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ImageEdit.mosaic.MosaicActivity;
import com.dalvetor.weishangdaren.ImageEdit.mosaic.MosaicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image editor's mosaic brush: done hands back the painted copy, cancel tells the editor to stop waiting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class MosaicActivityTest {

    /**
     * The photo is a real PNG on disk because the activity loads it from the path extra;
     * isChooseFromGalley is passed as an empty string.
     */
    private static Intent open() throws Exception {
        File photo = File.createTempFile("edit", ".png");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        return new Intent().putExtra("path", photo.getPath()).putExtra("isChooseFromGalley", "");
    }

    @Test
    public void doneReturnsThePaintedPhotoAndCancelHidesTheLoading() throws Exception {
        // ButterKnife ignores clicks until a view.post() of an earlier click has run; one left unrun by another test blocks them
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        MosaicActivity done = Robolectric.buildActivity(MosaicActivity.class, open()).setup().get();
        MosaicView brush = done.findViewById(R.id.iv_content);
        // Lays the brush view out at the photo's 320×240 size, so the stroke from (20,20) to
        // (200,120) falls inside it.
        brush.layout(0, 0, 320, 240);
        // A DOWN and then a MOVE 10 ms later form one stroke for the brush to paint before done.
        brush.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        brush.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
        done.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertTrue(new File(shadowOf(done).getResultIntent().getStringExtra("url")).isFile());

        MosaicActivity cancel = Robolectric.buildActivity(MosaicActivity.class, open()).setup().get();
        cancel.findViewById(R.id.iv_cancel).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, so broadcasts sent earlier in this test by the
        // first activity do not matter.
        assertEquals("android.imageEdit.hide.loading", sent.get(sent.size() - 1).getAction());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void aPhotoInAFilesFolderOpensWhole() throws Exception {
        // createTempFile gives a unique name, and appending .d plus a child named files builds a
        // fresh folder whose last path part is files.
        File dir = new File(File.createTempFile("app", "").getPath() + ".d", "files");
        dir.mkdirs();
        File photo = new File(dir, "edit.png");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Same debounce reset as in the first test, so the done click below is not swallowed.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        MosaicActivity done = Robolectric.buildActivity(MosaicActivity.class,
                new Intent().putExtra("path", photo.getPath()).putExtra("isChooseFromGalley", "")).setup().get();
        // the editor holds the photo itself
        android.graphics.Bitmap shown = org.robolectric.util.ReflectionHelpers.getField(done.findViewById(R.id.iv_content), "srcBitmap");
        // 320 is the source width, so the photo held by the view is the whole image from inside
        // the files folder.
        assertEquals(320, shown.getWidth());
        done.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
    }
}
