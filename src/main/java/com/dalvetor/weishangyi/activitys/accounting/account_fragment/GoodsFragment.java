/*
 * Shows the user's goods, fetched over HTTP, in one of two modes chosen by AccountActivity's
 * right-hand title text when the view is built. With the 新商品 label, tapping a row or the title
 * button opens NewGoodsActivity to view or add goods. Otherwise rows carry checkboxes, the checked
 * goods gather in keyList, and the title button hands them to OrderActivity. initData reads the
 * preferences that initViews sets up, so initViews has to run first. The fetch callback builds a
 * Myadapter and posts message 2 to the handler, which attaches the adapter and the click logic.
 */
package com.dalvetor.weishangyi.activitys.accounting.account_fragment;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.accounting.AccountActivity;
import com.dalvetor.weishangyi.activitys.accounting.NewGoodsActivity;
import com.dalvetor.weishangyi.activitys.accounting.OrderActivity;
import com.dalvetor.weishangyi.activitys.accounting.bean.GoodsBean;
import com.dalvetor.weishangyi.activitys.accounting.bean.OrderBean;
import com.dalvetor.weishangyi.activitys.accounting.bean.OrderlistBean;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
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
    private List<List> MemoryList;
        private ListView lvlistgoods;
        /**
         * Goods from the latest successful fetch; Myadapter and the click handler both index into
         * it by row position.
         */
        private List<GoodsBean.Data> list;
        private Myadapter myadapter;
        /**
         * Title text captured once in initViews and compared with the two labels to choose the
         * mode.
         */
        private CharSequence text;
        /**
         * Goods the user has checked. Row taps fill it, as does pre-selection from an order being
         * changed, and onDestroyView clears it.
         */
        private List<GoodsBean.Data> keyList = new ArrayList<>();
        private SharedPreferences sp;
        private SharedPreferences.Editor editor;
        /**
         * Lines of the order being changed, parsed from the bill's commodity JSON; stays null
         * unless AccountActivity.IsChange was set.
         */
        private List<OrderlistBean.Info> order_list;
        /**
         * Order being changed, read from the arguments and passed on to OrderActivity as
         * Order_info; null when no order is being changed.
         */
        private OrderBean.Data.Bill bill;
        /**
         * Tracks registration so initData, which the receiver itself re-runs, registers the
         * receiver only once per view.
         */
        private boolean receiverRegistered;
    /**
     * Listens for Update_goodsFragment broadcasts; initData registers it and onDestroyView removes
     * it.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast only triggers a new fetch once a first fetch has produced an
            // adapter.
            if (intent.getAction().equals("Update_goodsFragment") && null != myadapter) {
                initData();
            }
        }
    };
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment.
     */
    private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                    switch (msg.what) {
                            // goods list loaded: bind the adapter and item clicks
                            case 2:
                                    // Attaches the newly built adapter; each successful fetch
                                    // builds a new one, so this also swaps in the new data.
                                    if(null != myadapter){
                                      lvlistgoods.setAdapter(myadapter);
                                    }
                                    lvlistgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // In 新商品 mode a tap opens the item in
                                                // NewGoodsActivity, with the islist extra set.
                                                if (text.equals("新商品")) {
                                                        GoodsBean.Data mdata = list.get(position);
                                                        Intent intent3 = new Intent(getActivity(), NewGoodsActivity.class);
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putSerializable("serial", mdata);
                                                        intent3.putExtras(mBundle);
                                                        intent3.putExtra("islist",true);
                                                        startActivity(intent3);
                                                } else {
                                                        // Otherwise the tap toggles the row's checkbox and
                                                        // keeps keyList in step: unchecking removes the item
                                                        // if it is present, checking appends it.
                                                        ViewHolder holder = (ViewHolder) view.getTag();
                                                        if (holder.cb.isChecked()) {
                                                                holder.cb.setChecked(false);
                                                                if (keyList.contains(list.get(position)))
                                                                        keyList.remove(list.get(position));
                                                        } else {
                                                                holder.cb.setChecked(true);
                                                                keyList.add(list.get(position));
                                                        }
                                                }
                                        }
                                    });
                                    break;
                            case 3:
                                // Redraws the rows from the current list without building a new
                                // adapter.
                                myadapter.notifyDataSetChanged();
                                break;
                    }
            }
    };

    @Override
    public View initViews() {

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        view = View.inflate(mActivity, R.layout.layout_goods_fragment, null);
        lvlistgoods = (ListView) view.findViewById(R.id.lvlist_goods);
        // The title text fixes the mode for this view, and the back arrow first gets a plain
        // handler that finishes the activity.
        text = AccountActivity.tvRight.getText();
        AccountActivity.ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getActivity())
                    getActivity().finish();
            }
        });
        // In 下一步 mode the back arrow is shown and its handler is replaced, so it broadcasts
        // orderFragment_ChangdeOver instead of finishing the activity.
        if (text.equals("下一步")) {
            AccountActivity.ivLeft.setVisibility(View.VISIBLE);
            AccountActivity.ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != getActivity())
                        getActivity().sendBroadcast(new Intent("orderFragment_ChangdeOver"));
                }
            });
        }

        // The title button is handled in onClick below.
        AccountActivity.tvRight.setOnClickListener(this);
        return view;
    }


    @Override
    public void initData() {

        // initData can run again from the refresh broadcast; the flag stops a second registration
        // of the same receiver.
        if (!receiverRegistered) {
            IntentFilter intentFilter1 = new IntentFilter("Update_goodsFragment");
            getContext().registerReceiver(myBroadcastReceiver, intentFilter1);
            receiverRegistered = true;
        }

        // When an order is being changed, its goods arrive as a JSON string inside the bill from
        // the arguments; Gson turns that string into order lines, which are used later to
        // pre-check rows.
        if (AccountActivity.IsChange) {
           bill = (OrderBean.Data.Bill) getArguments().getSerializable("Order_Goods");
            String commodity = bill.commodity;
            Gson gson = new Gson();
            OrderlistBean orderlistBean = gson.fromJson(commodity, OrderlistBean.class);
            order_list = orderlistBean.list;
            System.out.println("有数：" + order_list.size());
        }
        //联网请求数据
        String url = "https://api.shop.example/api/commodity/list/";
        RequestParams parm = new RequestParams();
        // The user id stored in preferences selects whose goods are returned; a missing id is sent
        // as an empty string.
        parm.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, parm, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("shangpinliebiao:" + data);
                try {
                    // The body is read as JSON only for its status. Only status 200 leads to a
                    // full Gson parse, and any other status leaves the current list and adapter as
                    // they were.
                    JSONObject o = new JSONObject(data);
                    int status = o.getInt("status");
                    if (status == 200) {
                        Gson gson = new Gson();
                        GoodsBean goodsBean = gson.fromJson(data, GoodsBean.class);
                        list = goodsBean.data;
                        // A new adapter is built for each successful fetch and handed to the
                        // handler to attach.
                        myadapter = new Myadapter();
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON shows the failure toast, but only while the fragment is still
                    // attached.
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
    public void onClick(View v) {
            switch (v.getId()) {
                    case R.id.tv_right:
                            // In 新商品 mode the title button opens an empty NewGoodsActivity to add
                            // goods.
                            if (text.equals("新商品")) {
                                    startActivity(new Intent(getActivity(), NewGoodsActivity.class));

                            } else {
                                    // In selection mode at least one item must be checked. The
                                    // selection and the bill go to OrderActivity, and the stored
                                    // price preference is reset to empty before the activity
                                    // starts.
                                    if(keyList.size()>0){
                                            Intent intent = new Intent(getActivity(), OrderActivity.class);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("data_key", (Serializable) keyList);
                                            mBundle.putSerializable("Order_info",bill);
                                            System.out.println("chuansdhu:"+keyList.size());
                                            editor.putString("price","");
                                            editor.commit();
                                            intent.putExtras(mBundle);
                                            startActivity(intent);
                                    }else
                                            Toast.makeText(getContext(),"至少选取一个商品",Toast.LENGTH_SHORT).show();
                            }
                            break;
            }
    }

    @Override
    public void onDestroy() {
        System.out.println("销毁");
        if(MemoryList != null)
        MemoryList.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the selection here means a rebuilt view starts with nothing checked, apart from
        // rows pre-selected from an order being changed.
        if(null != keyList){
            System.out.println("dssdfcsd");
            keyList.clear();
        }
            // Unregistering matches the registration in initData, and resetting the flag lets the
            // next initData register again.
            getContext().unregisterReceiver(myBroadcastReceiver);
            receiverRegistered = false;
        super.onDestroyView();
    }

    /**
     * Adapter over list. getItem returns null and getItemId returns 0, so the click code reads
     * list directly by position.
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
            ViewHolder hold;
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.goods_list, null);
                hold.tvname = (TextView) convertView.findViewById(R.id.tv_name);
                hold.tvunit = (TextView) convertView.findViewById(R.id.tv_unit);
                hold.tvcost = (TextView) convertView.findViewById(R.id.tv_cost);
                hold.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
                hold.cb = (CheckBox) convertView.findViewById(R.id.cb);
                hold.photo = (ImageView) convertView.findViewById(R.id.iv_photoes);
                hold.tvEmpty=(TextView)convertView.findViewById(R.id.tv_empty);
                hold.ivcommodity=(ImageView)convertView.findViewById(R.id.iv_commodity);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            GoodsBean.Data data = list.get(position);

            hold.tvname.setText(data.name);

            hold.tvunit.setText(data.unit);
            hold.tvcost.setText(data.cost);
            // The row's type picks which price field is shown, formatted to two decimals: for type
            // 2, a price1 of 12.5 shows as 12.50. Double.valueOf expects a numeric string. Any
            // other type only clears the icon.
            if (data.type == 1) {
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price)));
                hold.ivcommodity.setImageResource(R.drawable.order_outlets);
            } else if (data.type == 2) {
                hold.ivcommodity.setImageResource(R.drawable.order_primary_agent);
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price1)));
            } else if (data.type == 3) {
                hold.ivcommodity.setImageResource(R.drawable.order_two_agents);
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price2)));
            } else if(data.type ==4) {
                hold.tvprice.setText(String.format("%.2f", Double.valueOf(data.price3)));
                hold.ivcommodity.setImageResource(R.drawable.order_three_agents);
            } else {
                hold.ivcommodity.setImageDrawable(null);
            }
            // Check state is reset from keyList on every bind, because a recycled row would
            // otherwise keep another item's tick.
            hold.cb.setChecked(keyList.contains(data));
            // Checkboxes are shown only in 下一步 mode; in the other mode the checkbox is hidden and
            // the empty view is shown.
            if (text.equals("下一步")) {
                hold.cb.setVisibility(View.VISIBLE);
                hold.tvunit.setTextColor(getResources().getColor(R.color.order_text));
            } else {
                hold.cb.setVisibility(View.GONE);
                hold.tvEmpty.setVisibility(View.VISIBLE);
            }
            hold.photo.setVisibility(View.VISIBLE);
            showImage.show(data.pic,hold.photo,true,true,0);
            System.out.println("dsf:"+AccountActivity.IsChange);
            // Pre-selection for a changed order. Each order line with the same commodity stores
            // its count in preferences under the line's name, and a line whose type also matches
            // ticks the row and adds it to keyList once. Example: a line with commodity A, type 2,
            // count 3 against a row with commodity A, type 2 stores 3 and ticks the row; against a
            // type 1 row it only stores 3. This runs at bind time, so only rows that have been
            // shown get pre-selected.
            if (AccountActivity.IsChange) {
                if (null != order_list&&order_list.size()>0) {

                        for (int k = 0; k < order_list.size(); k++) {
                                if (data.commodity.equals(order_list.get(k).commodity)) {
                                        int count = order_list.get(k).count;
                                        editor.putInt(order_list.get(k).name, count);
                                        editor.commit();
                                        if (data.type == order_list.get(k).type) {
                                                hold.cb.setChecked(true);
                                                if (!keyList.contains(list.get(position))) {
                                                        keyList.add(list.get(position));
                                                }
                                        }
                                }
                        }
                }
            }

            return convertView;
        }

    }


    /**
     * Cached child views of one goods_list row; getView stores it in the row's tag, and the click
     * handler reads it back to toggle the checkbox.
     */
    class ViewHolder {
        private TextView tvname;
        private TextView tvunit;
        private TextView tvcost;
        private TextView tvprice;
        private ImageView photo;
        private CheckBox cb;
        private TextView tvEmpty;
        private ImageView ivcommodity;
    }
}
