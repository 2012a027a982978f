/*
 * Turns a bitmap into an ImageObject placed relative to one corner of the operate layer, with x
 * and y as inward margins from that corner's edges, or centred for any other corner value.
 */
package com.dalvetor.weishangdaren.ImageEdit;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 把贴图放到操作层上：按OperateConstants的角（其它值为正中）加上x、y的偏移
 */
public class OperateUtils {

    public OperateUtils(Context context) {
    }

    public ImageObject getImageObject(Bitmap bitmap, OperateView view, int corner, int x, int y) {
        // Before layout the view's size is 0, so the stored display size is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : Constants.displayWidth;
        int h = view.getHeight() > 0 ? view.getHeight() : Constants.displayHeight;
        float left, top;
        switch (corner) {
            case OperateConstants.LEFTTOP:
                left = x;
                top = y;
                break;
            case OperateConstants.RIGHTTOP:
                // x counts from the right edge: layer 1080 wide, bitmap 200 wide and x = 20 give
                // left = 860.
                left = w - bitmap.getWidth() - x;
                top = y;
                break;
            case OperateConstants.RIGHTBOTTOM:
                left = w - bitmap.getWidth() - x;
                top = h - bitmap.getHeight() - y;
                break;
            case OperateConstants.LEFTBOTTOM:
                left = x;
                top = h - bitmap.getHeight() - y;
                break;
            default:
                // Centering ignores x and y, and the float division keeps half pixels: 1080 wide
                // with a 201 px bitmap gives 439.5.
                left = (w - bitmap.getWidth()) / 2f;
                top = (h - bitmap.getHeight()) / 2f;
                break;
        }
        return new ImageObject(bitmap, left, top);
    }
}
