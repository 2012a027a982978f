/*
 * Declares two callbacks, each taking an int position: one for selection, one for reselection.
 */
package com.dalvetor.weishangdaren.tabUtil;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
