/*
 * ViewFlipper that cycles through its child views: startPlay sets a 3000 ms interval and starts
 * flipping, and stopPlay stops it.
 */
package com.dalvetor.weishangdaren.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 登录页顶部的 OEM 轮播图：依次轮换布局里的图片
 */
public class LoginAndRegisterOEM extends ViewFlipper {

    public LoginAndRegisterOEM(Context context) {
        super(context);
    }

    public LoginAndRegisterOEM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPlay() {
        // The interval is set again on every start, so each play runs at three seconds per view.
        setFlipInterval(3000);
        startFlipping();
    }

    public void stopPlay() {
        stopFlipping();
    }
}
