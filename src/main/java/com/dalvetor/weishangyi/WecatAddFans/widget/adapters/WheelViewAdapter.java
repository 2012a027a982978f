package com.dalvetor.weishangyi.WecatAddFans.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel adapter.
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by its index
	 * @param index the item index
	 * @param cachedView the old view for item
	 * @param parent the parent that item view will be attached
	 * @return the item view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * Gets a view that will be showed as the first and the last items for wheel 
	 * @param cachedView the old view for item
	 * @param parent the parent that item view will be attached
	 * @return the empty item view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the observer object
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer to stop getting event about data changes
	 * @param observer the observer object
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
