/*
 * Supplies a tab's title and drawable resources for its selected and unselected icons.
 */
package com.dalvetor.weishangyi.tabUtil;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    public String getTabTitle();

    @DrawableRes
    public int getTabSelectedIcon();

    @DrawableRes
    public int getTabUnselectedIcon();
}
