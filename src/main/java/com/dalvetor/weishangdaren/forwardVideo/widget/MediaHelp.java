package com.dalvetor.weishangdaren.forwardVideo.widget;

import android.media.MediaPlayer;

/**
 * 列表视频共用的播放器
 */
public class MediaHelp {
    private static MediaPlayer mPlayer;

    public static MediaPlayer getInstance() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    public static void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public static void resume() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            try {
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
