package com.dalvetor.weishangdaren.LiveVideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the camera focus indicator; turns its child with the device orientation.
 */
public class RotateLayout extends FrameLayout implements Rotatable {

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation, boolean isOrientationChanged) {
        if (getChildCount() > 0) {
            getChildAt(0).setRotation(-orientation);
        }
    }
}
