/*
 * TextView whose content is drawn rotated by a set number of degrees around the view's centre.
 * Only the drawing turns; the measured size and layout stay unrotated.
 */
package com.dalvetor.weishangdaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字旋转一定角度显示的 TextView
 */
public class RotateTextView extends TextView {

    private int degrees;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore keeps the rotation from carrying over into anything drawn later on the same
        // canvas.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
