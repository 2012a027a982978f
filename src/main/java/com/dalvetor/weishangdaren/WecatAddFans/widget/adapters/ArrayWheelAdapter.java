/*
 * Wheel adapter over an array: each item is a centred TextView of text size 16 showing
 * String.valueOf of the element, and indexes outside the array show empty text. Observer
 * registration adds to and removes from a local list.
 */
package com.dalvetor.weishangdaren.WecatAddFans.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组做数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final List<DataSetObserver> observers = new ArrayList<>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Builds on getEmptyItem so real and empty rows share size and padding.
        TextView view = (TextView) getEmptyItem(convertView, parent);
        view.setText(index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : "");
        return view;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty instead of failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView; WheelView passes null, so a new view is
        // made each time.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setPadding(0, 12, 0, 12);
        view.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
