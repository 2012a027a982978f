/*
 * Each draw clips the canvas to a rounded rectangle the size of the view, then lets ImageView draw
 * inside that clip.
 */
package com.dalvetor.weishangdaren.WeiShangTrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its picture to rounded corners (the course slide of show_train_headview).
 */
public class FullRoundAngleImageView extends ImageView {

    private static final float RADIUS_DP = 10;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public FullRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is in dp converted to pixels; at density 3, 10 dp gives 30 px.
        float r = RADIUS_DP * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        // save and restore bracket the clip so it does not affect drawing after the image.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
