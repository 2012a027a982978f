/*
 * Covers the post composer and the picture cropper without a backend. The composer tests choose
 * the picture form through the commitType preference, then check the commit broadcast round trip
 * or a stop and restart. The cropper test writes a real JPEG to the cache dir, opens
 * KSYCropPhotoActivity on it twice, and compares the result of saving with the result of backing
 * out.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post composer (TextActivity) and the picture cropper (KSYCropPhotoActivity). */
@RunWith(RobolectricTestRunner.class)
public class ComposerScreensTest {

    /**
     * Application context for preferences, cache files and the record of sent broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void composerShowsThePictureFormAndCommitsThroughItsFragment() {
        // commitType 1 selects the picture form, which the title then shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("commitType", "1").commit();
        TextActivity a = Robolectric.buildActivity(TextActivity.class).setup().get();
        assertEquals("图文", ((TextView) a.findViewById(R.id.textView)).getText().toString());
        // The commit goes to the form's fragment by broadcast; idling lets the broadcast and the
        // fragment's answer run.
        a.findViewById(R.id.commit_btn).performClick();
        Wait.idle(100);
        // the picture form refuses an empty post and takes the loading cover away again
        assertEquals("发图的时候请说点什么吧", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        // The commit broadcast repeats the commitType. findFirst().get() fails the test when no
        // such broadcast was sent.
        Intent commit = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.friendCircle.commit".equals(i.getAction())).findFirst().get();
        assertEquals("1", commit.getStringExtra("commitType"));
        // Sends the success broadcast the fragment would send; the composer finishes on it.
        a.sendBroadcast(new Intent("android.fc.commit.success"));
        Wait.idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void picturesFromThePickerStayAfterTheComposerIsLeftAndReopened() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("commitType", "1").putBoolean("tuwenfirst", true).commit();
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small real JPEG, so that decoding the picked path succeeds.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(file.getAbsolutePath());
        // The intent has the shape of the photo picker's result, with requestCode 233 and the
        // selected paths, so the composer fills its grid at start.
        Intent picked = new Intent("com.dalvetor.kuosanyun.PhotoPickerActivity")
                .putExtra("requestCode", 233).putStringArrayListExtra("SELECTED_PHOTOS", photos);
        ActivityController<TextActivity> c = Robolectric.buildActivity(TextActivity.class, picked).setup();
        RecyclerView grid = c.get().findViewById(R.id.recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        c.pause().stop().restart().start().resume(); // the user switches to another app and back
        // The grid still holds one picture after the restart, not zero or two.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void cropperReturnsTheCutPictureOrNothing() throws Exception {
        File file = new File(app.getCacheDir(), "photo.jpg");
        // A 400 by 300 solid blue image gives the cropper a real picture to cut.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, KSYCropPhotoActivity.class)
                .putExtra("iamge_uri", Uri.fromFile(file)).putExtra("path", file.getPath()).putExtra("type", 0);
        KSYCropPhotoActivity a = Robolectric.buildActivity(KSYCropPhotoActivity.class, intent).setup().get();
        a.findViewById(R.id.btn_save).performClick();
        // Saving returns result code 204 with the cut picture as JPEG bytes under the bitmap key.
        assertEquals(204, shadowOf(a).getResultCode());
        byte[] jpeg = shadowOf(a).getResultIntent().getByteArrayExtra("bitmap");
        assertTrue(jpeg != null && jpeg.length > 0);
        // A second instance from the same intent is used for the back case.
        KSYCropPhotoActivity b = Robolectric.buildActivity(KSYCropPhotoActivity.class, intent).setup().get();
        b.findViewById(R.id.btn_back).performClick();
        // Going back sets an empty string under the same key instead of bytes.
        assertEquals("", shadowOf(b).getResultIntent().getStringExtra("bitmap"));
    }
}
