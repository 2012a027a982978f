/*
 * Declares the count and per-index icon resource id that an icon-based pager adapter supplies.
 */
package com.dalvetor.weishangyi.activitys;

public interface IconPagerAdapter {
    int getCount();
    int getIconResId(int index);
}
