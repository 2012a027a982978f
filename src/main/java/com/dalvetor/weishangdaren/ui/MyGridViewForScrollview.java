/*
 * A GridView that measures itself tall enough to show every row, for use inside a scrolling
 * parent.
 */
package com.dalvetor.weishangdaren.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView里的GridView：显示全部行
 */
public class MyGridViewForScrollview extends GridView {

    public MyGridViewForScrollview(Context context) {
        super(context);
    }

    public MyGridViewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewForScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec leaves free beside
        // its mode. AT_MOST lets the grid take the full height of its rows instead of a height set
        // by the parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
