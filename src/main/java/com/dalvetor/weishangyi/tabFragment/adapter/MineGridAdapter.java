/*
 * Supplies an AdapterView with one image cell per PersonCenterBean.Sides item, loading each icon
 * with Glide. Cells are recycled through a ViewHolder stored in the view's tag.
 */
package com.dalvetor.weishangyi.tabFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.PersonCenterBean;

import java.util.List;

public class MineGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<PersonCenterBean.Sides> mBeen;

    public MineGridAdapter(Context aContext, List<PersonCenterBean.Sides> aBeen) {
        mContext = aContext;
        mBeen = aBeen;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero cells, so getView is never asked for a row
        // in either case.
        return mBeen != null && mBeen.size() > 0 ? mBeen.size() : 0;
    }

    @Override
    public PersonCenterBean.Sides getItem(int i) {
        return mBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and tags only when no recycled view is offered. Otherwise the holder stored in
        // the tag is reused, which avoids a findViewById on every call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.mine_grid_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.typeImg = (ImageView) view.findViewById(R.id.type_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PersonCenterBean.Sides sides = getItem(i);
        // Shows mine_grid_placeholder while the icon loads and a plain white colour if loading
        // fails.
        Glide.with(mContext)
                .load(sides.icon)
                .placeholder(R.drawable.mine_grid_placeholder)
                .error(R.color.white)
                .into(viewHolder.typeImg);

        return view;
    }

    private class ViewHolder {
        private ImageView typeImg;
    }
}
