/*
 * A VideoPlayer subclass that adds no behaviour of its own and gives layouts a separate type for
 * the portrait player.
 */
package com.dalvetor.weishangdaren.video.play;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖屏视频播放控件
 */
public class VerticalVideoPlayer extends VideoPlayer {
    public VerticalVideoPlayer(Context context) {
        super(context);
    }

    public VerticalVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
