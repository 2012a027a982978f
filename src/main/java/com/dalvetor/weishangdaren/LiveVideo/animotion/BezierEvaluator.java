/*
 * Interpolates points on a cubic Bezier curve for property animation: the animator supplies the
 * fraction and the end points, while the two control points fixed at construction bend the path.
 */
package com.dalvetor.weishangdaren.LiveVideo.animotion;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Cubic Bezier evaluator using two fixed control points.
 */
public  class BezierEvaluator implements TypeEvaluator<PointF> {
	
	private PointF pointF1;
	private PointF pointF2;
	
	public BezierEvaluator(PointF pointF1, PointF pointF2) {
		this.pointF1=pointF1;
		this.pointF2=pointF2;
	}

	public PointF evaluate(float time, PointF startValue, PointF endValue) {
		 float timeLeft = 1.0f - time; 
		 
		 PointF point = new PointF();
		 // At time 0.5 the weights are 1/8, 3/8, 3/8 and 1/8 for start, first control, second
		 // control and end.
		 point.x =   timeLeft * timeLeft * timeLeft * (startValue.x)  
		 	+ 3 * timeLeft * timeLeft * time * (pointF1.x)  
		 	+ 3 * timeLeft * time * time * (pointF2.x)  
		 	+ time * time * time * (endValue.x);
		 
		 point.y = timeLeft * timeLeft * timeLeft  * (startValue.y)  
		  + 3 * timeLeft * timeLeft * time * (pointF1.y)  
		  + 3 * timeLeft * time * time * (pointF2.y)  
		  + time * time * time * (endValue.y);
		 return point; 
	}
}
