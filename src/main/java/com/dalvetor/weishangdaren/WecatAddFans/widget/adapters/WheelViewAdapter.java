/*
 * Adapter contract for a wheel widget: item count, a view per index, an empty-slot view, and
 * registration of data-set observers.
 */
package com.dalvetor.weishangdaren.WecatAddFans.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	View getItem(int index, View convertView, ViewGroup parent);
	
	int getItemsCount();
	
    View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
