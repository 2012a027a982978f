/*
 * Measures how wide a string renders at a given text size, using a fresh default Paint, so the
 * default typeface applies.
 */
package com.dalvetor.weishangdaren.ImageEdit;

import android.graphics.Paint;

/**
 * 文字标签的尺寸计算
 */
public class NormalUtils {

    /** 文字按给定字号画出来的宽度 */
    public static float GetTextWidth(String text, float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        return paint.measureText(text);
    }
}
