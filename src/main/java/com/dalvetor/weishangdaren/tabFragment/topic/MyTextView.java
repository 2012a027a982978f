/*
 * A TextView that reports each size change to one optional listener.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 尺寸变化时通知监听者的TextView
 */
public class MyTextView extends TextView {

    public interface SizeChangeListener {
        void sizeChanged(int w, int h, int oldw, int oldh);
    }

    private SizeChangeListener sizeChangeListener;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the view already holds the new size when the listener is
        // told; on the first layout the old width and height are 0.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.sizeChanged(w, h, oldw, oldh);
        }
    }
}
