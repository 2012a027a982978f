/*
 * Player controller that only tracks whether it counts as shown. show and hide flip one flag that
 * isShowing reports, and the player given to setMediaPlayer is just stored.
 */
package com.dalvetor.weishangdaren.LiveVideoPlayer.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

/**
 * 播放控制条：点播可拖动，直播只暂停/播放
 */
public class MediaController extends FrameLayout implements IMediaController {
    private MediaPlayerControl mPlayer;
    /**
     * Both flags are fixed in the constructor, since they are final.
     */
    private final boolean mCanSeek;
    private final boolean mIsLive;
    /**
     * The only state that show, hide and isShowing change or read.
     */
    private boolean mShowing;

    public MediaController(Context context, boolean canSeek, boolean isLive) {
        super(context);
        mCanSeek = canSeek;
        mIsLive = isLive;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    @Override
    public void show() {
        // Passes a 3000 default. show(int) only sets the flag, so the timeout does not change
        // behaviour.
        show(3000);
    }

    @Override
    public void show(int timeout) {
        mShowing = true;
    }

    @Override
    public void hide() {
        mShowing = false;
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setAnchorView(View view) {
    }
}
