/*
 * Shows the user's goods fetched from the commodity list service. Depending on the label of the
 * activity's right-hand button, it either opens items for editing or lets the user tick items to
 * build an order. initViews reads that label once into text and wires the activity's static back
 * and right buttons. initData registers a reload receiver, parses the order being changed when
 * AccountActivity.IsChange is set, and requests the list. The response fills list and creates
 * Myadapter, then handler message 2 attaches the adapter and the row click listener; ticked items
 * collect in keyList, which the right button passes on to OrderActivity.
 */
package com.dalvetor.weishangdaren.activitys.accounting.account_fragment;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.accounting.AccountActivity;
import com.dalvetor.weishangdaren.activitys.accounting.NewGoodsActivity;
import com.dalvetor.weishangdaren.activitys.accounting.OrderActivity;
import com.dalvetor.weishangdaren.activitys.accounting.bean.GoodsBean;
import com.dalvetor.weishangdaren.activitys.accounting.bean.OrderBean;
import com.dalvetor.weishangdaren.activitys.accounting.bean.OrderlistBean;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记账界面商品Fragment
 */
public class GoodsFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ListView lvlistgoods;
    /**
     * Right-button label captured in initViews; "新商品" selects edit mode and "下一步" selects picking
     * mode, and every later branch compares against this snapshot.
     */
    private CharSequence text;
    private List<List> MemoryList;
    private List<GoodsBean.Data> list;
    /**
     * Goods the user has ticked in picking mode; it drives checkbox state when rows are rebound
     * and is cleared in onDestroyView.
     */
    private List<GoodsBean.Data> keyList = new ArrayList<GoodsBean.Data>();
    private Myadapter myadapter;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Order being changed, read from the arguments only when IsChange is set; otherwise it stays
     * null when forwarded to OrderActivity.
     */
    private OrderBean.Data.Bill bill;
    /**
     * Lines of that order, matched against goods in getView to pre-tick them.
     */
    private List<OrderlistBean.Info> order_list;
    /**
     * Guards registration so repeated initData calls register the receiver once; it is reset when
     * the receiver is unregistered.
     */
    private boolean receiverRegistered;
    @Override
    public View initViews() {
        // sp is set here and used by initData for the user id, so initData depends on this method
        // having run first.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        view = View.inflate(mActivity, R.layout.layout_goods_fragment, null);
        lvlistgoods = (ListView) view.findViewById(R.id.lvlist_goods);
        text = AccountActivity.tvRight.getText();
        // The default back action finishes the activity; in picking mode the next block replaces
        // it, since a view holds only one click listener.
        AccountActivity.ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null){
                    getActivity().finish();
                }

            }
        });
        if (text.equals("下一步")) {
            AccountActivity.ivLeft.setVisibility(View.VISIBLE);
            AccountActivity.ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getActivity()!=null){
                        // In picking mode the back button sends this broadcast instead of
                        // finishing the activity.
                        getActivity().sendBroadcast(new Intent("orderFragment_ChangdeOver"));
                    }
                }
            });
        }
        AccountActivity.tvRight.setOnClickListener(this);
        return view;
    }

    /**
     * Reloads the list on the "Update_goodsFragment" broadcast, but only once a first load has
     * created myadapter.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Update_goodsFragment")) {
                if (myadapter != null) {
                    initData();
                }
            }
        }
    };

    @Override
    public void initData() {
        if (!receiverRegistered) {
            IntentFilter intentFilter1 = new IntentFilter("Update_goodsFragment");
            getContext().registerReceiver(myBroadcastReceiver, intentFilter1);
            receiverRegistered = true;
        }
        if(AccountActivity.IsChange){
         // The bill's commodity field holds JSON for an OrderlistBean, which Gson parses to get
         // the order's lines.
         bill  = (OrderBean.Data.Bill) getArguments().getSerializable("Order_Goods");
            String  commodity = bill.commodity;
            Gson gson = new Gson();
            OrderlistBean orderlistBean = gson.fromJson(commodity, OrderlistBean.class);
            order_list = orderlistBean.list;
            System.out.println("有数："+order_list.size());
        }
        final String url = "https://api.service.example/api/commodity/list/";//商品地址
        RequestParams parm = new RequestParams();
        // A missing user id falls back to an empty string rather than skipping the request.
        parm.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, parm, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("shangpinliebiao:" + data);
                JSONObject mjobj;
                try {
                    mjobj = new JSONObject(data);
                    Integer status = mjobj.getInt("status");
                    // Any other status is ignored with no message; only a JSON parse error or a
                    // failed request shows the toast.
                    if (status == 200) {
                        Gson gson = new Gson();
                        GoodsBean goodsBean = gson.fromJson(data, GoodsBean.class);
                        list = goodsBean.data;
                        myadapter = new Myadapter();
                        // Attaching the adapter is left to handler message 2 rather than done in
                        // this callback.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                if (text.equals("新商品")) {
                    Intent intent = new Intent(getActivity(), NewGoodsActivity.class);
                    startActivity(intent);
                } else {
                 // Proceeding needs at least one ticked item; keyList goes to OrderActivity as
                 // data_key together with bill as Order_info.
                 if(keyList.size()>0){
                     Intent intent1 = new Intent(getActivity(), OrderActivity.class);
                     Bundle mBundle = new Bundle();
                     mBundle.putSerializable("data_key", (Serializable) keyList);
                     mBundle.putSerializable("Order_info",bill);
                     System.out.println("chuansdhu:" + keyList.size());
                     // The stored price is blanked before each order screen opens.
                     editor.putString("price","");
                     editor.commit();
                     intent1.putExtras(mBundle);
                     startActivity(intent1);
                 } else{
                     Toast.makeText(getContext(),"至少选取一个商品",Toast.LENGTH_SHORT).show();
                 }

                }
                break;
        }
    }

    /**
     * Created with no Looper argument, so messages run on the thread that built the fragment.
     * Message 2 attaches the adapter and the click listener, and message 3 refreshes the rows.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (myadapter != null) {
                        lvlistgoods.setAdapter(myadapter);
                    }
                    // Attached only after list is filled, since clicks index into list by
                    // position.
                    lvlistgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (text.equals("新商品")) {
                                GoodsBean.Data mdata = list.get(position);
                                Intent intent = new Intent(getActivity(), NewGoodsActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("serial", mdata);
                                intent.putExtras(mBundle);
                                intent.putExtra("islist", true);
                                startActivity(intent);
                            } else {
                                // The clicked row's holder comes from its tag. Toggling the
                                // checkbox and keyList together keeps them in step, and removal
                                // matches the item by equals.
                                ViewHolder holder = (ViewHolder) view.getTag();
                                if (holder.cb.isChecked()) {
                                    holder.cb.setChecked(false);
                                    if (keyList.contains(list.get(position))) {
                                        keyList.remove(list.get(position));
                                    }
                                } else {
                                    holder.cb.setChecked(true);
                                    keyList.add(list.get(position));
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


    class ViewHolder {
        private TextView tvname;
        private TextView tvunit;
        private TextView tvcost;
        private TextView tvprice;
        private CheckBox cb;
        private ImageView photo;
        private TextView tvEmpty;
        private ImageView ivcommodity;
    }

    /**
     * Binds goods to goods_list layout rows. getItem and getItemId return null and 0, so the click
     * handler reads list and the row tags directly.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder hold = null;
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.goods_list, null);
                hold.tvname = (TextView) convertView.findViewById(R.id.tv_name);
                hold.tvunit = (TextView) convertView.findViewById(R.id.tv_unit);
                hold.tvcost = (TextView) convertView.findViewById(R.id.tv_cost);
                hold.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
                hold.cb = (CheckBox) convertView.findViewById(R.id.cb);
                hold.photo = (ImageView) convertView.findViewById(R.id.iv_photoes);
                hold.tvEmpty = (TextView) convertView.findViewById(R.id.tv_empty);
                hold.ivcommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }

            GoodsBean.Data data = list.get(position);
            hold.tvname.setText(data.name);
            hold.tvunit.setText(data.unit);
            hold.tvcost.setText(data.cost);
            if (data.type == 1) {
                // The type picks which price field is shown, formatted to two decimals, so type 2
                // with a price1 of "12.5" shows 12.50. A non-numeric price makes Double.valueOf
                // throw, and other types leave the price text as it was.
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price))+"");
                hold.ivcommodity.setImageResource(R.drawable.order_outlets);
            } else if (data.type == 2) {
                hold.ivcommodity.setImageResource(R.drawable.order_primary_agent);
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price1))+"");
            } else if (data.type == 3) {
                hold.ivcommodity.setImageResource(R.drawable.order_two_agents);
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price2))+"");
            } else if (data.type == 4) {
                hold.ivcommodity.setImageResource(R.drawable.order_three_agents);
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price3))+"");
            } else {
                hold.ivcommodity.setImageDrawable(null);
            }
            // Recycled rows would otherwise keep the previous item's tick, so the check state is
            // restored from keyList on every bind.
            hold.cb.setChecked(keyList.contains(data));
            if (text.equals("下一步")) {
                hold.cb.setVisibility(View.VISIBLE);
                hold.tvunit.setTextColor(getResources().getColor(R.color.order_text));
            } else {
                hold.cb.setVisibility(View.GONE);
                hold.tvEmpty.setVisibility(View.VISIBLE);
            }
            hold.photo.setVisibility(View.VISIBLE);
            showImage.show(data.pic, hold.photo, true, true, 0);

            System.out.println("dsf:" + AccountActivity.IsChange);
            // When an order is being changed, each order line with a matching commodity saves its
            // count in preferences under the line's name. A line of the same type also pre-ticks
            // the row and adds the goods to keyList once. This runs on every bind, so scrolling
            // repeats the writes.
            if (AccountActivity.IsChange && order_list!=null && order_list.size()>0) {
                for (int i = 0; i < order_list.size(); i++) {
                    if (data.commodity.equals(order_list.get(i).commodity)) {
                        int count = order_list.get(i).count;
                        editor.putInt(order_list.get(i).name, count);
                        editor.commit();
                        if(data.type== order_list.get(i).type){
                            hold.cb.setChecked(true);
                            if (!keyList.contains(list.get(position))) {
                                keyList.add(list.get(position));
                            }
                        }

                    }
                }
            }

            return convertView;
        }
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
        // Ticks are discarded when the view goes away, so a rebuilt view starts with nothing
        // selected.
        if (keyList != null) {
            System.out.println("dssdfcsd");
            keyList.clear();
        }
        // Unregistering and resetting the flag lets the next initData register the receiver again
        // on a new view.
        getContext().unregisterReceiver(myBroadcastReceiver);
        receiverRegistered = false;
        super.onDestroyView();
    }
}
