/*
 * Records with NewRecordVideoActivity by sending raw touch events to button_start. A down starts
 * the recording and an up or a cancel ends it; the activity then starts TextActivity with the
 * video file path in fc_video_fileName and finishes. setUp reports external storage as mounted and
 * stores userId "5" and commitType "3" in the default preferences before the screen opens.
 */
package com.dalvetor.weishangdaren.MovieRecorder;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera and the recorder are stand-ins: holding the button makes an (empty) video file. */
@RunWith(RobolectricTestRunner.class)
public class NewRecordVideoActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "5").putString("commitType", "3").commit();
    }

    /**
     * Builds a MotionEvent at (10, 10) with the current uptime as both down and event time,
     * dispatches it to the view, then recycles it so the pooled event is returned.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void holdingTheButtonRecordsAVideoForThePost() {
        // The url extra is supplied only so the screen opens with it; its value plays no part in
        // the checks.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewRecordVideoActivity.class).putExtra("url", "no use");
        NewRecordVideoActivity a = Robolectric.buildActivity(NewRecordVideoActivity.class, i).setup().get();
        View button = a.findViewById(R.id.button_start);
        touch(button, MotionEvent.ACTION_DOWN);
        // The 200 ms idle keeps the button held between down and up, so a recording is running
        // when the gesture ends.
        Wait.idle(200);
        touch(button, MotionEvent.ACTION_UP);
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(new File(post.getStringExtra("fc_video_fileName")).getName().endsWith(".mp4"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aGestureTheSystemCancelsStillEndsTheRecording() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewRecordVideoActivity.class).putExtra("url", "no use");
        NewRecordVideoActivity a = Robolectric.buildActivity(NewRecordVideoActivity.class, i).setup().get();
        View button = a.findViewById(R.id.button_start);
        touch(button, MotionEvent.ACTION_DOWN);
        Wait.idle(200);
        // A cancel, sent when the system takes the gesture away, must end the recording and move
        // on to the post exactly as lifting the finger does.
        touch(button, MotionEvent.ACTION_CANCEL);
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
