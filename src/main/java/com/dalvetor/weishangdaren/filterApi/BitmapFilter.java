/*
 * Applies one of three per-pixel colour filters and returns a new ARGB_8888 bitmap that keeps each
 * pixel's alpha; any other style returns the input bitmap itself. Each pixel gets an edge factor
 * from its squared distance to the centre, 0 at the centre and 1 at the corners, which the feather
 * and LOMO styles use.
 */
package com.dalvetor.weishangdaren.filterApi;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片滤镜：3 怀旧（棕褐色），8 羽化（四周渐白），13 LOMO（加饱和、四周压暗）；其它编号原样返回
 */
public class BitmapFilter {

    public static final int OLD_STYLE = 3;
    public static final int FEATHER_STYLE = 8;
    public static final int LOMO_STYLE = 13;

    public static Bitmap changeStyle(Bitmap bitmap, int style) {
        if (style != OLD_STYLE && style != FEATHER_STYLE && style != LOMO_STYLE) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // max is the squared distance to a corner. In a 200 by 100 image, cx is 100, cy is 50 and
        // max is 12500, so the pixel at (0, 50) gets edge 0.8.
        float cx = w / 2f, cy = h / 2f, max = cx * cx + cy * cy;
        for (int i = 0; i < px.length; i++) {
            int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
            float dx = i % w - cx, dy = i / w - cy, edge = (dx * dx + dy * dy) / max; // 0 centre .. 1 corner
            int nr, ng, nb;
            if (style == OLD_STYLE) {
                nr = (int) (0.393 * r + 0.769 * g + 0.189 * b);
                ng = (int) (0.349 * r + 0.686 * g + 0.168 * b);
                nb = (int) (0.272 * r + 0.534 * g + 0.131 * b);
            } else if (style == FEATHER_STYLE) {
                nr = (int) (r + (255 - r) * edge);
                ng = (int) (g + (255 - g) * edge);
                nb = (int) (b + (255 - b) * edge);
            } else {
                int grey = (r + g + b) / 3;
                float dark = 1 - 0.6f * edge;
                nr = (int) ((grey + 1.4f * (r - grey)) * dark);
                ng = (int) ((grey + 1.4f * (g - grey)) * dark);
                nb = (int) ((grey + 1.4f * (b - grey)) * dark);
            }
            // Channel values can leave the 0 to 255 range, so clamp pulls them back. The old-style
            // red of a white pixel reaches 344, and LOMO with r 0 and g, b 255 gives red -68.
            px[i] = Color.argb(Color.alpha(px[i]), clamp(nr), clamp(ng), clamp(nb));
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
