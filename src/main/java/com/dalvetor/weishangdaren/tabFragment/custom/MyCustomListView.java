/*
 * Lays out every row of a BaseAdapter as stacked children, with no recycling; rows appear only
 * when notifyChange is called, not on setAdapter.
 */
package com.dalvetor.weishangdaren.tabFragment.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 竖排显示adapter的全部条目（放在滚动布局里用），数据变了调用notifyChange()重新排布
 */
public class MyCustomListView extends LinearLayout {

    private BaseAdapter adapter;

    public MyCustomListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void notifyChange() {
        // Old rows are dropped first, so repeated calls do not duplicate them and a null adapter
        // leaves the view empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row anew.
            addView(adapter.getView(i, null, this));
        }
    }
}
