/*
 * Vertical LinearLayout that builds one child view per adapter item, so all rows exist at once
 * inside a ScrollView. setAdapter and notifyChange rebuild every row. Each row without its own
 * click listener reports clicks through MyOnItemClickListener.
 */
package com.dalvetor.weishangdaren.NewArticleAds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 放在ScrollView里的列表：每个条目都是一个子View
 */
public class MyListView extends LinearLayout {
    private BaseAdapter adapter;
    private MyOnItemClickListener onItemClickListener;

    public MyListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // No data observer is registered, so later data changes need an explicit notifyChange.
        notifyChange();
    }

    public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 数据变化后重新生成条目
     */
    public void notifyChange() {
        // Clears old rows first so a rebuild does not duplicate them. A null adapter leaves the
        // list empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView means nothing is recycled. Every row is inflated fresh on each
            // rebuild.
            final View item = adapter.getView(i, null, this);
            if (!item.hasOnClickListeners()) { // 条目自己的点击（如课程行）不被替换
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The listener is read at click time, so it can be set after the
                            // adapter. The item is looked up again from the adapter by its
                            // captured position.
                            onItemClickListener.onItemClick(MyListView.this, item, position, adapter.getItem(position));
                        }
                    }
                });
            }
            addView(item);
        }
    }

    public interface MyOnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, Object o);
    }
}
