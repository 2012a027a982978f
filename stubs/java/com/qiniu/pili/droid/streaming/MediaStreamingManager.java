/* Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming), which no registry serves: camera/encoder device; only the members the code calls. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

/** No camera: zoom is unsupported and the other device calls do nothing. */
public class MediaStreamingManager extends StreamingManager {

    public MediaStreamingManager(Context context, AVCodecType codecType) {
        super(context, codecType);
    }

    public MediaStreamingManager(Context context, AspectFrameLayout afl, GLSurfaceView preview, AVCodecType codecType) {
        super(context, codecType);
    }

    public static boolean isSupportPreviewAppearance() {
        return false;
    }

    /**
     * Only the profile is kept; the camera and microphone settings are ignored, where the SDK
     * opens the camera and microphone with them.
     */
    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, StreamingProfile profile) {
        return prepare(profile);
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone,
                           WatermarkSetting watermark, StreamingProfile profile, PreviewAppearance appearance) {
        return prepare(profile);
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public boolean startMicrophoneRecording() {
        return true;
    }

    public void stopMicrophoneRecording() {
    }

    public boolean turnLightOn() {
        return false;
    }

    public boolean turnLightOff() {
        return false;
    }

    public void notifyActivityOrientationChanged() {
    }

    public void doSingleTapUp(int x, int y) {
    }

    public void setFocusAreaIndicator(ViewGroup layout, View indicator) {
    }

    public void setZoomValue(int value) {
    }

    public int getMaxZoom() {
        return 0;
    }

    public int getZoom() {
        return 0;
    }

    public boolean isZoomSupported() {
        return false;
    }

    /**
     * Always false, as no camera is open; the SDK switches to the camera with the given facing.
     */
    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID id) {
        return false;
    }

    public boolean setPreviewMirror(boolean mirror) {
        return false;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
    }

    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
    }
}
