/*
 * Starts PlayVideoActivity with a url extra and gives it 100 ms of idle time. It then checks that
 * the textureView is a FixedTextureVideoView and that a single ACTION_DOWN touch finishes the
 * activity.
 */
package com.dalvetor.weishangdaren.community;

import android.content.Intent;
import android.view.MotionEvent;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.community.widgets.FixedTextureVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** PlayVideoActivity: a full-screen video from its "url" (no caller in the app); any touch closes it. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Test
    public void playsTheGivenVideoAndATouchClosesIt() {
        PlayVideoActivity a = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("url", "https://media.community.example/clip.mp4")).setup().get();
        Wait.idle(100);
        // The cast fails with ClassCastException if the view has another type; assertNotNull then
        // checks that it exists.
        assertNotNull((FixedTextureVideoView) a.findViewById(R.id.textureView));
        // Down time and event time 0 at point (1,1) with no meta state; only the action matters
        // here.
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(a.isFinishing());
    }
}
