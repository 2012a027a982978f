/*
 * Callback that receives a tab position through two separate events, select and reselect.
 */
package com.dalvetor.weifenshenduokai.tabUtil;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
