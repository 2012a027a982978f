/*
 * Formats play time and reads the screen size in pixels from the context's display metrics.
 */
package com.dalvetor.weishangdaren.video.play;

import android.content.Context;
import android.util.DisplayMetrics;

public class PlayerUtils {

    /**
     * 毫秒转成 mm:ss
     */
    public static String converLongTimeToStr(long time) {
        // There is no hour field and minutes are not capped at 59: 3725000 ms gives "62:05".
        long seconds = time / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
