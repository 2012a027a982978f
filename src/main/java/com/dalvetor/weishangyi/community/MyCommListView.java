/*
 * A ListView subclass whose three constructors only pass their arguments on to ListView, so it
 * measures, lays out and scrolls exactly as a plain ListView does.
 */
package com.dalvetor.weishangyi.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyCommListView extends ListView {


    public MyCommListView(Context context) {
        super(context);
    }

    public MyCommListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyCommListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
