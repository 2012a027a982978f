/*
 * Checks that the signature pad refuses to save when nothing was drawn and saves when a stroke was
 * made. The blank activity's save shows a toast and leaves the activity open. The second activity
 * gets a stroke from hand-fed touch events, and saving then sets result code 100 and writes the
 * file at the static LinePathActivity.path.
 */
package com.dalvetor.weishangdaren.yunJob;

import android.app.Application;
import android.view.MotionEvent;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.yunJob.view.LinePathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud-work signature pad (JS signAction): saved only when something was drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // common.MyApplication.onTerminate() calls System.exit, which ends the test JVM
public class LinePathActivityTest {

    @Test
    public void signatureIsSavedOnlyWhenSomethingWasDrawn() {
        LinePathActivity blank = Robolectric.buildActivity(LinePathActivity.class).setup().get();
        blank.findViewById(R.id.save1).performClick();
        assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
        assertFalse(blank.isFinishing());

        LinePathActivity sign = Robolectric.buildActivity(LinePathActivity.class).setup().get();
        LinePathView pad = sign.findViewById(R.id.view);
        // Robolectric runs no layout pass, so the pad is given a 400 by 200 size for the stroke to
        // have an area to fall in.
        pad.layout(0, 0, 400, 200);
        // A down at (10, 10) and a move to (200, 100) 10 ms later make one stroke, which counts as
        // something drawn.
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        sign.findViewById(R.id.save1).performClick();
        assertEquals(100, shadowOf(sign).getResultCode());
        // path is static, so the file checked here is the one this save wrote.
        assertTrue(new File(LinePathActivity.path).isFile());
    }
}
