/*
 * Reports every scroll change to the listener, and reports a stop once no change has come for 100
 * milliseconds.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Chat scroll view of the live room that tells when the user scrolls and when the scroll stops.
 */
public class LiveVideoScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrolling();

        void onScrollStopped();
    }

    private static final int STOP_DELAY = 100;
    private OnScrollListener onScrollListener;
    /**
     * Posted on each scroll change; it fires only if no later change reposts it first.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (onScrollListener != null) {
                onScrollListener.onScrollStopped();
            }
        }
    };

    public LiveVideoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener, no stop check is posted.
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
            onScrollListener.onScrolling();
            // Removing before reposting debounces the stop: changes at 0, 16 and 32 ms give one
            // onScrollStopped at about 132 ms.
            removeCallbacks(stopCheck);
            postDelayed(stopCheck, STOP_DELAY);
        }
    }
}
