/*
 * Shows a picture on which finger strokes reveal a pixelated copy, and erase strokes clear the
 * parts revealed by earlier strokes. setSrcPath loads a downsampled source and builds the
 * pixelated copy; touches record strokes in bitmap coordinates; compose replays every stroke over
 * the source. onDraw shows that result scaled to the view's width, and save writes it as a JPEG.
 */
package com.dalvetor.weishangdaren.ImageEdit.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 打马赛克：手指划过的地方显示马赛克，橡皮擦模式把划过的地方还原
 */
public class MosaicView extends View {

    /**
     * Block size in source pixels: the bitmap is shrunk by this factor and enlarged back without
     * filtering, so each 16 by 16 block takes one colour.
     */
    private static final int GRID = 16;
    /**
     * Width in bitmap pixels, so on screen it looks scaled by the view width divided by the bitmap
     * width.
     */
    private static final float STROKE = 60;

    private Bitmap srcBitmap;
    private Bitmap mosaicBitmap;
    /**
     * Parallel lists: the stroke at index i is an erase stroke when erases holds true at index i.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Boolean> erases = new ArrayList<>();
    private boolean erase = false;
    private final Rect dst = new Rect();

    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrcPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit in 1280: a 4000x3000 image tries 1 (4000), then
        // 2 (2000), then 4 (1000 by 750) and decodes at 4.
        while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        srcBitmap = BitmapFactory.decodeFile(path, options);
        if (srcBitmap != null) {
            // The minimum of 1 keeps images under 16 px on a side from scaling to zero; filter
            // false keeps block edges hard.
            Bitmap small = Bitmap.createScaledBitmap(srcBitmap, Math.max(1, srcBitmap.getWidth() / GRID),
                    Math.max(1, srcBitmap.getHeight() / GRID), false);
            mosaicBitmap = Bitmap.createScaledBitmap(small, srcBitmap.getWidth(), srcBitmap.getHeight(), false);
        }
        // Strokes belong to the previous image, so they are cleared.
        paths.clear();
        erases.clear();
        invalidate();
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused before an image is loaded or the view has a width; returning false
        // also stops the rest of that gesture.
        if (srcBitmap == null || getWidth() == 0) {
            return false;
        }
        // View to bitmap scale: a bitmap 1000 wide in a view 500 wide maps a touch at (100,50) to
        // (200,100). This matches onDraw, which stretches the bitmap to the full view width.
        float scale = (float) srcBitmap.getWidth() / getWidth();
        float x = event.getX() * scale, y = event.getY() * scale;
        // Unmasked actions, so events of a second finger match neither case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                // The erase flag is frozen when each stroke starts, so setErase only changes later
                // strokes.
                erases.add(erase);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!paths.isEmpty()) {
                    paths.get(paths.size() - 1).lineTo(x, y);
                }
                break;
        }
        invalidate();
        return true;
    }

    private Bitmap compose() {
        Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        // Strokes go on a separate transparent layer, so CLEAR wipes only earlier mosaic strokes
        // and leaves the source below intact.
        Bitmap layer = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The shader lines up with bitmap coordinates, so a stroke shows the pixelated pixels of
        // the very area it covers.
        paint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Paint clear = new Paint(paint);
        // The copy keeps the stroke shape and drops the shader, so erasing uses the same width and
        // round ends.
        clear.setShader(null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Strokes replay in order, so an erase clears only earlier strokes, and a later mosaic
        // stroke paints over the erased area again.
        for (int i = 0; i < paths.size(); i++) {
            layerCanvas.drawPath(paths.get(i), erases.get(i) ? clear : paint);
        }
        canvas.drawBitmap(layer, 0, 0, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (srcBitmap == null) {
            return;
        }
        // Height follows the aspect ratio in integer math: view 1080 wide and a 1000x750 bitmap
        // give 810.
        dst.set(0, 0, getWidth(), getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth());
        // compose rebuilds the full-size image from all strokes on each redraw.
        canvas.drawBitmap(compose(), null, dst, null);
    }

    /** 保存打好马赛克的图片，返回路径 */
    public String save() {
        if (srcBitmap == null) {
            return null;
        }
        // The result of mkdirs is not checked; if the folder is missing, opening the stream below
        // throws.
        new File(FileUtils.DCIMCamera_PATH).mkdirs();
        String path = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(path);
            // JPEG at quality 90; an IOException makes save return null.
            compose().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }
}
