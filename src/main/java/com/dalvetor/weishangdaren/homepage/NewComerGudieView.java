/*
 * ViewFlipper that cycles through its child views: startPlay sets a 2000 ms interval and starts
 * flipping, and stopPlay stops it.
 */
package com.dalvetor.weishangdaren.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 新手引导里自动轮换的示意图
 */
public class NewComerGudieView extends ViewFlipper {

    public NewComerGudieView(Context context) {
        super(context);
    }

    public NewComerGudieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPlay() {
        // Two seconds per view, so with four children one full cycle takes eight seconds.
        setFlipInterval(2000);
        startFlipping();
    }

    public void stopPlay() {
        stopFlipping();
    }
}
