/*
 * Adapter for a fixed set of six share targets. Each one is shown as a 120x120 icon above a
 * centred label.
 */
package com.dalvetor.weishangdaren.socialShare;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;

/**
 * 分享面板的平台列表：微信好友、朋友圈、QQ、QQ空间、微博、复制链接
 */
public class ShareAdapter extends BaseAdapter {

    /**
     * NAMES and ICONS are matched by index and must keep the same length and order; getCount uses
     * NAMES alone.
     */
    private static final String[] NAMES = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "复制链接"};
    private static final int[] ICONS = {R.drawable.more_item_wechat, R.drawable.share_moments, R.drawable.more_item_qq,
            R.drawable.more_item_qzone, R.drawable.more_item_sina, R.drawable.share_link};

    private final Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label, so a click handler can read the chosen target either through getItem
        // or from its position.
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Creates a fresh view on every call; convertView is not reused.
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 20, 0, 20);
        ImageView icon = new ImageView(context);
        icon.setImageResource(ICONS[position]);
        item.addView(icon, new LinearLayout.LayoutParams(120, 120));
        TextView name = new TextView(context);
        name.setText(NAMES[position]);
        name.setGravity(Gravity.CENTER);
        item.addView(name);
        return item;
    }
}
