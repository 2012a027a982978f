/* Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming), which no registry serves: camera/encoder device; only the members the code calls. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

/** Pushes nothing: reports READY on resume, STREAMING/SHUTDOWN on start/stop, on the main looper. */
public class StreamingManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private StreamingStateChangedListener listener;
    private StreamingProfile profile;
    private boolean streaming;

    public StreamingManager(Context context, AVCodecType codecType) {
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.listener = listener;
    }

    protected void report(final StreamingState state) {
        final StreamingStateChangedListener l = listener;
        if (l != null) {
            main.post(() -> l.onStateChanged(state, null));
        }
    }

    public boolean prepare(StreamingProfile profile) {
        this.profile = profile;
        return true;
    }

    public boolean resume() {
        report(StreamingState.READY);
        return true;
    }

    public void pause() {
        streaming = false;
    }

    public void destroy() {
        listener = null;
    }

    /** false when no stream to publish was given, as the SDK refuses then */
    public boolean startStreaming() {
        if (profile == null || profile.getStream() == null) {
            return false;
        }
        streaming = true;
        // Goes straight to STREAMING with no CONNECTING step, unlike the SDK, which connects to
        // the server first.
        report(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    public boolean inputVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int fmt, long tsInNanoTime) {
        // The frame is discarded, and the result only reflects the streaming flag, while the SDK
        // encodes and sends the frame.
        return streaming;
    }

    public boolean inputAudioFrame(byte[] data, long tsInNanoTime, boolean isEof) {
        return streaming;
    }

    public boolean inputAudioFrame(ByteBuffer data, int size, long tsInNanoTime, boolean isEof) {
        return streaming;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void mute(boolean mute) {
    }
}
