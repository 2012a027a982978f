/*
 * Adapter for a side menu. Each row is built in code from one map: the drawable id under "image"
 * is shown as a 60x60 icon, followed by the text under "sideName".
 */
package com.dalvetor.weishangdaren.sliding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 侧边栏菜单：每项一个图标（"image"）和名称（"sideName"）
 */
public class ListViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so changes to the caller's list appear only after notifyDataSetChanged.
     */
    private final List<Map<String, Object>> listItems;

    public ListViewAdapter(Context context, List<Map<String, Object>> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new row on every call and ignores convertView, so rows are never recycled.
        LinearLayout item = new LinearLayout(context);
        item.setPadding(20, 20, 20, 20);
        ImageView image = new ImageView(context);
        // Throws ClassCastException if "image" is not an Integer, and NullPointerException on
        // unboxing if the key is absent.
        image.setImageResource((Integer) listItems.get(position).get("image"));
        item.addView(image, new LinearLayout.LayoutParams(60, 60));
        TextView name = new TextView(context);
        // An absent "sideName" sets null text.
        name.setText((String) listItems.get(position).get("sideName"));
        name.setPadding(20, 0, 0, 0);
        item.addView(name);
        return item;
    }
}
