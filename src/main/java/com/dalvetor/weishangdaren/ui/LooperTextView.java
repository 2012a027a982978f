/*
 * Shows one string from a list at a time and swaps to the next every three seconds. setTipList
 * replaces the list, shows the first entry and schedules mLoop on the view's own message queue.
 * mLoop reschedules itself after each swap, and detaching from the window removes any pending run,
 * which stops the loop.
 */
package com.dalvetor.weishangdaren.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播文字：每隔几秒换一条
 */
public class LooperTextView extends TextView {

    private static final int INTERVAL = 3000;
    private final List<String> mTipList = new ArrayList<>();
    private int mCurPos;

    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            if (mTipList.isEmpty()) {
                return;
            }
            // Wraps around the list: with three tips and mCurPos 2, the next index is (2+1)%3 = 0.
            mCurPos = (mCurPos + 1) % mTipList.size();
            setText(mTipList.get(mCurPos));
            postDelayed(this, INTERVAL);
        }
    };

    public LooperTextView(Context context) {
        super(context);
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LooperTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTipList(Context context, List<String> tipList) {
        // Cancels any pending swap first, so calling this again does not start a second loop
        // beside the first.
        removeCallbacks(mLoop);
        mTipList.clear();
        if (tipList != null) {
            mTipList.addAll(tipList);
        }
        mCurPos = 0;
        if (!mTipList.isEmpty()) {
            setText(mTipList.get(0));
            postDelayed(mLoop, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoop);
        super.onDetachedFromWindow();
    }
}
