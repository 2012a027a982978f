/*
 * A TextView that adds setAngle, which passes the angle in degrees straight to setRotation,
 * turning the whole view around its pivot (its centre by default).
 */
package com.dalvetor.weishangdaren.bottomAD;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 水平仪广告的文字：随手机倾斜转动
 */
public class TitanicTextView extends TextView {

    public TitanicTextView(Context context) {
        super(context);
    }

    public TitanicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitanicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAngle(float angle) {
        setRotation(angle);
    }
}
