/*
 * A single-line TextView that scrolls its text endlessly.
 */
package com.dalvetor.weishangdaren.video.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯标题：单行滚动，始终当作获得焦点
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 means the marquee repeats forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // The marquee only animates while the view reports focus, so always returning true keeps
        // it scrolling without real focus.
        return true;
    }
}
