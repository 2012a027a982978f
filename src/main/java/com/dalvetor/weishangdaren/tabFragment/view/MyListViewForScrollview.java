/*
 * A ListView that measures itself tall enough to show every row, for use inside a scrolling
 * parent.
 */
package com.dalvetor.weishangdaren.tabFragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView，按全部内容的高度测量
 */
public class MyListViewForScrollview extends ListView {

    public MyListViewForScrollview(Context context) {
        super(context);
    }

    public MyListViewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to
        // fit; AT_MOST with this bound lets the list take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
