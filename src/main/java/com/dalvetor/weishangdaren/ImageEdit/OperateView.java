/*
 * Keeps ImageObjects in the order they were added, draws them in that order and lets the top one
 * under a finger be dragged. DOWN picks the item being dragged and moves the selection to it; MOVE
 * shifts that item by the finger's delta. Events of a gesture whose DOWN hit no item are passed
 * whole to OnFreeTouchListener.
 */
package com.dalvetor.weishangdaren.ImageEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上方的操作层：画出加入的贴图，按住贴图可拖动；没按到贴图的触摸交给OnFreeTouchListener（由下面的图片处理）
 */
public class OperateView extends View {

    public interface OnFreeTouchListener {
        void OnFreeTouch(MotionEvent event);
    }

    /**
     * List order is drawing order, so the last item appears on top.
     */
    private final List<ImageObject> items = new ArrayList<>();
    private final Paint framePaint = new Paint();
    /**
     * When false, addItem empties the list first, so at most one item is kept.
     */
    private boolean multiAdd;
    /**
     * The item hit at the last DOWN; it stays set through UP until the next DOWN. Null means
     * events are forwarded.
     */
    private ImageObject dragging;
    /**
     * Position of the previous event, used to turn MOVE positions into deltas.
     */
    private float lastX, lastY;
    private OnFreeTouchListener freeTouchListener;

    public OperateView(Context context, int width, int height) {
        super(context);
        // Sets only minimum sizes; the real size comes from the parent's layout.
        setMinimumWidth(width);
        setMinimumHeight(height);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setOnFreeTouchListener(OnFreeTouchListener listener) {
        freeTouchListener = listener;
    }

    /** 加入一张贴图并选中它；不允许多张时先清掉已有的 */
    public void addItem(ImageObject item) {
        if (!multiAdd) {
            items.clear();
        }
        setUnselected();
        item.setSelected(true);
        items.add(item);
        invalidate();
    }

    /**
     * Returns the live list itself, so changes made by the caller show up at the next redraw.
     */
    public List<ImageObject> getItems() {
        return items;
    }

    public void setUnselected() {
        for (ImageObject item : items) {
            item.setSelected(false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ImageObject item : items) {
            item.draw(canvas, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                // Searches from the last item backwards and stops at the first hit, so among
                // overlapping items the one drawn on top wins.
                for (int i = items.size() - 1; i >= 0 && dragging == null; i--) {
                    if (items.get(i).contains(event.getX(), event.getY())) {
                        dragging = items.get(i);
                    }
                }
                // A DOWN on empty space leaves no item selected.
                setUnselected();
                if (dragging != null) {
                    dragging.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    // lastX and lastY are updated after every event, including DOWN, so the first
                    // move measures from the touch-down point.
                    dragging.moveBy(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // Because dragging keeps its DOWN value, a gesture is either wholly handled here or wholly
        // forwarded.
        if (dragging == null && freeTouchListener != null) {
            freeTouchListener.OnFreeTouch(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
