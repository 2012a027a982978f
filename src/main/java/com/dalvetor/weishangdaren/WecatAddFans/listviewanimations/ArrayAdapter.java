/*
 * Abstract BaseAdapter backed by a list; subclasses supply getView, while addAll and remove change
 * the list and notify observers so the view redraws.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据放在 List 里的 BaseAdapter
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

    protected List<T> mItems = new ArrayList<>();

    public void addAll(Collection<? extends T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public T remove(int position) {
        T item = mItems.remove(position);
        notifyDataSetChanged();
        return item;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when an earlier item is removed.
        return position;
    }
}
