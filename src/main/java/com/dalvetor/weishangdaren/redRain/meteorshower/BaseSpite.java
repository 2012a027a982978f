/*
 * Base for sprites drawn onto a canvas, with a public isOver flag that marks a sprite as finished.
 */
package com.dalvetor.weishangdaren.redRain.meteorshower;

import android.graphics.Canvas;

/**
 * 精灵的基类
 */
public abstract class BaseSpite {
    public boolean isOver = false;

    public abstract void draw(Canvas canvas);

    public abstract void recycle();
}
