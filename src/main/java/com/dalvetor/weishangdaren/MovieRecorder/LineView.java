/*
 * Progress line whose width is read and written through layout params. The getter and setter pair
 * lets a property animation named layoutWidth resize it.
 */
package com.dalvetor.weishangdaren.MovieRecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 录制进度线：宽度由属性动画 layoutWidth 改变
 */
public class LineView extends View {
    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing while the view has no layout params, for example before it is added to a
     * parent.
     */
    public void setLayoutWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            // Reassigning the params requests a new layout so the width change shows.
            setLayoutParams(params);
        }
    }

    public int getLayoutWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Returns 0 without params. A MATCH_PARENT or WRAP_CONTENT width comes back as its
        // negative constant.
        return params == null ? 0 : params.width;
    }
}
