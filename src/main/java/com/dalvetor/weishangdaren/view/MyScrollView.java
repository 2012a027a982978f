/*
 * ScrollView that passes each scroll-position change, with the new and old horizontal and vertical
 * offsets, to one optional listener after the normal ScrollView handling.
 */
package com.dalvetor.weishangdaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class MyScrollView extends ScrollView {

    /**
     * Null until setScrollChange is called. Without it, the view behaves as a plain ScrollView.
     */
    private OnScrollChange scrollChange;

    public interface OnScrollChange {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChange(OnScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChange != null) {
            scrollChange.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
