/*
 * Animates red rectangles falling from above the view's top edge. startAnimation seeds a fixed
 * number of pieces, each an array of x, y and per-frame drop. It then posts the fall runnable,
 * which moves every piece down, redraws, and reposts itself every 30 ms until no piece remains
 * above the bottom edge.
 */
package com.dalvetor.weishangdaren.community.RedPackageRain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红包雨开始时从上往下飘落的花和红包
 */
public class FllowerAnimation extends View {
    private static final int COUNT = 30;
    private static final int FRAME = 30;
    private List<float[]> flowers = new ArrayList<float[]>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Random random = new Random();

    /**
     * The loop keeps running while at least one piece's top is above getHeight(); once none is,
     * the list is cleared and onDraw paints nothing.
     */
    private Runnable fall = new Runnable() {
        @Override
        public void run() {
            boolean falling = false;
            for (float[] f : flowers) {
                f[1] += f[2];
                if (f[1] < getHeight()) {
                    falling = true;
                }
            }
            invalidate();
            if (falling) {
                postDelayed(this, FRAME);
            } else {
                flowers.clear();
            }
        }
    };

    public FllowerAnimation(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    public void startAnimation() {
        // Removing pending callbacks first stops a restart from running two fall loops at once.
        removeCallbacks(fall);
        flowers.clear();
        // The width is clamped to 1 because nextInt needs a positive bound; before layout the
        // width is 0, so every piece then starts at x 0.
        int width = Math.max(getWidth(), 1);
        for (int i = 0; i < COUNT; i++) {
            // x, y, 每帧下落的距离
            flowers.add(new float[]{random.nextInt(width), -random.nextInt(500), 8 + random.nextInt(12)});
        }
        post(fall);
    }

    @Override
    public void clearAnimation() {
        removeCallbacks(fall);
        flowers.clear();
        invalidate();
        super.clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float[] f : flowers) {
            canvas.drawRect(f[0], f[1], f[0] + 20, f[1] + 28, paint);
        }
    }
}
