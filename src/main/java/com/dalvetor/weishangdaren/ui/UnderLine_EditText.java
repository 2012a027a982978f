/*
 * An EditText that draws a black underline two pixels above its bottom edge, on top of its normal
 * rendering.
 */
package com.dalvetor.weishangdaren.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class UnderLine_EditText extends EditText {
	
	private Paint paint = new Paint();

	/**
	 * Only the two-argument constructor exists, the one layout inflation uses.
	 */
	public UnderLine_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE); 
	    paint.setColor(Color.BLACK); // 画笔颜色 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so it lies over the background and text; it ends two pixels
		// short of the right edge.
		canvas.drawLine(0, getHeight() - 2, getWidth() - 2, getHeight() - 2, paint);
	}

}
