/*
 * Blurs a bitmap by averaging each pixel with its neighbours, first along rows and then along
 * columns, and returns a new ARGB_8888 bitmap while leaving the source unchanged. process copies
 * the pixels into an int array, and blur averages a window of up to 2*radius+1 pixels, clipped at
 * the edges.
 */
package com.dalvetor.weishangdaren.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：对图片做横向、纵向两遍均值模糊
 */
public class StackBlurManager {

    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // First pass over rows: h lines of length w, neighbours 1 apart and rows w apart, written
        // into temp.
        blur(pixels, temp, w, h, radius, 1, w);
        // Second pass swaps the roles: neighbours w apart go down a column, columns are 1 apart,
        // and the result lands back in pixels.
        blur(temp, pixels, h, w, radius, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** 沿一个方向求 2*radius+1 个像素的均值（step 为方向上相邻像素的间隔，lineStep 为相邻行的间隔） */
    private static void blur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges: with radius 2 at i = 0, only k = 0..2 are
                // read, so count is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    // >>> keeps alpha unsigned, so it is averaged like the colour channels.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                // Integer division truncates each channel's average.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
