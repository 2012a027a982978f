/*
 * Contract for one tab's data: its display title plus drawable resource ids for its selected and
 * unselected icons.
 */
package com.dalvetor.weishangdaren.tabUtil;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {

    /**
     * 显示的tab字体
     * @return
     */
    String getTabTitle();
    /**
     * 选中时tab图标
     * @return
     */
    @DrawableRes
    int getTabSelectedIcon();

    /**
     * 未选中时tab图标
     * @return
     */
    @DrawableRes
    int getTabUnselectedIcon();
}
