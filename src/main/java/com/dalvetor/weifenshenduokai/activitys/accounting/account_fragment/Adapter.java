/*
 * Renders a list of OrderlistBean.Info entries as read-only rows in the goods_list1 layout. Each
 * row shows name, unit, count, price, photo and an icon chosen by type. The cost text, add/reduce
 * buttons and checkbox are hidden on every bind. Rows are recycled through a ViewHolder kept in
 * each row's tag, so the child views are looked up once per inflated row. The list is kept by
 * reference, so changes the caller makes to it appear only after notifyDataSetChanged.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.account_fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.accounting.bean.OrderlistBean;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.List;

public class Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read directly by getCount and getView on every layout pass; it must not be null and must
	 * stay in step with what the ListView was last told.
	 */
	private List<OrderlistBean.Info> dataList;

	public Adapter(Context c, List<OrderlistBean.Info> dataList) {
		mContext = c;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {

		System.out.println("lunxun:" + dataList.size());
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row: inflate it once, cache its child views in a holder
		// and attach the holder as the tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.goods_list1, null);
			holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvunit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tvcost = (TextView) convertView.findViewById(R.id.tv_cost);
			holder.llCount = (LinearLayout) convertView
					.findViewById(R.id.ll_count);
			holder.tvAdd = (ImageView) convertView.findViewById(R.id.tv_add);
			holder.tvReduce = (ImageView) convertView
					.findViewById(R.id.tv_reduce);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvEmpty = (TextView) convertView.findViewById(R.id.tv_empty);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.ivcommodity = (ImageView) convertView
					.findViewById(R.id.iv_commodity);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photoes);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderlistBean.Info data = dataList.get(position);
		holder.tvname.setText(data.name);
		holder.tvunit.setText(data.unit);
		// Every visibility is set on each bind, not only at inflation, so a recycled row never
		// keeps state from another position.
		holder.tvcost.setVisibility(View.GONE);

		holder.tvReduce.setVisibility(View.GONE);
		holder.tvAdd.setVisibility(View.GONE);
		holder.llCount.setVisibility(View.VISIBLE);
		// The count is concatenated with "" to pass a String; an int passed to setText would be
		// read as a string resource id.
		holder.tvNumber.setText(data.count + "");
		System.out.println("sdfs:" + data.commodity);
		// Types 1 to 4 pick one of four icons. Any other value clears the image so a recycled row
		// does not show the previous entry's icon.
		if (data.type == 1) {
			holder.ivcommodity.setImageResource(R.drawable.order_outlets);
		} else if (data.type == 2) {
			holder.ivcommodity
					.setImageResource(R.drawable.order_primary_agent);
		} else if (data.type == 3) {
			holder.ivcommodity.setImageResource(R.drawable.order_two_agents);
		} else if (data.type == 4) {
			holder.ivcommodity.setImageResource(R.drawable.order_three_agents);
		} else {
			holder.ivcommodity.setImageDrawable(null);
		}
		holder.tvprice.setText(data.price);
		holder.ivPhoto.setVisibility(View.VISIBLE);
		showImage.show(data.pic, holder.ivPhoto, true, true, 0);
		holder.cb.setVisibility(View.GONE);
		holder.tvEmpty.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Holds one row's child views, created in getView and stored as that row's tag.
	 */
	class ViewHolder {

		private ImageView tvAdd, tvReduce, ivcommodity, ivPhoto;
		private CheckBox cb;
		private TextView tvunit, tvcost, tvname, tvprice, tvcommodity,
				tvNumber, tvEmpty;
		private LinearLayout llCount;
		private int number;
	}

}
