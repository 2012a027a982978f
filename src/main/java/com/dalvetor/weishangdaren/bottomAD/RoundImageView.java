/*
 * Clips an ImageView's drawing to a shape chosen by an integer type. Type 1 clips to a circle
 * centred in the view, and any other value clips to the full rectangle with small rounded corners.
 * The clip path is rebuilt from the current size on every draw, so a resize needs no extra call.
 */
package com.dalvetor.weishangdaren.bottomAD;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 广告图片：type 0 方形带小角，type 1 圆形
 */
public class RoundImageView extends ImageView {

    private int type = 0;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        mPath.reset();
        if (type == 1) {
            mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            // The corner radius is 4 dp in pixels, so a density of 2.0 gives 8 px.
            float radius = 4 * getResources().getDisplayMetrics().density;
            mRect.set(0, 0, w, h);
            mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        }
        // Saving before clipping and restoring after keeps the clip from reaching anything drawn
        // later on the same canvas.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
