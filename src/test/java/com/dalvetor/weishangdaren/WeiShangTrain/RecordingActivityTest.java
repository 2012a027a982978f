package com.dalvetor.weishangdaren.WeiShangTrain;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A teacher edits a course (the JS bridge's intoModifyCourseRoom), previews it and submits it. */
@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {

    /** The editor of course c3, opened by its teacher (user 8). */
    private static RecordingActivity open() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "8").commit();
        return Robolectric.buildActivity(RecordingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class).putExtra("courserId", "c3")).setup().get();
    }

    @Test
    public void deleteAnItemThenPreviewAndSubmit() {
        // ButterKnife ignores clicks until a view.post() of an earlier click has run; one left unrun by another test blocks them
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        Backend.stop(); // the seed course c3, and no calls of earlier tests
        Backend backend = Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecordingActivity rec = open();
        ListView list = rec.findViewById(R.id.lv_list);
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        assertEquals("我的新课", ((TextView) rec.findViewById(R.id.tv_center)).getText().toString());

        // a long press on the picture, then "删除": the body is saved without it
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_icon).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the call is logged as it comes in, before its answer has saved the body: wait for the save
        assertTrue(Wait.until(() -> backend.last("/app/modify/body/") != null && body(backend, "c3").size() == 1, 5000));
        assertEquals(1, body(backend, "c3").size());
        assertEquals("3", body(backend, "c3").get(0).get("type"));

        // preview: the course page in preview mode, whose check button submits (over 180 s of voice)
        rec.findViewById(R.id.iv_right).performClick();
        Intent preview = shadowOf(rec).getNextStartedActivity();
        assertTrue(preview.getBooleanExtra("isStart", false));
        ShowTrainActivity show = Robolectric.buildActivity(ShowTrainActivity.class, preview).setup().get();
        assertTrue(Wait.until(() -> "我的新课".equals(((TextView) show.findViewById(R.id.tvTitle)).getText().toString()), 5000));
        show.findViewById(R.id.check_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> backend.last("/api/submit/course/") != null, 10000));
        assertEquals("c3", backend.last("/api/submit/course/").param("courseID"));
        // the submit broadcast closes the editor
        assertTrue(Wait.until(rec::isFinishing, 5000));
    }

    @Test
    public void backingOutOfTheCropLeavesTheCourseAsItWas() {
        Backend.stop(); // the seed course c3
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecordingActivity rec = open();
        ListView list = rec.findViewById(R.id.lv_list);
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));

        // a picture from the album ("相册"), then the user backs out of the crop screen: no data comes back
        rec.findViewById(R.id.iv_pick).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(rec).getNextStartedActivityForResult();
        assertEquals(RecordingActivity.REQ_CODE_GALLERY, pick.requestCode);
        shadowOf(rec).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(rec).getNextStartedActivityForResult();
        assertEquals(RecordingActivity.REQ_CODE_CROPPhOTO, crop.requestCode);
        shadowOf(rec).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertFalse(rec.isFinishing());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aCancelledTouchStopsTheCountdown() {
        Backend.start();
        RecordingActivity rec = open();
        View voice = rec.findViewById(R.id.iv_voice);
        TextView left = rec.findViewById(R.id.tv_recording_time);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(Wait.until(() -> "59s".equals(left.getText().toString()), 3000));
        // the finger slides off the button: the touch is cancelled, and the count-down (which submits at zero) stops
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Wait.idle(2500);
        assertEquals("59s", left.getText().toString());
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheEditorOpen() {
        Backend.start();
        RecordingActivity rec = open();
        // no camera or microphone yet: the editor asks for both, and the request is interrupted; the system answers with empty arrays
        rec.onRequestPermissionsResult(20001, new String[0], new int[0]);
        assertFalse(rec.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> body(Backend backend, String courseId) {
        for (Map<String, Object> c : backend.table("train_courses")) {
            if (courseId.equals(c.get("courseID"))) {
                return (List<Map<String, Object>>) c.get("body");
            }
        }
        throw new AssertionError(courseId);
    }
}
