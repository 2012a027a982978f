/*
 * Shows a bitmap scaled to fit and centred in a full-size ImageView child, then darkens everything
 * outside a centred crop frame and outlines the frame in white. On request, clip() copies the
 * pixels inside the frame into a new bitmap. Both dispatchDraw and clip() take the frame geometry
 * from frame(), so the visible frame and the cropped area always match. The frame is as wide as
 * the view. Its height is that width times proportion when type is 3, or equal to the width
 * otherwise, and it is scaled down to the view height if it would be taller.
 */
package com.dalvetor.weishangdaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪图片的控件：图片居中显示，中间一个裁剪框（type 为 3 时按给定的高宽比，否则为正方形），clip() 取出框内的图像
 */
public class ClipImageLayout extends RelativeLayout {

    private final ImageView imageView;
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private float proportion = 1f;
    private int type;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        // Translucent black that is laid over the image outside the frame.
        shadePaint.setColor(0x99000000);
    }

    /** 裁剪框的高宽比 */
    public void setProportion(float proportion) {
        this.proportion = proportion;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private Rect frame() {
        int w = getWidth();
        int h = getHeight();
        int frameW = w;
        // Example with a 1080x1920 view and type 3: proportion 0.75 gives a 1080x810 frame.
        // Proportion 2 gives a height of 2160, which exceeds 1920, so the frame becomes 1920 tall
        // and 960 wide, with left 60 and top 0.
        int frameH = (int) (frameW * (type == 3 ? proportion : 1f));
        if (frameH > h) {
            frameH = h;
            frameW = (int) (frameH / (type == 3 ? proportion : 1f));
        }
        int left = (w - frameW) / 2;
        int top = (h - frameH) / 2;
        return new Rect(left, top, left + frameW, top + frameH);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the shade and outline cover the image.
        super.dispatchDraw(canvas);
        Rect r = frame();
        // Four bands cover the area above the frame, the area below it, and the strips to its left
        // and right, so the frame interior is never shaded.
        canvas.drawRect(0, 0, getWidth(), r.top, shadePaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shadePaint);
        canvas.drawRect(r, framePaint);
    }

    /** 取出裁剪框内的图像 */
    public Bitmap clip() {
        Rect r = frame();
        // Math.max(1, ...) keeps createBitmap from receiving a zero size, for example before
        // layout when the view is still 0x0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, r.width()), Math.max(1, r.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the frame's top-left corner puts that corner at (0,0) of the new bitmap.
        // Only the ImageView is drawn, so the shade and outline are not part of the result.
        canvas.translate(-r.left, -r.top);
        imageView.draw(canvas);
        return bitmap;
    }
}
