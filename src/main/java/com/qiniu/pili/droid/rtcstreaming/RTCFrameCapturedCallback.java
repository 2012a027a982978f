/*
 * Receives a captured frame as a Bitmap, or an error code; FrameCapturer passes 3.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Bitmap;

public interface RTCFrameCapturedCallback {
    void onFrameCaptureSuccess(Bitmap bitmap);

    void onFrameCaptureFailed(int errorCode);
}
