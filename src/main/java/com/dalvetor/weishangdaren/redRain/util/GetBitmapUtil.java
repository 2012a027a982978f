/*
 * Helpers that fetch a bitmap over HTTP and resize a bitmap to a target width while keeping its
 * aspect ratio.
 */
package com.dalvetor.weishangdaren.redRain.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载和缩放红包雨的图片
 */
public class GetBitmapUtil {

    /**
     * 下载网络图片，失败时返回null
     */
    public static Bitmap getBitmap(String url) {
        // Runs a blocking network request, so it must not run on the main thread. A bad URL or a
        // timeout returns null, and so does data that cannot be decoded.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect phase is limited to 5 seconds; no read timeout is set here.
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按宽度等比缩放
     */
    public static Bitmap scaleBmp(Bitmap srcBmp, int targetWidth) {
        // Uses integer math: a 400x300 source scaled to width 200 gives 200*300/400 = 150.
        int targetHeight = targetWidth * srcBmp.getHeight() / srcBmp.getWidth();
        return Bitmap.createScaledBitmap(srcBmp, targetWidth, targetHeight, false);
    }
}
