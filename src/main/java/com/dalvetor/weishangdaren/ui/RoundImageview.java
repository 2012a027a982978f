/*
 * Draws its image clipped to a rounded rectangle the size of the view. The 6 dp corner radius is
 * converted to pixels at each draw.
 */
package com.dalvetor.weishangdaren.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageview extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageview(Context context) {
        super(context);
    }

    public RoundImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 6 dp times the screen density, e.g. 18 px at density 3.
        float radius = 6 * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // The save/restore pair limits the clip to the image drawing, so later drawing on the same
        // canvas is not clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
