/*
 * A ViewPager subclass that only forwards its two constructors, so it behaves as the base pager
 * does.
 */
package com.dalvetor.weishangdaren.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页轮播用的 ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
