/*
 * Contract for blurring a Bitmap by a radius, returning a Bitmap.
 */
package com.dalvetor.weishangdaren.util;

import android.graphics.Bitmap;

public interface BlurProcess {

    public Bitmap blur(Bitmap bitmap, float radius);
}
