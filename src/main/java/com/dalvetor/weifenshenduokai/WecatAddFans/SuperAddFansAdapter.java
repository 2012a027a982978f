/*
 * Binds a list of SuperAddFansBean rows to a list view using two layouts: position 0 gets a top
 * card, and every later position gets a ranked row with a number badge. Tapping a row's add area
 * does several things in turn: it reports the click to a server through RecordClickNum, appends
 * the uid to a JSON array cached in ACache under "hashMap_click", copies the trimmed account to
 * the clipboard and opens OpenWXDialog. It then flags the bean as added, so the redraw swaps the
 * add icon. Rows come from setShopData, and the adapter reads that list directly.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.Bean.SuperAddFansBean;
import com.dalvetor.weifenshenduokai.WecatAddFans.dialog.OpenWXDialog;
import com.dalvetor.weifenshenduokai.redRain.util.GetRainDataUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAddFansAdapter extends BaseAdapter
{
	/**
	 * Default shared preferences, read only for the "userId" value sent as login_uid.
	 */
	private SharedPreferences preferences;
	private Context context;
	private ACache mCache;
	/**
	 * In-memory copy of the click log. Each tap replaces it with the cached array when one exists.
	 * When the cache entry has expired, the next tap appends to whatever this field already holds,
	 * so earlier entries from this adapter are written back too.
	 */
	private JSONArray jsonArray;
	private List<SuperAddFansBean> fansBeanList = null;
	public SuperAddFansAdapter(Context context)
	{
		this.context=context;
		jsonArray = new JSONArray();
		fansBeanList=new ArrayList<>();
		mCache = ACache.get(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

	}
	/**
	 * Keeps the caller's list reference rather than a copy, and getCount and getView read it
	 * directly, so it must not be null. The list view shows new rows only once
	 * notifyDataSetChanged runs.
	 */
	public void setShopData(List<SuperAddFansBean> shopList)
	{
		fansBeanList = shopList;
	}
	@Override
	public int getCount() {
		return fansBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return fansBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//第一位显示第一种，其余显示第二种
	public final int TYPE_1=0;
	public final int TYPE_2=1;
	/**
	 * Only position 0 gets TYPE_1; positions 1 and 7, for example, both return TYPE_2. The values
	 * must stay 0 and 1, because the adapter contract requires types from 0 to getViewTypeCount()
	 * - 1.
	 */
	@Override
	public int getItemViewType(int position) {
		int type=1;
		if(position==0){
			type=0;
		}else{
			type=1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The holders are fields, but each getView call resets them first, so only the holder matching
	 * the current row's type is non-null while binding.
	 */
	private ViewHolder1 holder1=null;
	private ViewHolder viewHolder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		 holder1 = null;
		int type = getItemViewType(position);
		// A recycled convertView comes from the pool for the same view type, so the tag cast below
		// matches the layout inflated for that type.
		if (convertView == null) {
			switch (type) {
				case TYPE_1:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.super_add_fans_item_top, parent, false);
					holder1 = new ViewHolder1();
					holder1.iv_head_mg = (ImageView) convertView.findViewById(R.id.iv_head_mg);
					holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder1.tv_photo = (TextView) convertView.findViewById(R.id.tv_photo);
					holder1.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
					holder1.remainDateTime = (TextView) convertView.findViewById(R.id.remainDateTime);
					holder1.rl_super_add = (RelativeLayout) convertView.findViewById(R.id.rl_super_add);
					holder1.iv_add_curror = (ImageView) convertView.findViewById(R.id.iv_add_curror);
					holder1.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
					holder1.iv_vip= (ImageView) convertView.findViewById(R.id.iv_vip);
					convertView.setTag(holder1);
				break;
				case TYPE_2:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.super_add_fans_item, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.iv_head_mg = (ImageView) convertView.findViewById(R.id.iv_head_mg);
					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_photo = (TextView) convertView.findViewById(R.id.tv_photo);
					viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
					viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
					viewHolder.rl_super_main = (RelativeLayout) convertView.findViewById(R.id.rl_super_main);
					viewHolder.remainDateTime = (TextView) convertView.findViewById(R.id.remainDateTime);
					viewHolder.rl_super_add = (RelativeLayout) convertView.findViewById(R.id.rl_super_add);
					viewHolder.iv_add_curror = (ImageView) convertView.findViewById(R.id.iv_add_curror);
					viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
					viewHolder.iv_vip= (ImageView) convertView.findViewById(R.id.iv_vip);
					convertView.setTag(viewHolder);
				break;

			}
		} else

		{
			switch (type) {
				case TYPE_1:
					holder1= (ViewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					viewHolder = (ViewHolder) convertView.getTag();
					break;

			}
		}
		// The final local lets the click listener capture the bean for this exact position.
		final SuperAddFansBean fansBean = fansBeanList.get(position);
		if(type==TYPE_1){
			// getFontSize's result is applied as raw pixels: 24 for the name, account and
			// signature lines, and 19 for the remaining-time label.
			int fontSize = GetRainDataUtil.getFontSize(context, 24);
			holder1.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder1.tv_photo.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder1.tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			int fontSize_c = GetRainDataUtil.getFontSize(context, 19);
			holder1.remainDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_c);

			// Only an is_vip of exactly 0 hides the badge; any other value shows it. Both branches
			// set visibility because a recycled view keeps its last state.
			if(fansBean.getIs_vip() == 0){
				holder1.iv_vip.setVisibility(View.GONE);
			}else{
				holder1.iv_vip.setVisibility(View.VISIBLE);
			}

			//设置头像信息
			Glide.with(context).load(fansBean.getAvator()).into(holder1.iv_head_mg);
			holder1.tv_name.setText(fansBean.getName());
			holder1.tv_photo.setText(fansBean.getWx_account());
			holder1.tv_desc.setText(fansBean.getSignature());
			holder1.remainDateTime.setText(fansBean.getRemainDateTime());
			// A new listener replaces the old one on every bind, so a recycled row never acts on a
			// previous bean.
			holder1.rl_super_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecordClickNum(fansBean.getUid());

					// Reloads the cached log when present so clicks saved earlier are kept. Two
					// taps on the same uid add two entries, since nothing is deduplicated.
					if(mCache.getAsJSONArray("hashMap_click") != null){
						jsonArray = mCache.getAsJSONArray("hashMap_click");
					}

					try {
						JSONObject jo = new JSONObject();
						jo.put("uid",String.valueOf(fansBean.getUid()));
						jo.put("isAdd",true);
						jsonArray.put(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The lifetime is 24 * 60 * 60 = 86,400 seconds, one day. Each write stores
					// the whole array again, so every tap restarts the day for all entries.
					mCache.put("hashMap_click", jsonArray, 24 * 60 * 60);

					ClipBoradUtil.setInfo(context,fansBean.getWx_account().toString().trim());
					new OpenWXDialog(context,fansBean.getWx_account().toString().trim()).show();

					// Marking the bean and calling notifyDataSetChanged makes the redraw show
					// iv_add_curror in place of iv_add.
					fansBean.setAdd(true);
					notifyDataSetChanged();
				}
			});
			if(fansBean.isAdd()){
				holder1.iv_add_curror.setVisibility(View.VISIBLE);
				holder1.iv_add.setVisibility(View.GONE);
			}else{
				holder1.iv_add_curror.setVisibility(View.GONE);
				holder1.iv_add.setVisibility(View.VISIBLE);
			}
		}else{
			// Positions here start at 1, so the badge shows position + 1. Positions 1 and 2 get
			// their own drawables with white text reading 2 and 3. Any later row, for example
			// position 9, shows 10 on super_add_background4 in the superAddFans color. Every case
			// resets all colors because recycled rows keep their earlier styling.
			switch (position) {
				case 1:
					viewHolder.rl_super_main.setBackgroundColor(context.getResources().getColor(R.color.white));
					viewHolder.tv_num.setBackground(context.getResources().getDrawable(R.drawable.super_add_background2));
					viewHolder.tv_num.setText("2");
					viewHolder.tv_num.setTextColor(context.getResources().getColor(R.color.white));
					//设置字体颜色
					viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
					viewHolder.tv_photo.setTextColor(context.getResources().getColor(R.color.topic_time_color));
					viewHolder.tv_desc.setTextColor(context.getResources().getColor(R.color.topic_time_color));
					break;
				case 2:
					viewHolder.rl_super_main.setBackgroundColor(context.getResources().getColor(R.color.white));
					viewHolder.tv_num.setBackground(context.getResources().getDrawable(R.drawable.super_add_background3));
					viewHolder.tv_num.setText("3");
					viewHolder.tv_num.setTextColor(context.getResources().getColor(R.color.white));
					//设置字体颜色
					viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
					viewHolder.tv_photo.setTextColor(context.getResources().getColor(R.color.topic_time_color));
					viewHolder.tv_desc.setTextColor(context.getResources().getColor(R.color.topic_time_color));
					break;
				default:
					viewHolder.rl_super_main.setBackgroundColor(context.getResources().getColor(R.color.white));
					viewHolder.tv_num.setBackground(context.getResources().getDrawable(R.drawable.super_add_background4));
					viewHolder.tv_num.setText((position+1)+"");
					viewHolder.tv_num.setTextColor(context.getResources().getColor(R.color.superAddFans));
					//设置字体颜色
					viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
					viewHolder.tv_photo.setTextColor(context.getResources().getColor(R.color.topic_time_color));
					viewHolder.tv_desc.setTextColor(context.getResources().getColor(R.color.topic_time_color));
					break;
			}
			// Same pixel sizes as the top card, so both layouts render text alike.
			int fontSize = GetRainDataUtil.getFontSize(context, 24);
			viewHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			viewHolder.tv_photo.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			viewHolder.tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			int fontSize_c = GetRainDataUtil.getFontSize(context, 19);
			viewHolder.remainDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_c);

			if(fansBean.getIs_vip() == 0){
				viewHolder.iv_vip.setVisibility(View.GONE);
			}else{
				viewHolder.iv_vip.setVisibility(View.VISIBLE);
			}

			Glide.with(context).load(fansBean.getAvator()).into(viewHolder.iv_head_mg);
			//设置头像信息
			viewHolder.tv_name.setText(fansBean.getName());
			viewHolder.tv_photo.setText(fansBean.getWx_account());
			viewHolder.tv_desc.setText(fansBean.getSignature());
			viewHolder.remainDateTime.setText(fansBean.getRemainDateTime());

			// Same steps as the top card's listener; change both together when altering the click
			// flow.
			viewHolder.rl_super_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					RecordClickNum(fansBean.getUid());

					if(mCache.getAsJSONArray("hashMap_click") != null){
						jsonArray = mCache.getAsJSONArray("hashMap_click");
					}
					try {
						JSONObject jo = new JSONObject();
						jo.put("uid",String.valueOf(fansBean.getUid()));
						jo.put("isAdd",true);
						jsonArray.put(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mCache.put("hashMap_click", jsonArray, 24 * 60 * 60);
					ClipBoradUtil.setInfo(context,fansBean.getWx_account().toString().trim());
					new OpenWXDialog(context,fansBean.getWx_account().toString().trim()).show();
					fansBean.setAdd(true);
					notifyDataSetChanged();
				}
			});
			if(fansBean.isAdd()){
				viewHolder.iv_add_curror.setVisibility(View.VISIBLE);
				viewHolder.iv_add.setVisibility(View.GONE);
			}else{
				viewHolder.iv_add_curror.setVisibility(View.GONE);

				viewHolder.iv_add.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	//记录点击量
	private void RecordClickNum(int show_uid){
		String url = "https://api.service.example/api/wxtime/click_nums";
		// Sends two query parameters on a GET: login_uid from preferences, which is an empty
		// string when no userId is stored, and the tapped row's uid.
		RequestParams params = new RequestParams();
		params.put("login_uid",preferences.getString("userId",""));
		params.put("show_uid",show_uid);
		// The request is asynchronous, so the click handler goes on to the cache, clipboard and
		// dialog without waiting. The outcome is only logged.
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset just for the log line.
				String data = new String(responseBody);
				Log.i("data_click", data + ",");
			}
		});
	}

	/**
	 * Holder for the top card. Unlike ViewHolder it has no tv_num or rl_super_main, since the top
	 * card's binding never sets a rank badge or background.
	 */
	private class ViewHolder1{
		private ImageView iv_head_mg;
		private TextView tv_name;
		private TextView tv_photo;
		private TextView tv_desc;
		private TextView remainDateTime;
		private RelativeLayout rl_super_add;
		private ImageView iv_add_curror;
		private ImageView iv_add;
		private ImageView iv_vip;
	}
	/**
	 * Holder for ranked rows at positions 1 and up; all its views are looked up once at inflation.
	 */
	private class ViewHolder{
		private ImageView iv_head_mg;
		private TextView tv_name;
		private TextView tv_photo;
		private TextView tv_desc;
		private TextView tv_num;
		private RelativeLayout rl_super_main;
		private TextView remainDateTime;
		private RelativeLayout rl_super_add;
		private ImageView iv_add_curror;
		private ImageView iv_add;
		private ImageView iv_vip;

	}



}
