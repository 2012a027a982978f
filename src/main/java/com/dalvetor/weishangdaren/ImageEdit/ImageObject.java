/*
 * Wraps a sticker bitmap whose position is its top-left corner. It can hit-test a point, move by a
 * delta and draw itself, with a frame around it when selected. OperateView keeps a list of these
 * and drives all three.
 */
package com.dalvetor.weishangdaren.ImageEdit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 贴在图片上的一张小图（二维码、贴图）：位置是它的左上角，可被选中和拖动
 */
public class ImageObject {

    private final Bitmap bitmap;
    private float x;
    private float y;
    private boolean selected;

    public ImageObject(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Builds a new rectangle on each call, sized from the bitmap's pixel size, so the hit area
     * matches exactly what draw paints.
     */
    public RectF getRect() {
        return new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
    }

    public boolean contains(float px, float py) {
        return getRect().contains(px, py);
    }

    /**
     * Deltas are in layer pixels and are not bounded, so an item can be dragged past the layer's
     * edges.
     */
    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The frame paint is used only for the selection rectangle; the bitmap itself is drawn with no
     * paint.
     */
    public void draw(Canvas canvas, Paint frame) {
        canvas.drawBitmap(bitmap, x, y, null);
        if (selected) {
            canvas.drawRect(getRect(), frame);
        }
    }
}
