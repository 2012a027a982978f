package com.dalvetor.weifenshenduokai.WecatAddFans.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for building wheel views
 */
public interface WheelViewAdapter {

    /**
     * Get wheel view for specified item
     * @param index the item index
     * @param cachedView the old view for reusing if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel view
     */
	View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Get items count
     * @return the count of wheel items
     */
	int getItemsCount();

    /**
     * Get View for empty space
     * @param cachedView the old view for reusing if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
	View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register for redraw all items
     * @param observer for register
     */
	void registerDataSetObserver(DataSetObserver observer);

    /**
     * Delete observer, redraw all items
     * @param observer for register
     */
	void unregisterDataSetObserver(DataSetObserver observer);

}
