/*
 * ScrollView that calls ScrollBottomListener when a scroll change leaves the bottom of its first
 * child in view.
 */
package com.dalvetor.weishangdaren.NewArticleAds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑到底部时回调的ScrollView
 */
public class ScrollBottomScrollView extends ScrollView {
    private ScrollBottomListener scrollBottomListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // True when the scroll offset plus the view height reaches the child's height. For a 2000
        // px child in an 800 px view, this fires at t=1200. It can fire again each time a scroll
        // lands back at the bottom.
        if (child != null && scrollBottomListener != null && t + getHeight() >= child.getMeasuredHeight()) {
            scrollBottomListener.scrollBottom();
        }
    }

    public interface ScrollBottomListener {
        void scrollBottom();
    }
}
