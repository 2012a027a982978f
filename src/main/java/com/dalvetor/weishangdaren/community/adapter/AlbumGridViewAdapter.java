/*
 * Supplies one square, centre-cropped ImageView per image URL for a grid, 30 dp on each side, and
 * Glide loads the picture for each position.
 */
package com.dalvetor.weishangdaren.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.community.utils.DensityUtil;

import java.util.List;

/**
 * 点赞人的头像格子
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public AlbumGridViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and cast straight to ImageView, which works because
        // this adapter only ever creates ImageViews.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The size is computed only for new views: at density 3.0, 30 dp gives 90 px.
            int size = DensityUtil.dip2px(context, 30);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Glide.with(context).load(list.get(position)).into(imageView);
        return imageView;
    }
}
