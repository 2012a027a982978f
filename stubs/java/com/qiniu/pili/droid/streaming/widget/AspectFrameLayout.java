/* Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming), which no registry serves: camera/encoder device; only the members the code calls. */
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    public enum SHOW_MODE { REAL, FULL }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
    }
}
