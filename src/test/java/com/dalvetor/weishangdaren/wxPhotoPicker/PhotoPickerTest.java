/*
 * Tests the photo picker and photo preview builders, each of which starts its activity for a
 * result from a host. Each test takes the intent the host recorded, builds PhotoPickerActivity or
 * PhotoPagerActivity from it, clicks its views and reads the result intent, whose list sits under
 * "SELECTED_PHOTOS". Gallery is registered as a content provider under the "media" authority, so
 * the picker's image query gets three fixed rows instead of a device gallery. The picker starts
 * for request 233 and the preview for request 666.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ReadOnlyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos (request 233) and previewing / removing picked ones (request 666), as SelectPhotoActivity does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class PhotoPickerTest {

    /** The phone's gallery: three photos. */
    public static class Gallery extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // _ID and DATA are the two columns the rows supply; DATA holds the file path that
            // later appears in the returned selection.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // The arguments are ignored, so every query returns these same three rows in this
            // order: a, b, c.
            c.addRow(new Object[]{1, "/sdcard/DCIM/a.jpg"});
            c.addRow(new Object[]{2, "/sdcard/DCIM/b.jpg"});
            c.addRow(new Object[]{3, "/sdcard/DCIM/c.jpg"});
            return c;
        }
    }

    /**
     * Taking the next started intent removes it from the shadow's queue, so each call sees a new
     * start.
     */
    private static Intent started(Activity host) {
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        return next.intent;
    }

    @Test
    public void picksUpToTheLimitAndReturnsTheSelection() {
        // "media" is the authority of MediaStore content URIs, so the picker's query lands in
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With a limit of 2 and a.jpg already picked, there is room for only one more photo.
        PhotoPicker.builder().setPhotoCount(2).setShowCamera(true)
                .setSelected(new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"))).start(host);
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(233, next.requestCode);

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, next.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_photos);
        // With the camera shown, position 0 is the camera tile and positions 1 to 3 are a, b and
        // c, so position 2 is b and position 3 is c.
        assertEquals(4, grid.getAdapter().getCount()); // camera tile + 3 photos
        // The counter reads picked/limit: one photo, a.jpg, picked out of 2.
        assertEquals("完成(1/2)", ((Button) picker.findViewById(R.id.btn_done)).getText().toString());
        grid.performItemClick(null, 2, 2); // b.jpg
        // After b the count is 2 of 2, so c would be a third and is refused with the toast below.
        grid.performItemClick(null, 3, 3); // c.jpg: over the limit
        assertEquals("最多只能选2张图片", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0); // the camera tile
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());

        picker.findViewById(R.id.btn_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps the order of picking: the preselected a.jpg first, then b.jpg.
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void aPhotoTakenOverTheLimitIsRefusedWithAWarning() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A limit of 1 is already used up by a.jpg, so any photo the camera returns is one too
        // many.
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true)
                .setSelected(new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"))).start(host);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started(host)).setup().get();
        ((GridView) picker.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0); // the camera tile
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The camera result comes back with no data; the picker must still refuse it and stay
        // open.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("最多只能选1张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void previewRemovesThePhotoShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Item 1 is /p/2.jpg, so that is the photo shown first and the one that delete removes.
        PhotoPreview.builder().setPhotos(new ArrayList<>(Arrays.asList("/p/1.jpg", "/p/2.jpg", "/p/3.jpg")))
                .setCurrentItem(1).start(host);
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(666, next.requestCode);

        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, next.intent).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.vp_photos)).getCurrentItem());
        pager.findViewById(R.id.btn_delete).performClick();
        // Back closes the pager with RESULT_OK and the photos that are left.
        pager.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        assertEquals(Arrays.asList("/p/1.jpg", "/p/3.jpg"),
                shadowOf(pager).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }
}
