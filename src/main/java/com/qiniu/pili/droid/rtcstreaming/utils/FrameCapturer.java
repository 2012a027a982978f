/*
 * Serves one-shot frame captures. requestCapture arms a single callback, and the next processFrame
 * call takes and clears it. That call then encodes the NV21 bytes as JPEG and decodes the result
 * into a Bitmap for the callback.
 */
package com.qiniu.pili.droid.rtcstreaming.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.qiniu.pili.droid.rtcstreaming.RTCFrameCapturedCallback;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import java.io.ByteArrayOutputStream;

/**
 * Turns the next NV21 frame into a Bitmap for one pending capture request.
 */
public class FrameCapturer {
    private RTCFrameCapturedCallback callback;

    public synchronized boolean isCapturing() {
        return callback != null;
    }

    public synchronized void requestCapture(boolean capture, RTCFrameCapturedCallback cb) {
        // A new request replaces a pending one without notifying it, and passing false cancels any
        // pending request.
        callback = capture ? cb : null;
    }

    public void processFrame(byte[] data, int width, int height, int rotation, int fmt) {
        RTCFrameCapturedCallback cb;
        // Taking and clearing the callback inside the lock means each request is served by one
        // frame only, even when frames arrive on several threads; the slow conversion then runs
        // outside the lock.
        synchronized (this) {
            cb = callback;
            callback = null;
        }
        if (cb == null) {
            return;
        }
        // Only NV21 input is handled; any other format reports error code 3, the same code as a
        // failed decode below.
        if (fmt != PLFourCC.FOURCC_NV21) {
            cb.onFrameCaptureFailed(3);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole frame is encoded at JPEG quality 90, and BitmapFactory then decodes those
        // bytes into the Bitmap handed to the callback.
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            cb.onFrameCaptureFailed(3);
        } else {
            cb.onFrameCaptureSuccess(bitmap);
        }
    }
}
