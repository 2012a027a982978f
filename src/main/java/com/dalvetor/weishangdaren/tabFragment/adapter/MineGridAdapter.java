/*
 * Feeds a grid with one image cell per PersonCenterBean.Sides entry. Glide loads each entry's icon
 * into the cell's ImageView, and cell views are recycled through a tag-held holder.
 */
package com.dalvetor.weishangdaren.tabFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.PersonCenterBean;

import java.util.List;

public class MineGridAdapter extends BaseAdapter{

	private Context mContext;
	private List<PersonCenterBean.Sides> mBeen;

	public MineGridAdapter(Context aContext, List<PersonCenterBean.Sides> aBeen) {
		mContext = aContext;
		mBeen = aBeen;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0, so the grid never asks getView or getItem for a position
		// and the null list is never dereferenced.
		return (mBeen != null && mBeen.size() > 0) ? mBeen.size() : 0;
	}

	@Override
	public PersonCenterBean.Sides getItem(int position) {
		return mBeen.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A cell is inflated only when no recycled view is offered; the holder is stored in the
		// view's tag and read back when the view is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.type_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PersonCenterBean.Sides sides = getItem(position);
		// The placeholder drawable shows while the icon loads, and a plain white colour replaces
		// it if the load fails.
		Glide.with(mContext).load(sides.icon).placeholder(R.drawable.mine_grid_placeholder).error(R.color.white).into(viewHolder.typeImg);
		return convertView;
	}

	private class ViewHolder {
		private ImageView typeImg;
	}
}
