/*
 * Converts dp to pixels by screen density, adding 0.5 before truncating so the result rounds: 3 dp
 * at density 1.5 gives 4.5, which becomes 5.
 */
package com.dalvetor.weishangdaren.community.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
