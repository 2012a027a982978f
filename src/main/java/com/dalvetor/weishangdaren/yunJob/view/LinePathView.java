/*
 * Handwriting pad, as its class comment says: touch events add to a single Path, and onDraw paints
 * it with a round-capped, 10-pixel black stroke. save renders the same path and paint onto a white
 * bitmap and writes a PNG, which can be cropped to the strokes plus a margin. Strokes pile up in
 * mPath across touches, and getTouched reports whether any drag has happened.
 */
package com.dalvetor.weishangdaren.yunJob.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板
 */
public class LinePathView extends View {

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only on ACTION_MOVE, so a tap without dragging leaves it false even though the path
     * gained a moveTo.
     */
    private boolean isTouched = false;

    public LinePathView(Context context) {
        super(context);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN starts a new subpath at the finger, so separate strokes are not joined by a
                // connecting line.
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                isTouched = true;
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the following MOVE events keep arriving at this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /** 是否有签名 */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 保存为 PNG
     * @param clearBlank 是否裁掉四周空白
     * @param blank 裁剪后四周留的边距
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        // Clamped to at least 1 because Bitmap.createBitmap rejects zero sizes, as when save runs
        // before the view is laid out.
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White fill first, so the PNG has an opaque background instead of transparent pixels
        // around the strokes.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        if (clearBlank) {
            RectF bounds = new RectF();
            // Crop example: bounds left 50.7 and right 300.2 with blank 20 on a 310-wide view give
            // left 50−20 = 30 and right min(310, 320) = 310.
            mPath.computeBounds(bounds, true);
            int left = Math.max(0, (int) bounds.left - blank);
            int top = Math.max(0, (int) bounds.top - blank);
            int right = Math.min(width, (int) bounds.right + blank);
            int bottom = Math.min(height, (int) bounds.bottom + blank);
            // When the clamped box is empty the full bitmap is kept, instead of asking
            // createBitmap for a zero-size region.
            if (right > left && bottom > top) {
                bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
            }
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Missing parent folders are created first; if that fails, the error surfaces when the
            // FileOutputStream is opened.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed in finally, so it is released even if compress throws.
            out.close();
        }
    }
}
