/*
 * Keeps one PLMediaPlayer in a static field, created on first request with the application
 * context. It is shared by all callers through static pause, resume and release wrappers. Each
 * wrapper does nothing while no player exists. After release, the next getInstance builds a fresh
 * player.
 */
package com.dalvetor.weishangdaren.forwardVideo.widget;

import com.dalvetor.weishangdaren.common.MyApplication;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLMediaHelp {
    private static PLMediaPlayer mPL_Player;

    /**
     * The player is created lazily. Later calls return the same object until release() clears it.
     */
    public static PLMediaPlayer getInstance() {
        if (mPL_Player == null) {
            mPL_Player = new PLMediaPlayer(MyApplication.getContext());

        }
        return mPL_Player;
    }

    /**
     * 解码配置， 可配置项目请参考源文件
     */
    public static AVOptions getAVOptions() {
        // Each call returns a new options object. Both timeouts are 10 * 1000 = 10000 ms.
        AVOptions mAVOptions = new AVOptions();
        mAVOptions.setInteger("timeout", 10 * 1000);
        mAVOptions.setInteger("get-av-frame-timeout", 10 * 1000);
        mAVOptions.setInteger("mediacodec", 0);//0表示使用软解码，1表示硬解码
        mAVOptions.setInteger("start-on-prepared", 0);

        return mAVOptions;
    }
    public static void resume(){
        if (mPL_Player!=null){
            mPL_Player.start();
        }
    }
    public static void pause() {
        if (mPL_Player != null) {
            try {
                // Exceptions from pause() are caught and printed so they do not reach the caller.
                mPL_Player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public static void release() {
        if (mPL_Player != null) {
            // The field is cleared after release so the released player is never handed out again.
            mPL_Player.release();
            mPL_Player = null;
        }
    }
}
