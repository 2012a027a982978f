/*
 * Returns a new RGB_565 copy of the bitmap in which interior pixels are overwritten by a neighbour
 * 0 to 3 pixels down and to the right, picked at random, which gives a smeared look.
 */
package com.dalvetor.weifenshenduokai.filterApi;

import android.graphics.Bitmap;

import java.util.Random;

public class OilFilter {

    public static Bitmap changeToOil(Bitmap Bmp) {
        // 得到图像的宽度和高度
        int width = Bmp.getWidth();
        int height = Bmp.getHeight();
        int iPos = 0;


        int[] pixels = new int[width * height];
        Bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        int model = 4;
        Random random = new Random();
        // 用随机偏移的邻近像素替换当前像素，形成油画效果
        for (int i = width - model; i > 1; i--) {
            for (int j = height - model; j > 1; j--) {
                iPos = random.nextInt(100000000) % model;
                pixels[j * width + i] = pixels[(j + iPos) * width + i + iPos];
            }
        }

        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return returnBitmap;
    }
}
