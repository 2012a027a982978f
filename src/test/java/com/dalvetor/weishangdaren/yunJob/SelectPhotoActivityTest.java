/*
 * Tests the publish page of company 88 when the task carries photos. sendTwoPhotos() signs in as
 * owner 1, opens the page, answers the picker request with two photo files under
 * "SELECTED_PHOTOS", writes the text and clicks send. The first test waits for the success toast
 * and two uploads. It then fetches each address stored in the task's imgs and compares the served
 * bytes with the pictures the app wrote under KSY/topic. The second makes the token route fail,
 * checks the failure toast and the hidden loading cover, then restarts the Backend and sends again
 * from the same page.
 */
package com.dalvetor.weishangdaren.yunJob;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.WebScreensTest;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A company owner publishes a cloud-job task with photos: they go to the upload stand-in, the task keeps their addresses. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {

    /** Opens the publish page as the owner of company 88, picks two photos, writes text and sends. */
    private static SelectPhotoActivity sendTwoPhotos(String text) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1").putString("userName", "老板").commit();
        FragmentTodayJob.Status = 3;
        SelectPhotoActivity publish = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent().putExtra("company_id", 88)).setup().get();
        ArrayList<String> photos = new ArrayList<>(List.of(WebScreensTest.photo("a.jpg").getPath(), WebScreensTest.photo("b.jpg").getPath()));
        // The image button starts the picker for a result; the next line answers that request as
        // if two photos were chosen.
        publish.findViewById(R.id.image_view).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        ((EditText) publish.findViewById(R.id.topic)).setText(text);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        publish.findViewById(R.id.right_btn).performClick();
        return publish;
    }

    @Test
    public void aTaskWithTwoPhotosUploadsThemAndKeepsTheAddressesThatServeThem() throws Exception {
        Backend backend = Backend.start();
        SelectPhotoActivity publish = sendTwoPhotos("按图发朋友圈");

        // Two uploads and the task request take longer, so the wait allows 20000 ms.
        assertTrue(Wait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && backend.table("uploads").size() == 2, 20000));
        assertTrue(publish.isFinishing());
        Map<String, Object> task = backend.table("tasks").get(0);
        assertEquals("按图发朋友圈", task.get("title"));
        List<?> imgs = (List<?>) task.get("imgs");
        assertEquals(2, imgs.size());
        for (int i = 0; i < 2; i++) { // each address serves the picture that the app made of the photo and uploaded
            try (InputStream served = new URL((String) imgs.get(i)).openStream()) {
                // The picture for imgs[i] is the file the app wrote as KSY/topic/i.jpg, so index 0
                // is matched to 0.jpg and index 1 to 1.jpg.
                assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "KSY/topic/" + i + ".jpg").toPath()),
                        served.readAllBytes());
            }
        }
    }

    @Test
    public void aSendWhoseUploadTokensAreRefusedLetsTheOwnerSendAgainWithTheSamePhotos() throws Exception {
        // The token route is made to answer status 500 with a message, so the upload cannot start.
        Backend.start().on("api.service.example/api/create/token/", call -> Backend.obj("status", 500, "msg", "稍后再试"));
        SelectPhotoActivity publish = sendTwoPhotos("再发一次");
        // the loading cover goes and the owner is told, so he can send again
        assertTrue(Wait.until(() -> "网络出了点问题".equals(ShadowToast.getTextOfLatestToast())
                && publish.findViewById(R.id.loading_layout).getVisibility() == android.view.View.GONE, 8000));

        Backend.stop();
        // The fresh Backend has no override, so the token route works again.
        Backend backend = Backend.start(); // the token route answers again
        // The same page is used, so the photos picked before the failure must still be held and
        // sent.
        publish.findViewById(R.id.right_btn).performClick();
        assertTrue(Wait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && backend.table("uploads").size() == 2, 20000));
        assertEquals(2, ((List<?>) backend.table("tasks").get(0).get("imgs")).size());
    }
}
