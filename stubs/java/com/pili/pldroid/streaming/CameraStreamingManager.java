/* Stand-in for the PLDroid camera streaming SDK (com.pili.pldroid.streaming), which no registry serves: keeps the streaming, zoom and mute state; no camera is opened and nothing is pushed. */
package com.pili.pldroid.streaming;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CameraStreamingManager {
    public enum EncodingType {
        SW_VIDEO_CODEC,
        HW_VIDEO_CODEC
    }

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    public interface StreamingSessionListener {
        boolean onRecordAudioFailedHandled(int err);

        boolean onRestartStreamingHandled(int err);

        Camera.Size onPreviewSizeSelected(List<Camera.Size> list);
    }

    private boolean streaming;
    private boolean muted;
    private int zoom;
    private EncodingType encodingType = EncodingType.HW_VIDEO_CODEC;

    /**
     * Always true, and no state change is reported to any listener, whereas the SDK connects and
     * then reports the streaming state.
     */
    public boolean startStreaming() {
        streaming = true;
        return true;
    }

    public boolean stopStreaming() {
        boolean was = streaming;
        streaming = false;
        return was;
    }

    public void setZoomValue(int value) {
        zoom = value;
    }

    public int getMaxZoom() {
        // Fixed at 0, and isZoomSupported is false, where the SDK reads both from the opened
        // camera.
        return 0;
    }

    public boolean isZoomSupported() {
        return false;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean resume() {
        return true;
    }

    public void pause() {
        streaming = false;
    }

    public void destroy() {
        streaming = false;
    }

    public void updateEncodingType(EncodingType type) {
        encodingType = type;
    }

    public void doSingleTapUp(int x, int y) {
    }

    public void setFocusAreaIndicator(ViewGroup indicatorLayout, View indicator) {
    }
}
