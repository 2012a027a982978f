/*
 * Keeps one PLMediaPlayer in a static field, created on first getInstance with the application
 * context, and offers static resume, pause and release that do nothing while no player exists.
 * release clears the field, so the next getInstance builds a new player.
 */
package com.dalvetor.weifenshenduokai.forwardVideo.widget;

import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLMediaHelp {
    private static PLMediaPlayer mPL_Player;

    public static PLMediaPlayer getInstance() {

        if (mPL_Player == null) {

            mPL_Player = new PLMediaPlayer(MyApplication.getContext());
        }
        return mPL_Player;
    }

    /**
     * Builds a new options object on each call; getInstance does not apply these options.
     */
    public static AVOptions getAVOptions() {
        AVOptions mAVOptions = new AVOptions();
        // the unit of timeout is ms
        mAVOptions.setInteger("timeout", 10 * 1000);
        mAVOptions.setInteger("get-av-frame-timeout", 10 * 1000);
        // 1 -> hw codec enable, 0 -> disable
        mAVOptions.setInteger("mediacodec", 0);
        // whether start play automatically after prepared
        mAVOptions.setInteger("start-on-prepared", 0);
        return mAVOptions;
    }

    public static void resume() {
        if (mPL_Player != null) {
            mPL_Player.start();
        }
    }

    public static void pause() {
        //暂停播放对象
        if (mPL_Player != null) {
            // Exceptions from pause are caught and printed, so pausing a player in an unsuitable
            // state does not stop the caller.
            try {
                mPL_Player.pause();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public static void release() {
        if (mPL_Player != null) {
            mPL_Player.release();
            mPL_Player = null;
        }
    }
}
