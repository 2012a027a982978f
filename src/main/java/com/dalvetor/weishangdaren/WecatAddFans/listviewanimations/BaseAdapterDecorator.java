/*
 * Wraps another BaseAdapter and forwards counts, items, ids, views and observer calls to it, so
 * subclasses override only what they change. setAbsListView records the list view and passes it on
 * when the wrapped adapter also accepts one, so a chain of decorators reaches every layer.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 包一层 BaseAdapter，子类加上动画或滑动删除
 */
public abstract class BaseAdapterDecorator extends BaseAdapter implements ListViewSetter {

    /**
     * Final, so a decorator wraps one adapter for its whole life.
     */
    protected final BaseAdapter mDecoratedBaseAdapter;
    protected AbsListView mListView;

    public BaseAdapterDecorator(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
    }

    @Override
    public void setAbsListView(AbsListView listView) {
        mListView = listView;
        if (mDecoratedBaseAdapter instanceof ListViewSetter) {
            ((ListViewSetter) mDecoratedBaseAdapter).setAbsListView(listView);
        }
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mDecoratedBaseAdapter.getView(position, convertView, parent);
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are registered on the wrapped adapter, so notifying through it reaches the
        // list view watching this decorator.
        mDecoratedBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }
}
