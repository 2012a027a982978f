/*
 * Vertical LinearLayout that rebuilds its children on every change, showing the current item with
 * up to half the visible count above and below, padded with empty items past either end. A
 * vertical drag moves by the number of item heights travelled, a short tap goes to performClick,
 * and setCurrentItem clamps the index and tells listeners the old and new values.
 */
package com.dalvetor.weishangdaren.WecatAddFans.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weishangdaren.WecatAddFans.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：显示当前项和上下几项，上下拖动换项，轻点算点击
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    /**
     * An even count shows one more row than set: 4 gives half 2 and five rows.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float downY;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // A new adapter restarts at item 0 without notifying listeners.
        currentItem = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into range, e.g. 12 with 10 items becomes 9; an index equal to the current one
        // does nothing.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Iterates over a copy so listeners may add or remove listeners during the callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = i >= 0 && i < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(i == currentItem ? Color.BLACK : Color.GRAY);
            }
            addView(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // The first child's height sets the step size, floored at 1 so a view not yet
                // measured cannot cause division by zero.
                int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
                // An upward drag gives positive steps and later items; a 130 px drag over 50 px
                // rows rounds 2.6 to 3.
                int steps = Math.round((downY - event.getY()) / itemHeight);
                if (steps == 0) {
                    performClick();
                } else {
                    setCurrentItem(currentItem + steps);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
