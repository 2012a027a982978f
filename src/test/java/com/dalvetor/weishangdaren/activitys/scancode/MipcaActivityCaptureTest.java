/*
 * Drives the scan screen with synthetic camera preview frames under Robolectric. frame() paints a
 * QR code into the luminance plane of an NV21 buffer, and camera() opens a camera whose preview
 * size matches that buffer. The first test feeds a blank frame and then a coded one, and expects
 * only the second to finish the screen with RESULT_OK and the decoded text under "result". The
 * second test expects the back button to finish the screen with RESULT_CANCELED.
 */
package com.dalvetor.weishangdaren.activitys.scancode;

import android.app.Activity;
import android.hardware.Camera;

import com.dalvetor.weishangdaren.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /**
     * W and H serve as both the camera preview size and the QR encoder's output size, so each
     * matrix cell maps to exactly one luminance byte with no scaling.
     */
    private static final int W = 240, H = 240;

    /** A camera preview frame (NV21: luminance plane, then chroma) showing text as a QR code, or a blank one. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds W*H luminance bytes followed by W*H/2 interleaved chroma bytes; for 240x240
        // that is 57600 + 28800 = 86400 bytes.
        byte[] yuv = new byte[W * H * 3 / 2];
        // Filling every byte with 255 gives a blank white frame; the chroma half keeps this value
        // and only luminance is overwritten below.
        java.util.Arrays.fill(yuv, (byte) 255);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    // Dark modules become 0 and light ones 255, and the row-major index y*W+x
                    // follows the luminance plane's layout.
                    yuv[y * W + x] = m.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return yuv;
    }

    private static Camera camera() {
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        // The preview size reported by this camera must match the buffer dimensions that frame()
        // builds.
        p.setPreviewSize(W, H);
        camera.setParameters(p);
        return camera;
    }

    @Test
    public void aFrameWithACodeReturnsItsText() throws Exception {
        MipcaActivityCapture a = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        Camera camera = camera();
        // Starting with a blank frame shows that a frame without a code leaves the screen open.
        a.onPreviewFrame(frame(null), camera);
        assertFalse(a.isFinishing());
        a.onPreviewFrame(frame("SF1234567890"), camera);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("SF1234567890", shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backCancels() {
        MipcaActivityCapture a = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
