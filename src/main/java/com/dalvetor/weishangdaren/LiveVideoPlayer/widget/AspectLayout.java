/*
 * Plain RelativeLayout subclass with the two usual constructors. It adds no measuring or
 * aspect-ratio logic.
 */
package com.dalvetor.weishangdaren.LiveVideoPlayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 播放器的外层布局
 */
public class AspectLayout extends RelativeLayout {
    public AspectLayout(Context context) {
        super(context);
    }

    public AspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
