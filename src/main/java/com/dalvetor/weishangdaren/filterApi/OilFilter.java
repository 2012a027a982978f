/*
 * Builds a smeared, oil-paint look by replacing each pixel with one taken from a random diagonal
 * offset of 0 to 3 pixels. The input bitmap is only read; a new bitmap is returned.
 */
package com.dalvetor.weishangdaren.filterApi;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Description:油画滤镜算法
 */

public class OilFilter {

    public static Bitmap changeToOil(Bitmap bitmap) {
        int iWidth = bitmap.getWidth();//原图的宽度
        int iHeight = bitmap.getHeight();//原图的高度

        int[] dst = new int[iWidth * iHeight];
        bitmap.getPixels(dst, 0, iWidth, 0, 0, iWidth, iHeight);

        Random myRandom = new Random();
        int iModel = 4;
        // The loops stop iModel pixels short of the right and bottom edges, so i+iPos and j+iPos
        // stay inside the image. Border pixels keep their original colours.
        for (int i = iWidth - iModel; i > 1; i--) {
            for (int j = iHeight - iModel; j > 1; j--) {
                // iPos is 0..3 and is added to both x and y, so the source pixel always lies on
                // the down-right diagonal.
                int iPos = myRandom.nextInt(100000000) % iModel;
                int pos = (j + iPos) * iWidth + (i + iPos);
                int color = dst[pos];
                pos = j * iWidth + i;
                dst[pos] = color;
            }
        }
        // RGB_565 has no alpha channel, so any transparency in the source is dropped.
        Bitmap returnBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
        returnBitmap.setPixels(dst, 0, iWidth, 0, 0, iWidth, iHeight);
        return returnBitmap;
    }
}
