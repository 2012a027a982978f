/* Stand-in for the PLDroid player SDK (com.pili.pldroid.player, native decoder), which no registry serves: keeps the source and the play state, decodes nothing. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

/** A frame that holds a PLMediaPlayer stand-in: setVideoPath prepares it, start/pause set the state. */
public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    protected final PLMediaPlayer mPlayer;
    private String mPath;
    private View mBufferingIndicator;
    private IMediaController mController;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayer = new PLMediaPlayer(context);
    }

    public void setAVOptions(AVOptions options) {
    }

    /**
     * The indicator is only stored and never shown or hidden here, while the SDK toggles it while
     * the stream buffers.
     */
    public void setBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    /**
     * The controller is stored but never attached or shown in this stub.
     */
    public void setMediaController(IMediaController controller) {
        mController = controller;
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setDisplayOrientation(int degree) {
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
        mPlayer.setOnPreparedListener(l);
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
        mPlayer.setOnCompletionListener(l);
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        mPlayer.setOnErrorListener(l);
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
        mPlayer.setOnInfoListener(l);
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
        mPlayer.setOnBufferingUpdateListener(l);
    }

    public void setVideoPath(String path) {
        mPath = path;
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public String getVideoPath() {
        return mPath;
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    public void stopPlayback() {
        mPlayer.stop();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        mPlayer.seekTo(pos);
    }

    /**
     * Always 0 here; the SDK reports how much of the media is buffered.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
