/*
 * Computes points on a cubic Bézier curve for a property animation. The two control points are
 * fixed at construction, and each evaluate call blends start, both control points and end with the
 * cubic Bernstein weights of the fraction t.
 */
package com.dalvetor.weifenshenduokai.LiveVideo.animotion;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 设置贝塞尔曲线的动画
 *
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    // 通过构造方法，将贝塞尔曲线的两个控制点传进来
    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        // 这个公式是参考的 “贝塞尔曲线” 的公式
        float one = 1.0f - t;

        PointF point = new PointF();

        // At t = 0.5, one = 0.5, so the four weights are 1/8, 3/8, 3/8 and 1/8.
        point.x = one * one * one * startValue.x
                + 3 * one * one * t * pointF1.x
                + 3 * one * t * t * pointF2.x
                + t * t * t * endValue.x;

        point.y = one * one * one * startValue.y
                + 3 * one * one * t * pointF1.y
                + 3 * one * t * t * pointF2.y
                + t * t * t * endValue.y;

        return point;
    }

}
