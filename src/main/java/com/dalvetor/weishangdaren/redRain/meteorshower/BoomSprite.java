/*
 * An image drawn centred on a point for a limited number of draws. init sets the bitmap, paint and
 * starting frame count, setPosition sets the centre, and each draw counts one frame until FRAMES
 * is reached.
 */
package com.dalvetor.weishangdaren.redRain.meteorshower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 点中红包后在点击处出现一会儿的奖励图
 */
public class BoomSprite extends BaseSpite {
    private static final int FRAMES = 20;
    private Bitmap bitmap;
    private Paint paint;
    private int x, y;
    private int frame;

    /**
     * frame is the starting count: 0 gives 20 draws, and 15 gives 5.
     */
    public void init(Bitmap bitmap, Paint paint, int width, int height, int frame) {
        this.bitmap = bitmap;
        this.paint = paint;
        this.frame = frame;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(Canvas canvas) {
        // A missing or recycled bitmap ends the sprite at once without drawing.
        if (isOver || bitmap == null || bitmap.isRecycled()) {
            isOver = true;
            return;
        }
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, paint);
        frame++;
        if (frame >= FRAMES) {
            isOver = true;
        }
    }

    @Override
    public void recycle() {
        isOver = true;
    }
}
