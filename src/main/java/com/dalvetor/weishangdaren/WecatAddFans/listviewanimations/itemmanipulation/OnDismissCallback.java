/*
 * Callback receiving the list view and an array of dismissed item positions.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {
    void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
