/*
 * Drives the topic-composing screen under Robolectric against the in-process Backend fake and
 * checks what the screen keeps and what it sends. The first test types only a title and leaves
 * with the back button. It then reopens a fresh activity, expects the title restored, completes
 * the text and sends it. The second test makes the token route answer 502 so that a send with two
 * picked photos fails. It then restarts the Backend so that a second tap on the same activity
 * uploads both photos. Each asynchronous result is awaited with Wait.until, which polls up to a
 * timeout.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTopicActivityTest {

    @Test
    public void draftIsKeptOnBackAndATopicIsSentForReview() {
        Backend backend = Backend.start();
        // The user id is committed before the activity is built, and the create call is later
        // expected to carry it as uid.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "1003").commit();
        AddTopicActivity a = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        EditText title = a.findViewById(R.id.title);
        EditText text = a.findViewById(R.id.topic);
        // The text hint may appear only after loading, so it is polled for up to 8000 ms; the
        // title hint is then checked directly.
        assertTrue(Wait.until(() -> "讲讲你的微商故事".equals(String.valueOf(text.getHint())), 8000));
        assertEquals("写下你的标题", String.valueOf(title.getHint()));
        // sending needs both a title and a text
        title.setText("第一次开单");
        assertFalse(a.findViewById(R.id.right_btn).isEnabled());

        // Leaving with the back button must keep the draft: a second, newly built activity shows
        // the title typed in the first one.
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
        AddTopicActivity again = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        assertEquals("第一次开单", ((EditText) again.findViewById(R.id.title)).getText().toString());

        ((EditText) again.findViewById(R.id.topic)).setText("坚持就有回报");
        assertTrue(again.findViewById(R.id.right_btn).isEnabled());
        again.findViewById(R.id.right_btn).performClick();
        assertTrue(Wait.until(() -> "您的话题已经提交，审核后即可展示".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // backend.last returns the most recent call to a route, and param reads one of its request
        // parameters.
        assertEquals("1003", backend.last("/app/create/topic/").param("uid"));
        // The newest stored topic is the last row of the table, at index size - 1.
        Map<String, Object> stored = backend.table("topics").get(backend.table("topics").size() - 1);
        assertEquals("第一次开单", stored.get("title"));
        // The stored status is 0, while the toast says the topic shows only after review.
        assertEquals(0, ((Number) stored.get("status")).intValue());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aTopicWhosePhotosFailedToSendIsSentWithThemOnTheNextTry() throws Exception {
        // Only the token route is overridden, with a 502 and an empty body; other routes keep
        // their normal answers.
        Backend.start().on("api.topic-service.example/api/create/token/", call -> new Backend.Reply(502, "text/plain", new byte[0]));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "1003").commit();
        AddTopicActivity a = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        ArrayList<String> photos = new ArrayList<>(List.of(WebScreensTest.photo("a.jpg").getPath(), WebScreensTest.photo("b.jpg").getPath()));
        a.findViewById(R.id.image_view).performClick();
        // Tapping the image view starts an activity for a result. The test answers that same
        // intent with RESULT_OK and a SELECTED_PHOTOS list, as a photo picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        ((EditText) a.findViewById(R.id.title)).setText("两张图");
        ((EditText) a.findViewById(R.id.topic)).setText("先发不出去");
        // Runs the main looper's pending work so that the photo result and the text changes are
        // applied before the send tap.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.right_btn).performClick();
        // The failure is confirmed by the network toast and by the loading layout being gone, so
        // the screen accepts another tap.
        assertTrue(Wait.until(() -> "网络出了点问题".equals(ShadowToast.getTextOfLatestToast())
                && a.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 8000));

        // Restarting the Backend drops the 502 override. The retry reuses the same activity, so
        // the photos must have survived the failed try.
        Backend.stop();
        Backend backend = Backend.start(); // the token route answers again
        a.findViewById(R.id.right_btn).performClick();
        assertTrue(Wait.until(() -> "您的话题已经提交，审核后即可展示".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The restarted Backend has exactly two uploads, so each photo is uploaded once on the
        // retry.
        assertEquals(2, backend.table("uploads").size());
        Map<String, Object> stored = backend.table("topics").get(backend.table("topics").size() - 1);
        assertEquals(2, ((List<?>) ((Map<?, ?>) stored.get("content")).get("img")).size());
    }
}
