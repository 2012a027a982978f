/*
 * Plays a URL for a list row through a PLMediaPlayer that the caller supplies. loadAndPlay
 * replaces the player's prepared, completion and error listeners, sets the data source and
 * prepares asynchronously. When preparation finishes, the player seeks, starts and hides the cover
 * image. Completion reports onPlayFinish, and errors, including an IOException from setDataSource,
 * report onCloseVideo to the callback set by setVideoPlayCallback. close stops the last player
 * passed in and forgets it, so a second call does nothing.
 */
package com.dalvetor.weishangdaren.forwardVideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

/**
 * 列表中的视频播放控件：用共用的PLMediaPlayer播放url，准备好后隐藏封面
 */
public class VideoSuperPlayer extends RelativeLayout {
    private PLMediaPlayer mPlayer;
    private VideoPlayCallbackImpl mCallback;

    public VideoSuperPlayer(Context context) {
        super(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onPlayFinish();
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mCallback = callback;
    }

    public void loadAndPlay(PLMediaPlayer player, String url, final int seekTime, boolean isReplay, final ImageView cover) {
        // The listeners are replaced on every call, so a player shared between rows reports only
        // to the row that loaded it last.
        mPlayer = player;
        player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                // A seekTime of 0 or less starts playback from the beginning.
                if (seekTime > 0) {
                    mp.seekTo(seekTime);
                }
                // The cover is hidden only after start, so it stays visible while the video is
                // preparing.
                mp.start();
                if (cover != null) {
                    cover.setVisibility(View.GONE);
                }
            }
        });
        player.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                if (mCallback != null) {
                    mCallback.onPlayFinish();
                }
            }
        });
        player.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                if (mCallback != null) {
                    mCallback.onCloseVideo();
                }
                // Returns true to mark the error as handled after telling the callback to close.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            if (mCallback != null) {
                mCallback.onCloseVideo();
            }
        }
    }

    public void close() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
    }
}
