/*
 * Decorator that installs a touch listener on the list view: a press records its x and the row
 * under it, and on release a horizontal travel beyond one third of the list width reports that row
 * to the OnDismissCallback. Removing the row is left to the callback.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.BaseAdapterDecorator;
import com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;

/**
 * 横向滑过一项（超过列表宽度的三分之一）就把它删掉，交给 OnDismissCallback
 */
public class SwipeDismissAdapter extends BaseAdapterDecorator {

    private final OnDismissCallback mCallback;

    public SwipeDismissAdapter(BaseAdapter baseAdapter, OnDismissCallback callback) {
        super(baseAdapter);
        mCallback = callback;
    }

    @Override
    public void setAbsListView(final AbsListView listView) {
        super.setAbsListView(listView);
        // Replaces any touch listener set earlier on the list view.
        listView.setOnTouchListener(new SwipeOnTouchListener() {
            private float downX;
            private int downPosition = AbsListView.INVALID_POSITION;
            private boolean swiping;

            @Override
            public boolean isSwiping() {
                return swiping;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                        swiping = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Past a tenth of the width the gesture counts as swiping; on a 1080 px
                        // list that is 108 px, while dismissal needs 360 px.
                        swiping = Math.abs(event.getX() - downX) > listView.getWidth() / 10f;
                        break;
                    case MotionEvent.ACTION_UP:
                        // pointToPosition gives INVALID_POSITION when the press was not on a row,
                        // and such gestures do not dismiss.
                        if (downPosition != AbsListView.INVALID_POSITION
                                && Math.abs(event.getX() - downX) > listView.getWidth() / 3f) {
                            mCallback.onDismiss(listView, new int[]{downPosition});
                            swiping = false;
                            // Returning true consumes the release, so the list view's own touch
                            // handling does not see it.
                            return true;
                        }
                        swiping = false;
                        break;
                }
                // Other events return false so the list still scrolls and handles them normally.
                return false;
            }
        });
    }
}
