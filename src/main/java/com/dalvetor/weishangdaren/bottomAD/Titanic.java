/*
 * Runs a looping fade on a TitanicTextView, swinging its alpha from 1 to 0.5 over one second and
 * back, with no end until cancel. start cancels any earlier animator first, so repeated calls
 * never stack fades.
 */
package com.dalvetor.weishangdaren.bottomAD;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 让文字一明一暗地“浮动”
 */
public class Titanic {

    private ObjectAnimator animator;

    public void start(TitanicTextView textView) {
        cancel();
        animator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0.5f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
