/*
 * Turns a finished vertical swipe into a refresh or load-more request. On touch-down it records
 * the y position; on release it measures the distance and asks the first child that implements
 * Pullable whether it is at its top or bottom. A downward swipe at the top calls onRefresh, an
 * upward swipe at the bottom calls onLoadMore, and either sets busy, which blocks further requests
 * until refreshFinish or loadmoreFinish is called. Every event still goes on to the children, so
 * scrolling inside them is unaffected.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dalvetor.weishangdaren.tabFragment.pullableview.Pullable;

/**
 * 下拉刷新、上拉加载更多的布局；内容子View实现Pullable，告诉它是否处于顶和底
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private OnRefreshListener mListener;
    /**
     * Set when a request fires and cleared only by refreshFinish or loadmoreFinish, whatever
     * result they are given.
     */
    private boolean busy;
    private float downY;
    private int mTouchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Returns the first Pullable child in child order, or null, in which case no swipe triggers
     * anything.
     */
    private Pullable pullable() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Pullable) {
                return (Pullable) child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Positive when the finger moved down: a press at y=100 and a release at y=260
                // give 160, which counts only if it exceeds the scaled touch slop.
                float dy = ev.getY() - downY;
                Pullable p = pullable();
                if (!busy && mListener != null && p != null && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && p.canPullDown()) {
                        busy = true;
                        mListener.onRefresh(this);
                    } else if (dy < 0 && p.canPullUp()) {
                        busy = true;
                        mListener.onLoadMore(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 刷新结束，refreshResult为SUCCEED或FAIL
     */
    public void refreshFinish(int refreshResult) {
        busy = false;
    }

    /**
     * 加载更多结束，refreshResult为SUCCEED或FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        busy = false;
    }
}
