/* Stand-in for the PLDroid player SDK (com.pili.pldroid.player, native decoder), which no registry serves: keeps the source and the play state, decodes nothing. */
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/** Prepares at once (posted to the main looper); the first start reports MEDIA_INFO_VIDEO_RENDERING_START; plays nothing: the position stays 0. */
public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PLMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    /**
     * This listener and the error listener below are stored but never called in this stub, so no
     * playback end or error is ever reported; the SDK calls them when playback finishes or fails.
     */
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnBufferingUpdateListener onBuffering;
    private String dataSource;
    private boolean playing;
    private boolean released;
    private boolean renderingStarted;
    private int position;

    public PLMediaPlayer(Context context) {
    }

    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setWakeMode(Context context, int mode) {
    }

    /**
     * This and setSurface ignore their argument, so nothing is drawn, while the SDK renders the
     * decoded video onto the given display.
     */
    public void setDisplay(android.view.SurfaceHolder holder) {
    }

    public void setSurface(android.view.Surface surface) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IOException("no data source");
        }
        dataSource = path;
        renderingStarted = false;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onPrepared != null) {
                    onPrepared.onPrepared(PLMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        playing = true;
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && onInfo != null) {
                        onInfo.onInfo(PLMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public void reset() {
        playing = false;
        dataSource = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long ms) {
        // Only the seek target is kept, so getCurrentPosition returns it unchanged, whereas the
        // SDK's position moves on as the media plays.
        position = (int) ms;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return 0;
    }

    public void setVolume(float left, float right) {
    }
}
