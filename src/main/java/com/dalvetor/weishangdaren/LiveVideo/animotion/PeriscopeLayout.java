/*
 * Adds a coloured dot each time addHeart is called and moves it from the bottom centre to a random
 * point on the top edge over 3 seconds, fading it out on the way. One ValueAnimator per dot drives
 * the motion. Its evaluator gets two random control points and supplies the positions between the
 * start and end points. An update listener copies each position and fade into the view. An end
 * listener then removes the view, so repeated calls do not leave finished dots in the layout. The
 * only shared state is the colour table and one Random.
 */
package com.dalvetor.weishangdaren.LiveVideo.animotion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Layout that lets hearts float up from its bottom along a Bezier path (BezierEvaluator).
 */
public class PeriscopeLayout extends RelativeLayout {

    /**
     * One of these four colours is picked at random for each new dot.
     */
    private static final int[] COLORS = {Color.RED, Color.MAGENTA, Color.YELLOW, Color.CYAN};
    private final Random random = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(COLORS[random.nextInt(COLORS.length)]);
        // The 40 px intrinsic size is what gives the WRAP_CONTENT view a 40x40 size.
        dot.setIntrinsicWidth(40);
        dot.setIntrinsicHeight(40);
        heart.setImageDrawable(dot);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These rules only place the dot at bottom centre until the first animation frame; after
        // that, setX and setY position it.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // Width and height are clamped to at least 1 because Random.nextInt throws on 0. Before
        // first layout, w is 1 and nextInt(1) always gives 0.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        // Starts at (w/2, h) and ends at (random x, 0). On a 1000x2000 layout the start is (500,
        // 2000) and the end is, for example, (731, 0).
        PointF start = new PointF(w / 2f, h);
        PointF end = new PointF(random.nextInt(w), 0);
        // The control points sit at half and quarter height with random x values, so each dot
        // takes a different curve.
        BezierEvaluator evaluator = new BezierEvaluator(new PointF(random.nextInt(w), h / 2f),
                new PointF(random.nextInt(w), h / 4f));
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                // The point sets the view's top-left corner relative to this layout.
                heart.setX(p.x);
                heart.setY(p.y);
                // The fraction runs from 0 to 1, so alpha goes from 1 to 0. At 1500 ms the alpha
                // is 0.5.
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the 3000 ms run finishes, detaching the dot.
                removeView(heart);
            }
        });
        animator.setDuration(3000);
        animator.start();
    }
}
