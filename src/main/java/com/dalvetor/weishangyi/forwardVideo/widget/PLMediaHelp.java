/*
 * Keeps one lazily created PLMediaPlayer behind static methods and supplies a fixed option set.
 * Resume and pause act only when a player exists. Release frees it and clears the field, so the
 * next getInstance builds a new one.
 */
package com.dalvetor.weishangyi.forwardVideo.widget;

import com.dalvetor.weishangyi.common.MyApplication;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 *
 * PLMediaPlayer单例工具
 */
public class PLMediaHelp {

    private static PLMediaPlayer mPL_Player;

    public static PLMediaPlayer getInstance() {
        if (mPL_Player == null) {
            // 使用Application的context创建
            mPL_Player = new PLMediaPlayer(MyApplication.getContext());
        }
        return mPL_Player;
    }

    public static AVOptions getAVOptions() {
        // A new options object is built on each call, so callers may change it without affecting
        // others.
        AVOptions mAVOptions = new AVOptions();
        mAVOptions.setInteger("timeout", 10000);
        mAVOptions.setInteger("get-av-frame-timeout", 10000);
        mAVOptions.setInteger("mediacodec", 0);
        mAVOptions.setInteger("start-on-prepared", 0);
        return mAVOptions;
    }

    public static void resume() {
        if (mPL_Player != null) {
            mPL_Player.start();
        }
    }

    public static void pause() {
        if (mPL_Player != null) {
            // Exceptions from pause are printed and swallowed, so callers go on.
            try {
                mPL_Player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void release() {
        if (mPL_Player != null) {
            mPL_Player.release();
            // Clearing the field makes later resume and pause calls do nothing until getInstance
            // runs again.
            mPL_Player = null;
        }
    }

}
