package com.dalvetor.weifenshenduokai.activitys;

/**
 * Simple wrapper for adapter views which add icons to indicator
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
     int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
