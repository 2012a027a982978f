/*
 * A white view that fades from opaque to transparent over 300 ms as soon as it is attached, then
 * removes itself from its parent. Adding it over a screen gives a flash with no further calls
 * needed.
 */
package com.dalvetor.weishangdaren.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 截屏时盖在页面上的白色闪光，闪过后移除自己
 */
public class ScreenShotView extends View {

    public ScreenShotView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        // Keeps the view transparent between the end of the fade and its removal.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posts the removal so it runs after the animation callback returns, instead of
                // changing the view tree from inside it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the parent again, since the view may already have been detached
                        // by the time the posted removal runs.
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(ScreenShotView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }
}
