/*
 * Callback that receives the list view and the array of dismissed item positions.
 */
package com.dalvetor.weishangyi.WecatAddFans.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {

	
	public abstract void onDismiss(AbsListView listView, int[] reverseSortedPositions);

}
