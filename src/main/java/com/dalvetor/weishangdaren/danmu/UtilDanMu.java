/*
 * Nests a dp-to-pixel converter that scales by screen density and rounds by adding 0.5 before
 * truncating.
 */
package com.dalvetor.weishangdaren.danmu;

import android.content.Context;

/**
 * 弹幕用到的工具
 */
public class UtilDanMu {

    public static class DensityUtil {

        public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
