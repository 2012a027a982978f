/*
 * Abstract FragmentActivity base with package-visible adapter, pager and indicator fields and no
 * methods of its own.
 */
package com.dalvetor.weishangdaren.activitys;

import android.support.v4.app.FragmentActivity;

import com.dalvetor.weishangdaren.customView.MyViewPager;

/**
 * 翻页编辑界面的基类：子类建好后填入页面适配器、ViewPager和圆点指示器
 */
public abstract class BaseSampleActivity extends FragmentActivity {

    TestFragmentAdapter mAdapter;
    MyViewPager mPager;
    PageIndicator mIndicator;
}
