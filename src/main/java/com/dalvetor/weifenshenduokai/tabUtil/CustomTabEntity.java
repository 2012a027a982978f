/*
 * Contract for a tab item, supplying a title and drawable resource IDs for its selected and
 * unselected icons.
 */
package com.dalvetor.weifenshenduokai.tabUtil;

import android.support.annotation.DrawableRes;

/**
 * TabLayout标签接口
 */

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
