/*
 * Gives a bitmap a rough, smeared look by overwriting pixels with one taken a random 0 to 3 steps
 * diagonally down and right, and returns a new RGB_565 bitmap.
 */
package com.dalvetor.weishangyi.filterApi;

import android.graphics.Bitmap;

import java.util.Random;

public class OilFilter {
    public static Bitmap changeToOil(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int model = 4;
        int i, j;
        Random random = new Random();
        // Indices run downward, so a source to the right has usually been overwritten already and
        // the shifts cascade. With width 100 and model 4, i runs 96 down to 2, leaving columns 0,
        // 1 and 97 to 99 untouched.
        for (i = width - model; i> 1; i--)
        {
            for (j = height - model; j > 1; j--)
            {
                // iPos is 0 to 3, so j + iPos is at most height - 1 and the source index stays
                // inside the array.
                int iPos=(random.nextInt(100000000))%model;
                pixels[j * width + i] = pixels[(j + iPos)*width + (i+iPos)];
            }
        }
        // RGB_565 drops alpha and reduces color depth.
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        returnBitmap.setPixels(pixels,0,width,0,0,width,height);
        return returnBitmap;
    }
}
