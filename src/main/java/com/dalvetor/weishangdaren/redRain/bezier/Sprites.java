/*
 * One falling bitmap. It starts at a random x just above the top edge, moves down by its fixed
 * speed on each draw, and is marked over once it passes the given height.
 */
package com.dalvetor.weishangdaren.redRain.bezier;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * 一个下落的红包
 */
public class Sprites {
    public boolean isOver = false;
    private Bitmap bitmap;
    private int height;
    private float x, y, speed;

    public Sprites(Bitmap bitmap, int width, int height) {
        Random random = new Random();
        this.bitmap = bitmap;
        this.height = height;
        // Math.max keeps the bound at least 1 because nextInt needs a positive bound. For a 100px
        // bitmap in a 1080px view, x falls in 0..979.
        x = random.nextInt(Math.max(width - bitmap.getWidth(), 1));
        y = -bitmap.getHeight();
        // Speed is 10 to 24 pixels per draw call.
        speed = 10 + random.nextInt(15);
    }

    public boolean isInner(int touchX, int touchY) {
        return touchX >= x && touchX <= x + bitmap.getWidth() && touchY >= y && touchY <= y + bitmap.getHeight();
    }

    public void draw(Canvas canvas, Paint paint) {
        if (isOver || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, x, y, paint);
        // y advances after drawing, so the hit test in isInner uses the position of the next
        // frame.
        y += speed;
        if (y > height) {
            isOver = true;
        }
    }

    public void stop() {
        isOver = true;
    }
}
