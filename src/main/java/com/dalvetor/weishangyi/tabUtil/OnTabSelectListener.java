/*
 * Receives a tab's position on first selection and on reselection of the current tab.
 */
package com.dalvetor.weishangyi.tabUtil;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
