/*
 * Encodes a URL as a square QR bitmap with ZXing. The bit matrix is copied pixel by pixel into an
 * ARGB_8888 bitmap, black where a module is set and white elsewhere. The size is 300 pixels by
 * default, or the size passed in.
 */
package com.dalvetor.weishangdaren.shareAction;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成链接的二维码图片
 */
public class CreateQRImage {
    private static final int QR_SIZE = 300;

    public Bitmap createQRImage(String url) throws WriterException {
        return createNewQRImage(url, QR_SIZE);
    }

    public Bitmap createNewQRImage(String url, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // UTF-8 lets the URL contain non-ASCII text, and a margin of 1 keeps a thin quiet zone
        // around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints);
        // Row-major layout at index y*size+x, so at size 300 the pixel x=5, y=2 lands at index
        // 605.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
