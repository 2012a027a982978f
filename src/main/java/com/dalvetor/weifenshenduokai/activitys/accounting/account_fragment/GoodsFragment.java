/*
 * Shows the user's commodity list, fetched from the server, in one of two modes chosen by the text
 * of AccountActivity's right-hand label. With "新商品", tapping a row or the label opens
 * NewGoodsActivity. With "下一步", rows toggle checkboxes and the label passes the picked goods, with
 * any bill being edited, to OrderActivity. initViews captures the label text and list view that
 * the handler and adapter later read. initData registers a refresh receiver and fetches the list;
 * the response reaches the UI through handler message 2. The selection and receiver are released
 * in onDestroyView.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.account_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.accounting.AccountActivity;
import com.dalvetor.weifenshenduokai.activitys.accounting.NewGoodsActivity;
import com.dalvetor.weifenshenduokai.activitys.accounting.OrderActivity;
import com.dalvetor.weifenshenduokai.activitys.accounting.bean.GoodsBean;
import com.dalvetor.weifenshenduokai.activitys.accounting.bean.OrderBean;
import com.dalvetor.weifenshenduokai.activitys.accounting.bean.OrderlistBean;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private ListView lvlistgoods;
	/**
	 * Replaced on each successful fetch and read directly by Myadapter and the item click listener
	 * by position.
	 */
	private List<GoodsBean.Data> list;
	/**
	 * Captured once in initViews; later changes to the label text do not switch the mode.
	 */
	private CharSequence text;
	private Myadapter myadapter;
	private SharedPreferences sp;
	private OrderBean.Data.Bill bill;
	private SharedPreferences.Editor editor;
	private List<OrderlistBean.Info> order_list;
	private List<List> MemoryList;

	@Override
	public View initViews() {
		// The editor is kept in a field and reused for the price reset and the per-name counts
		// written while binding rows.
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = sp.edit();
		view = View.inflate(mActivity, R.layout.layout_goods_fragment, null);
		lvlistgoods = (ListView) view.findViewById(R.id.lvlist_goods);
		text = AccountActivity.tvRight.getText();
		// By default the back icon finishes the activity. In "下一步" mode this listener is replaced,
		// since a View holds only one click listener.
		AccountActivity.ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity()!=null) {
					getActivity().finish();
				}
			}
		});
		if (text.equals("下一步")) {
			AccountActivity.ivLeft.setVisibility(View.VISIBLE);
			AccountActivity.ivLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					if (getActivity()!=null) {
						// Instead of finishing, announces the back press by broadcast and leaves
						// the reaction to whoever listens for that action.
						getActivity().sendBroadcast(new Intent("orderFragment_ChangdeOver"));
					}
				}
			});
		}
		AccountActivity.tvRight.setOnClickListener(this);
		return view;
	}
	/**
	 * Goods currently selected. Membership uses contains and remove, so it depends on
	 * GoodsBean.Data equality.
	 */
	private List<GoodsBean.Data> keyList = new ArrayList<GoodsBean.Data>();
	/**
	 * Guards against registering the receiver twice when initData runs again from the broadcast.
	 * Reset in onDestroyView so a recreated view registers anew.
	 */
	private boolean receiverRegistered;

	@Override
	public void initData() {
		if (!receiverRegistered) {
			IntentFilter intentFilter1 = new IntentFilter(
					"Update_goodsFragment");
			getContext().registerReceiver(myBroadcastReceiver, intentFilter1);
			receiverRegistered = true;
		}

		// When editing an existing order, the bill's commodity field holds JSON of the order
		// lines. It is parsed into order_list, which getView uses to preselect rows.
		if (AccountActivity.IsChange) {
			bill = (OrderBean.Data.Bill) getArguments().getSerializable("Order_Goods");
			String commodity = bill.commodity;
			Gson gson = new Gson();
			OrderlistBean orderlistBean = gson
					.fromJson(commodity, OrderlistBean.class);
			order_list = orderlistBean.list;
			System.out.println("有数："+order_list.size());
		}

		String url = "https://api.shop-service.example/api/commodity/list/";
		RequestParams parm = new RequestParams();
		// The user id comes from preferences, defaulting to "" when none is stored.
		parm.put("uid", sp.getString("userId", ""));
		HttpUtil.get(url, parm, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				System.out.println("shangpinliebiao:" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					// Only status 200 replaces the list and rebuilds the adapter. Other statuses
					// change nothing and show no message.
					if (status == 200) {
						Gson gson = new Gson();
						GoodsBean goodsBean = gson.fromJson(data,
								GoodsBean.class);
						list = goodsBean.data;

						myadapter = new Myadapter();
						// The adapter is attached through the handler, created when the fragment
						// was constructed, rather than inside the callback.
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("Update_goodsFragment")) {

				// Refreshes only after at least one successful load has produced an adapter.
				// initData then refetches without registering again.
				if (myadapter != null) {
					initData();
				}
			}
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Attaches the new adapter and sets the item click listener again on every load.
			case 2:
				if (myadapter != null) {
					lvlistgoods.setAdapter(myadapter);
				}
				lvlistgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                            int i, long arg3) {
                        if (text.equals("新商品")) {
                            GoodsBean.Data mdata = list.get(i);
                            Intent intent3 = new Intent(getActivity(),
                                    NewGoodsActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("serial", mdata);
                            intent3.putExtras(mBundle);
                            intent3.putExtra("islist", true);
                            startActivity(intent3);
                        } else {
                            // Toggles the tapped row's checkbox through its holder and keeps
                            // keyList in step, removing only if present.
                            ViewHolder holder = (ViewHolder) view.getTag();
                            if (holder.cb.isChecked()) {
                                holder.cb.setChecked(false);
                                if (keyList.contains(list.get(i))) {
                                    keyList.remove(list.get(i));
                                }
                            } else {
                                holder.cb.setChecked(true);
                                keyList.add(list.get(i));
                            }
                        }
                    }
                });
				break;
			case 3:
				myadapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			if (text.equals("新商品")) {
				startActivity(new Intent(getActivity(), NewGoodsActivity.class));
			} else {
				// At least one good must be picked. bill is null unless an order is being edited.
				if (keyList.size() > 0) {
					Intent intent = new Intent(getActivity(),
							OrderActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data_key", (Serializable) keyList);
					mBundle.putSerializable("Order_info", bill);
					System.out.println("chuansdhu:" + keyList.size());
					// Clears the stored price and commits synchronously before OrderActivity
					// starts.
					editor.putString("price", "");
					editor.commit();
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					Toast.makeText(getContext(), "至少选取一个商品",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			// getItem and getItemId are not used for lookups; the click listener reads list by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder hold;
			if (view == null) {
				hold = new ViewHolder();
				view = View.inflate(getContext(), R.layout.goods_list, null);
				hold.tvname = (TextView) view.findViewById(R.id.tv_name);
				hold.tvunit = (TextView) view.findViewById(R.id.tv_unit);
				hold.tvcost = (TextView) view.findViewById(R.id.tv_cost);
				hold.tvprice = (TextView) view.findViewById(R.id.tv_price);
				hold.cb = (CheckBox) view.findViewById(R.id.cb);
				hold.photo = (ImageView) view.findViewById(R.id.iv_photoes);
				hold.tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
				hold.ivcommodity = (ImageView) view
						.findViewById(R.id.iv_commodity);
				view.setTag(hold);
			} else {

				hold = (ViewHolder) view.getTag();
			}
			GoodsBean.Data data = list.get(i);
            hold.tvname.setText(data.name);
            hold.tvunit.setText(data.unit);
            hold.tvcost.setText(data.cost);
            // Price by type: 1 uses price, 2 price1, 3 price2, 4 price3, each parsed as a double
            // and shown with two decimals, e.g. "12.5" becomes "12.50". The chosen field must
            // parse as a number or Double.valueOf throws.
            if (data.type == 1) {
                hold.tvprice
                        .setText(String.format("%.2f", Double.valueOf(data.price)));
                hold.ivcommodity.setImageResource(R.drawable.order_outlets);
            } else if (data.type == 2) {
                hold.ivcommodity.setImageResource(R.drawable.order_primary_agent);
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price1)));
            } else if (data.type == 3) {
                hold.ivcommodity.setImageResource(R.drawable.order_two_agents);
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price2)));
            } else if (data.type == 4) {
                hold.ivcommodity.setImageResource(R.drawable.order_three_agents);
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price3)));
            } else {
                hold.ivcommodity.setImageDrawable(null);
            }
			// The selection is restored from keyList on each bind, so recycled rows show the right
			// checkbox state.
			hold.cb.setChecked(keyList.contains(data));
			// In "下一步" mode the checkbox is shown and the unit is recoloured; otherwise the
			// checkbox is hidden and tvEmpty is shown.
			if (text.equals("下一步")) {
				hold.cb.setVisibility(View.VISIBLE);
				hold.tvunit.setTextColor(getResources().getColor(
						R.color.order_text));
			} else {
				hold.cb.setVisibility(View.GONE);
				hold.tvEmpty.setVisibility(View.VISIBLE);
			}
			
			hold.photo.setVisibility(View.VISIBLE);
			showImage.show(data.pic, hold.photo, true, true, 0);
			System.out.println("dsf:" + AccountActivity.IsChange);

			// When editing an existing order, pre-select the goods it already contains
			if (AccountActivity.IsChange) {
				if (order_list.size() > 0 && order_list != null) {
					// Example: an order line with commodity "A", name "Tea", count 3 and type 2
					// stores "Tea"=3 in preferences when this row's commodity is "A". It checks
					// the row only if the row's type is also 2. The contains test keeps keyList
					// free of duplicates as rows rebind while scrolling.
					for (int k = 0; k < order_list.size(); k++) {

						if (data.commodity
								.equals(order_list.get(k).commodity)) {
							int count = order_list.get(k).count;
							editor.putInt(order_list.get(k).name, count);
							editor.commit();
							if (data.type == order_list.get(k).type) {
								hold.cb.setChecked(true);
								if (!keyList.contains(list.get(i))) {
									keyList.add(list.get(i));
								}
							}

						}
					}
				}
			}

			return view;
		}
	}

	class ViewHolder {

		private ImageView photo, ivcommodity;
		private TextView tvname, tvunit, tvcost, tvprice, tvEmpty;
		private CheckBox cb;
	}

	@Override
	public void onDestroy() {
		System.out.println("销毁");
		if (MemoryList != null) {
			MemoryList.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (keyList != null) {
			System.out.println("dssdfcsd");
			// The selection is dropped with the view, so a recreated view starts empty unless edit
			// mode reselects lines from order_list.
			keyList.clear();
		}
		// Pairs with the registration in initData. The flag reset lets the next initData register
		// again.
		getContext().unregisterReceiver(myBroadcastReceiver);
		receiverRegistered = false;
		super.onDestroyView();
	}
}
