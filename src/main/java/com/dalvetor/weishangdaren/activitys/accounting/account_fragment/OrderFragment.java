/*
 * Shows the signed-in user's bills grouped under date header rows, and lets the user edit a bill's
 * cost, price, express fee and commission in place, saving each edit to the server. initData
 * fetches page one and flattens each day's total and its bills into one list, and a handler
 * message then installs OrderAdapter over that list. setData binds every bill row, wiring buttons
 * that open web pages, the logistics tracker, the goods-selection fragment or the shared input
 * bar. Submitting the input bar writes the number into the row and calls Add, which recomputes
 * income, updates the bill at once, posts it, and rolls back on failure. The fragment drives views
 * held in AccountActivity's static fields, so that activity must set them up before initViews
 * runs.
 */
package com.dalvetor.weishangdaren.activitys.accounting.account_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.Tracking_Logistics_Activity;
import com.dalvetor.weishangdaren.activitys.accounting.AccountActivity;
import com.dalvetor.weishangdaren.activitys.accounting.bean.OrderBean;
import com.dalvetor.weishangdaren.activitys.accounting.bean.OrderlistBean;
import com.dalvetor.weishangdaren.activitys.accounting.ui.orderLayout;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 订单情况
 */

public class OrderFragment extends BaseFragment implements orderLayout.KeyBordStateListener {
    private View view;
    private ListView orderlistview;
    private List billList = new ArrayList();
    private List<OrderBean.Data.Total> headList = new ArrayList<>();
    /**
     * Rows in server order, mixing OrderBean.Data.Total headers and OrderBean.Data.Bill entries;
     * the adapter tells them apart by runtime class, so a header is always followed by that day's
     * bills.
     */
    private List wholeList = new ArrayList();
    /**
     * Filled from the response's image block on each successful load, together with suffix and
     * replace below.
     */
    private String prefix;//图片的前缀
    private String suffix;
    private String replace;
    private OrderAdapter myListAdapter;
    /**
     * Input bar holding tv_name, editnumber and btn_send; it is shown while an amount is typed and
     * hidden again on send, on a touch of the root layout, or on keyboard state 0.
     */
    private RelativeLayout ll2;
    /**
     * One EditText shared by all four amount kinds; each amount button clears it and recolors it
     * before showing the keyboard.
     */
    private EditText editnumber;
    /**
     * Its click listener is replaced every time an amount button is tapped, so a send applies to
     * the row and field of the most recent tap.
     */
    private Button btn_send;/** 信息发送按钮*/
    private TextView tv_name;
    /**
     * Income computed by the latest Add call; Add's success callback reads this field when the
     * response arrives rather than a value captured at request time.
     */
    private Double v1;
    private orderLayout rl_home;
    /**
     * Default shared preferences, read for "userId" when loading and used to pass "order_position"
     * between the track click and handler case 4.
     */
    private SharedPreferences sp;
    private List<OrderBean.Data> datalist;

    /**
     * Builds the fragment's view, wires the input bar, and takes over the back and right buttons
     * of AccountActivity's title bar.
     */
    @Override
    public View initViews() {
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        view = View.inflate(mActivity, R.layout.layout_order_fragment, null);
        orderlistview = (ListView) view.findViewById(R.id.lv_orderList);
        ll2 = (RelativeLayout) view.findViewById(R.id.editTextBodyL2);
        rl_home = (orderLayout) view.findViewById(R.id.rl_home);
        rl_home.setKeyBordStateListener(this);
        // A touch anywhere on the root hides the input bar and brings back the activity's bottom
        // bar; returning false lets the touch continue to child views.
        rl_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll2.setVisibility(View.GONE);
                AccountActivity.rlbottomhome.setVisibility(View.VISIBLE);
                return false;
            }
        });
        tv_name = (TextView) view.findViewById(R.id.tv_account_name);
        btn_send = (Button)view. findViewById(R.id.sendIv);
        editnumber = (EditText) view.findViewById(R.id.circleEt);
        // getActivity() is null once the fragment is detached, so the check avoids calling finish
        // on nothing.
        AccountActivity.ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Opens the goods-selection fragment (factory index 1) for a new entry: IsChange is
        // cleared here, whereas the per-row edit button sets it and passes a bill.
        AccountActivity.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountActivity.IsChange = false;
                Fragment fragment = FragmentFactory.getFragment(1);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                //将当前的fragment替换成帧布局.参1:帧布局的ID.
                transaction.replace(R.id.fl_content, fragment);
                // commitAllowingStateLoss lets the swap go ahead even if the activity has already
                // saved its state, at the cost of losing it on restore.
                transaction.commitAllowingStateLoss();
                AccountActivity.rlbottomhome.setVisibility(View.GONE);
                AccountActivity.tvCenter.setText("选择商品（可多选）");
                AccountActivity.tvRight.setText("下一步");
            }
        });
        return view;
    }

    /**
     * Requests only page 1 for the stored user id, which is an empty string if none was saved;
     * rows are appended to wholeList, so callers clear it first.
     */
    @Override
    public void initData() {
        String OrderListUrl = "https://api.service.example/api/billing/list/";
        final RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("page", 1);
        HttpUtil.get(OrderListUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset before Gson parses it.
                String data = new String(bytes);
                System.out.println("订单数据：" + data);
                Gson gson = new Gson();
                OrderBean orderBean = gson.fromJson(data, OrderBean.class);
                // Any status other than 200 leaves wholeList and the list view as they were, with
                // no message to the user.
                if (orderBean.status == 200) {
                    OrderBean.Image image = orderBean.image;
                    prefix = image.prefix;
                    suffix = image.suffix;
                    replace = image.replace;
                    datalist = orderBean.data;
                    // Example: two days holding two bills and one bill flatten to [Total, Bill,
                    // Bill, Total, Bill], five rows, each bill under its own day's header.
                    for (int j = 0; j < datalist.size(); j++) {
                        wholeList.add(datalist.get(j).total);//头部数据
                        List<OrderBean.Data.Bill> bill = datalist.get(j).bill;
                        for (OrderBean.Data.Bill Bill : bill) {
                            wholeList.add(Bill);//实际订单数据
                        }
                    }
                    // The adapter is created in handler case 3, on the looper the handler was
                    // built on, not inside the HTTP callback.
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "订单加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Tracking_Logistics_Activity.isfresh asks for a reload when this fragment becomes visible
     * again; the list is emptied and redrawn first, so stale rows vanish while the request runs,
     * and the flag is reset so the reload happens once.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Tracking_Logistics_Activity.isfresh) {
            System.out.println("adfsdfvdbvergtgre32x");
            wholeList.clear();
            if (myListAdapter != null) {
                myListAdapter.notifyDataSetChanged();
            }
            initData();
            Tracking_Logistics_Activity.isfresh = false;

        }
    }

    /**
     * Message 2 swaps in the fragment at factory index 0, 3 installs a fresh adapter over
     * wholeList, and 4 redraws the row whose index was saved as "order_position".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Fragment fragment = FragmentFactory.getFragment(0);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    //将当前的fragment替换成帧布局.参1:帧布局的ID.
                    transaction.replace(R.id.fl_content, fragment);
                    transaction.commitAllowingStateLoss();
                    break;
                case 3:
                    myListAdapter = new OrderAdapter();
                    orderlistview.setAdapter(myListAdapter);
                    myListAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    // Expects "order_position" to have been saved by a row's track click; the -1
                    // default is not a valid list index.
                    OrderBean.Data.Bill bills = (OrderBean.Data.Bill) wholeList.get(sp.getInt("order_position", -1));
                    bills.traces = ((OrderBean.Data.Bill) wholeList.get(sp.getInt("order_position", -1))).traces;
                    myListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    private List<OrderBean.Data.Total> totallist = new ArrayList<>();
    /**
     * Caches each bill row's view by list position, so a position keeps its own view and holder
     * instead of using the ListView's recycled convertView.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();

    /**
     * Keyboard state callback from orderLayout; only state 0 is acted on, with the same effect as
     * touching the root layout, and other states are ignored.
     */
    @Override
    public void stateChange(int state) {
        switch (state) {
            case 0:
                ll2.setVisibility(View.GONE);
                AccountActivity.rlbottomhome.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Lays out wholeList as a single list with two row kinds: bill rows with editable amounts and
     * plain date header rows.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wholeList.size();
        }

        @Override
        public Object getItem(int position) {
            return wholeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            // Only an object whose class is exactly Bill gets a bill row; anything else is cast to
            // Total in the else branch.
            if (wholeList.get(position).getClass().equals(OrderBean.Data.Bill.class)) {
                final ViewHolder holder;
                // A position with no cached view inflates layout_order_list and fills a new
                // holder; later calls for that position reuse the cached view and read the holder
                // from its tag.
                if (lmap.get(position) == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(getContext(), R.layout.layout_order_list, null);
                    holder.list = (ListView) convertView.findViewById(R.id.order_list);
                    holder.tv_orderName =(TextView) convertView. findViewById(R.id.tv_orderName);
                    holder.tv_orderMark =(TextView) convertView. findViewById(R.id.tv_orderMark);
                    holder.tv_orderNumber =(TextView) convertView. findViewById(R.id.tv_orderNumber);
                    holder.tv_orderAddress =(TextView) convertView. findViewById(R.id.tv_orderAddress);
                    holder.iv_orderChange = (ImageView)convertView. findViewById(R.id.iv_orderChange);
                    holder.iv_orderShare = (ImageView)convertView. findViewById(R.id.iv_orderShare);
                    holder.ll_online =(LinearLayout) convertView.findViewById(R.id.ll_onlineFahuo);
                    holder.ll_track = (LinearLayout)convertView. findViewById(R.id.ll_trackkuaidi);
                    holder.ll_kuaidi = (LinearLayout)convertView. findViewById(R.id.ll_kuaidi);
                    holder.tv1 =(TextView) convertView. findViewById(R.id.tv1);
                    holder.tv2 = (TextView)convertView. findViewById(R.id.tv2);
                    holder.tv3 =(TextView) convertView. findViewById(R.id.tv3);
                    holder.tv4 = (TextView)convertView. findViewById(R.id.tv4);
                    holder.tv5 = (TextView)convertView. findViewById(R.id.tv5);
                    holder.tv11 = (TextView)convertView. findViewById(R.id.tv_11);
                    holder.tv22 =(TextView) convertView. findViewById(R.id.tv_22);
                    holder.tv33 =(TextView) convertView. findViewById(R.id.tv_33);
                    holder.tv44 =(TextView) convertView. findViewById(R.id.tv_44);
                    holder.tv55 = (TextView)convertView. findViewById(R.id.tv_55);
                    holder.tv111 = (TextView)convertView. findViewById(R.id.tv_111);
                    holder.tv222 = (TextView)convertView. findViewById(R.id.tv_222);
                    holder.tv333 = (TextView)convertView. findViewById(R.id.tv_333);
                    holder.tv444 = (TextView)convertView. findViewById(R.id.tv_444);
                    holder.tv555 = (TextView)convertView. findViewById(R.id.tv_555);
                    holder.tv_logistics = (TextView)convertView. findViewById(R.id.tv_logistics);
                    holder.btn1 = (ImageView)convertView. findViewById(R.id.btn1);
                    holder.btn2 =(ImageView) convertView. findViewById(R.id.btn2);
                    holder.btn3 =(ImageView) convertView. findViewById(R.id.btn3);
                    holder.btn4 = (ImageView)convertView. findViewById(R.id.btn4);
                    holder.btn5 =(ImageView) convertView. findViewById(R.id.btn5);
                    holder.btn44 = (ImageView)convertView. findViewById(R.id.btn44);
                    holder.btn33 =(ImageView) convertView. findViewById(R.id.btn33);
                    convertView.setTag(holder);
                    lmap.put(position, convertView);
                } else {
                    convertView = lmap.get(position);
                    holder = (ViewHolder) convertView.getTag();
                }
                // Runs on every getView, cached or not, so text, colors and all click listeners
                // are rebound from the bill each time the row is drawn.
                setData(holder, position);
            } else {
                // Header rows are inflated fresh on each call, and adding "" prints a missing date
                // or msg as "null".
                convertView = View.inflate(mActivity, R.layout.layout_orderfragment_groupview, null);
                TextView tvdata =(TextView) convertView. findViewById(R.id.tv_data);
                TextView tvmsg =(TextView) convertView. findViewById(R.id.tv_msg);
                OrderBean.Data.Total total = (OrderBean.Data.Total) wholeList.get(position);
                tvdata.setText(total.date + "");
                tvmsg.setText(total.msg + "");
            }
            return convertView;
        }
    }

    /**
     * Binds one bill row: contact details, the four amounts plus income with their highlight
     * state, the goods sub-list, logistics text, and click handlers that either open other screens
     * or edit an amount through the shared input bar.
     */
    private void setData(final ViewHolder holder, final int position) {
        final OrderBean.Data.Bill bill = (OrderBean.Data.Bill) wholeList.get(position);
        holder.tv_orderName.setText(bill.name);
        holder.tv_orderAddress.setText(bill.address);
        // Mobile numbers longer than seven characters get dashes after the third and seventh
        // characters, for example "13812345678" becomes "138-1234-5678"; shorter or null numbers
        // leave the TextView's current text unchanged.
        if(bill.mobile != null  && bill.mobile.length() >7){
            String s = bill.mobile.substring(0, 3) + "-" + bill.mobile.substring(3, 7)+"-"+bill.mobile.substring(7);
            holder.tv_orderNumber.setText(s);
        }
        holder.tv1.setText(bill.cost);
        holder.tv2.setText(bill.price);
        holder.tv3.setText(bill.express_fee);
        holder.tv4.setText(bill.commission);
        //同步订单的值
        double v1 = Double.parseDouble(bill.cost);
        double v2 = Double.parseDouble(bill.price);
        double v3 = Double.parseDouble(bill.express_fee);
        double v4 = Double.parseDouble(bill.commission);
        double v5 = Double.parseDouble(bill.income);
        System.out.println("adde:"+v5);
        // Income is shown as a magnitude with a separate "+" or "-" label; at exactly zero, tv5
        // and tv55 keep whatever text they already held.
        if (v5 > 0) {
            holder.tv5.setText(String.format("%.2f", v5));
            holder.tv55.setText("+");
        } else if (v5<0){
            double abs = Math.abs(v5);
            holder.tv5.setText(String.format("%.2f", abs));
            holder.tv55.setText("-");
        }
        // Each amount gets the highlighted or plain style from setColor depending on whether it is
        // non-zero.
        setColor(v1, holder.btn1, holder.tv11, holder.tv1, holder.tv111);//成本
        setColor(v2, holder.btn2, holder.tv22, holder.tv2, holder.tv222);//收款
        setColor(v3, holder.btn3, holder.tv33, holder.tv3, holder.tv333);
        setColor(v4, holder.btn4, holder.tv44, holder.tv4, holder.tv444);
        setColor(v5, holder.btn5, holder.tv55, holder.tv5, holder.tv555);
        // The toast wording is chosen by the sign label in tv55, not by the bill's income value.
        holder.btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.tv55.getText().equals("-")) {
                    Toast.makeText(getContext(), "本笔订单亏损"+holder.tv5.getText(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "本笔订单盈余"+holder.tv5.getText(), Toast.LENGTH_SHORT).show();
                }            }
        });
        final String pic = bill.pic;//快递单图片
        final String bill1 = bill.bill;//订单号
        if (!TextUtils.isEmpty(bill.pic)) {
        }
        // Opens KSYCoreWebViewActivity on a web page keyed by this bill's number, passed as the
        // "posturl" extra.
        holder.ll_kuaidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.m.service.example/kanhuo/order/detail/?vl=1&bill="+bill1);
                startActivity(intent);
            }
        });
        // Same pattern as ll_kuaidi, with a different page for this bill number.
        holder.ll_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.m.service.example/bespeak/pickup/?vl=1&bill=" +bill1);
                startActivity(intent);
            }
        });

        // The row's index goes to preferences so handler case 4 can find this bill later; commit
        // writes synchronously before the tracking activity starts.
        holder.ll_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("order_position", position);
                edit.commit();
                Intent intent = new Intent(getActivity(), Tracking_Logistics_Activity.class);
                intent.putExtra("bill", bill1);
                startActivity(intent);
            }
        });
        System.out.println("展示："+bill.traces);
        // An empty or null traces value shows a placeholder instead of a blank line.
        if (TextUtils.isEmpty(bill.traces)) {
            holder.tv_logistics.setText("暂无物流信息");
        } else {
            holder.tv_logistics.setText(bill.traces);
        }
        holder.tv_orderMark.setVisibility(View.VISIBLE);
        String commodity = bill.commodity;
        Gson gson = new Gson();
        // commodity holds a JSON object string that Gson maps to OrderlistBean; its list feeds the
        // nested goods list.
        OrderlistBean orderlistBean = gson.fromJson(commodity, OrderlistBean.class);
        // Overwritten for every bound row, so the field holds the goods of the last row drawn.
        list = orderlistBean.list;
        Adapter adapter = new Adapter(getContext(), orderlistBean.list);
        holder.list.setAdapter(adapter);
        // A ListView nested inside a list row would otherwise show about one item, so its height
        // is set to fit all goods rows.
        setListViewHeightBasedOnChildren(holder.list);
        // Opens the goods-selection fragment in change mode: IsChange is set and this bill travels
        // in the arguments under "Order_Goods", which compiles only because Bill is Serializable.
        holder.iv_orderChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.IsChange = true;
                AccountActivity.rlbottomhome.setVisibility(View.GONE);
                AccountActivity.tvCenter.setText("选择商品（可多选）");
                AccountActivity.tvRight.setText("下一步");
                Fragment fragment = FragmentFactory.getFragment(1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Order_Goods", bill);
                System.out.println();
                fragment.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                //将当前的fragment替换成帧布局.参1:帧布局的ID.
                transaction.replace(R.id.fl_content, fragment);
                transaction.commitAllowingStateLoss();

            }
        });
        holder.iv_orderShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.m.service.example/kanhuo/order/detail/?vl=1&bill="+bill1);
                startActivity(intent);
            }
        });
        // Cost edit: opens the input bar in green labelled cost, clears the field, focuses it and
        // shows the soft keyboard, then points btn_send at this row's cost field.
        holder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll2.setVisibility(View.VISIBLE);
                editnumber.setText("");
                tv_name.setText("成本");
                editnumber.setTextColor(getResources().getColor(R.color.text_green));
                editnumber.setHintTextColor(getResources().getColor(R.color.text_green));
                tv_name.setTextColor(getResources().getColor(R.color.text_green));
                AccountActivity.rlbottomhome.setVisibility(View.GONE);
                editnumber.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editnumber, 0);
                // Registered anew on each tap, so only the latest tap's row and field receive the
                // next send.
                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll2.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // view is the fragment root inflated in initViews, whose window token is
                        // needed to hide the keyboard.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                        AccountActivity.rlbottomhome.setVisibility(View.VISIBLE);
                        Double k;
                        // Empty input counts as zero and is saved as "0.0"; text that fails to
                        // parse returns here after the bar has already closed, so nothing is
                        // changed or saved.
                        if (!TextUtils.isEmpty(editnumber.getText())) {
                            try {
                                k = Double.parseDouble(String.valueOf(editnumber.getText()));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // A non-zero value highlights the button and shows it, for example
                            // "12.5"; zero restores the plain background but still writes "0.0".
                            if (k != 0) {
                                holder.btn1.setBackground(getResources().getDrawable(R.drawable.coner_oeders_background));
                                holder.tv1.setVisibility(View.VISIBLE);
                                holder.tv1.setText("" + k);
                            } else if (k == 0) {
                                holder.btn1.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                                holder.tv1.setText("" + k);
                            }
                            // Add rereads all four amount TextViews, so the new value is saved
                            // together with the row's three unchanged amounts.
                            Add(holder, bill1, bill);
                        }else {
                            holder.btn1.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                            holder.tv1.setText("0.0");
                            Add(holder, bill1, bill);
                        }
                    }
                }
                );

            }
        });
        // Price edit: same flow as the cost button but with red colors and writing to btn2 and
        // tv2.
        holder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll2.setVisibility(View.VISIBLE);
                editnumber.setText("");
                editnumber.setTextColor(getResources().getColor(R.color.text_red));
                editnumber.setHintTextColor(getResources().getColor(R.color.text_red));
                tv_name.setTextColor(getResources().getColor(R.color.text_red));
                tv_name.setText("收款");
                AccountActivity.rlbottomhome.setVisibility(View.GONE);
                editnumber.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editnumber, 0);
                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll2.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                        AccountActivity.rlbottomhome.setVisibility(View.VISIBLE);
                        Double k ;
                        if (!TextUtils.isEmpty(editnumber.getText())) {
                            try {
                                k = Double.parseDouble(String.valueOf(editnumber.getText()));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (k != 0) {
                                holder.btn2.setBackground(getResources().getDrawable(R.drawable.coner_oeders_background));
                                holder.tv2.setVisibility(View.VISIBLE);
                                holder.tv2.setText("" + k);
                            } else if (k == 0) {
                                holder.btn2.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                                holder.tv2.setText("" + k);
                            }
                            Add(holder, bill1,bill);
                        }else {
                            holder.btn2.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                            holder.tv2.setText("0.0");
                            Add(holder, bill1,bill);
                        }
                    }
                }
                );
            }
        });
        // Express fee edit: btn33 opens the input bar, but the result is written to btn3 and tv3,
        // the views setData and Add use for express_fee.
        holder.btn33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll2.setVisibility(View.VISIBLE);
                editnumber.setText("");
                tv_name.setText("发货");
                editnumber.setTextColor(getResources().getColor(R.color.text_green));
                editnumber.setHintTextColor(getResources().getColor(R.color.text_green));
                tv_name.setTextColor(getResources().getColor(R.color.text_green));
                AccountActivity.rlbottomhome.setVisibility(View.GONE);
                editnumber.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editnumber, 0);
                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll2.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                        AccountActivity.rlbottomhome.setVisibility(View.VISIBLE);
                        Double k ;
                        if (!TextUtils.isEmpty(editnumber.getText())) {
                            try {
                                k = Double.parseDouble(String.valueOf(editnumber.getText()));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (k != 0) {
                                holder.btn3.setBackground(getResources().getDrawable(R.drawable.coner_oeders_background));
                                holder.tv3.setVisibility(View.VISIBLE);
                                holder.tv3.setText("" + k);
                            } else if (k == 0) {
                                holder.btn3.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                                holder.tv3.setText("" + k);
                            }
                            Add(holder, bill1, bill);
                        }else {
                            holder.btn3.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                            holder.tv3.setText("0.0");
                            Add(holder, bill1, bill);
                        }
                    }
                }
                );
            }
        });
        // Commission edit: btn44 opens the input bar, and the result lands on btn4 and tv4, which
        // Add sends as commission.
        holder.btn44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("返佣");
                ll2.setVisibility(View.VISIBLE);
                editnumber.setText("");
                tv_name.setText("返佣");
                editnumber.setTextColor(getResources().getColor(R.color.text_green));
                editnumber.setHintTextColor(getResources().getColor(R.color.text_green));
                tv_name.setTextColor(getResources().getColor(R.color.text_green));
                AccountActivity.rlbottomhome.setVisibility(View.GONE);
                editnumber.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editnumber, 0);
                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll2.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                        AccountActivity.rlbottomhome.setVisibility(View.VISIBLE);
                        Double k;
                        if (!TextUtils.isEmpty(editnumber.getText())) {
                            try {
                                k = Double.parseDouble(String.valueOf(editnumber.getText()));
                            } catch (NumberFormatException e) {
                                return;
                            }
                            System.out.println("k:" + k);
                            if (k != 0) {
                                holder.btn4.setBackground(getResources().getDrawable(R.drawable.coner_oeders_background));
                                holder.tv4.setVisibility(View.VISIBLE);
                                holder.tv4.setText("" + k);
                            } else if (k == 0) {
                                holder.btn4.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                                holder.tv4.setText("" + k);
                            }
                            Add(holder, bill1, bill);
                        } else{
                            holder.btn4.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                            holder.tv4.setText("0.0");
                            Add(holder, bill1, bill);
                        }
                    }
                }
                );
            }
        });
    }

    /**
     * Non-zero values show the sign label tv11 and use the highlight color and background; zero
     * hides the label and uses the plain color. Primitive doubles passed in are boxed to Double
     * and unboxed again for the comparison.
     */
    private void setColor(Double k, ImageView view, TextView tv11, TextView tv1, TextView tv111) {
        if (k != 0) {
            System.out.println("csd");
            tv11.setVisibility(View.VISIBLE);
            tv11.setTextColor(getResources().getColor(R.color.text_yes));
            tv1.setTextColor(getResources().getColor(R.color.text_yes));
            tv111.setTextColor(getResources().getColor(R.color.text_yes));
            view.setBackground(getResources().getDrawable(R.drawable.coner_oeders_background));
        } else {
            tv11.setVisibility(View.GONE);
            tv11.setTextColor(getResources().getColor(R.color.text_comm));
            tv1.setTextColor(getResources().getColor(R.color.text_comm));
            tv111.setTextColor(getResources().getColor(R.color.text_comm));
            view.setBackground(getResources().getDrawable(R.drawable.coner_common_background));

        }
    }

    /**
     * Views of one bill row, stored as that row's tag so a cached row view can be bound again
     * without further lookups.
     */
    class ViewHolder {
        private TextView tv_orderName;
        private TextView tv_orderMark;
        private LinearLayout rl_mark;
        private TextView tv_Remark;
        private ImageView iv_Remark;
        private TextView tv_orderNumber;
        private TextView tv_orderAddress;
        private ImageView iv_orderChange;
        private ImageView iv_orderShare;
        private LinearLayout ll_online;
        private LinearLayout ll_track;
        private LinearLayout ll_kuaidi;
        private ImageView iv_kuaidi;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tv5;
        private ImageView btn1;
        private TextView tvdata;
        private TextView tvmsg;
        private ImageView btn2;
        private ImageView btn3;
        private ImageView btn4;
        private ImageView btn5;
        private RelativeLayout rl3;
        private RelativeLayout rl4;
        private TextView tv_orderTotal;
        private TextView tv_changed;
        private TextView tv_logistics;
        private ListView list;
        private TextView tv55;
        private TextView tv11;
        private TextView tv22;
        private TextView tv33;
        private TextView tv44;
        private TextView tv111;
        private TextView tv222;
        private TextView tv333;
        private TextView tv444;
        private TextView tv555;
        private ImageView btn44;
        private ImageView btn33;
    }

    /**
     * initData appends to wholeList without clearing it, so emptying it here stops a recreated
     * view from showing every row twice.
     */
    @Override
    public void onDestroyView() {
        wholeList.clear();
        super.onDestroyView();
    }

    private List<OrderlistBean.Info> list;


    /**
     * Rounds the four amounts shown in the row to two decimals (half up), writes them back, and
     * computes income as price minus cost, fee and commission. The bill is updated at once, then
     * posted; on success the row is restyled, and on failure the bill's old strings are restored
     * and the list redrawn.
     */
    private void Add(final ViewHolder holder, final String bill1, final OrderBean.Data.Bill bill) {
        CharSequence text1 = holder.tv1.getText();
        CharSequence text2 = holder.tv2.getText();
        CharSequence text3 = holder.tv3.getText();
        CharSequence text4 = holder.tv4.getText();
        // StringToDouble parses each shown amount; the texts come either from bill fields or from
        // "" + k, such as "12.0".
        final double i1 = StringToDouble(text1.toString());
        final double i2 = StringToDouble(text2.toString());
        final double i3 = StringToDouble(text3.toString());
        final double i4 = StringToDouble(text4.toString());
        final BigDecimal x1 = BigDecimal.valueOf(i1).setScale(2, BigDecimal.ROUND_HALF_UP);
        final BigDecimal x2 = BigDecimal.valueOf(i2).setScale(2, BigDecimal.ROUND_HALF_UP);
        final BigDecimal x3 = BigDecimal.valueOf(i3).setScale(2, BigDecimal.ROUND_HALF_UP);
        final BigDecimal x4 = BigDecimal.valueOf(i4).setScale(2, BigDecimal.ROUND_HALF_UP);
        System.out.println("shuz2:" + x1);
        System.out.println("shuz2:" + x2);
        System.out.println("shuz2:" + x3);
        System.out.println("shuz2:" + x4);
        holder.tv1.setText(x1+"");
        holder.tv2.setText(x2+"");
        holder.tv3.setText(x3+"");
        holder.tv4.setText(x4+"");
        // Example: cost 10, price 25.5, fee 3 and commission 2 give 10.5, stored as "10.50";
        // rounding to scale 2 also removes tiny double remainders from the subtraction.
        v1 = i2 - i1 - i3 - i4;
        final BigDecimal x5 = BigDecimal.valueOf(v1).setScale(2, BigDecimal.ROUND_HALF_UP);
        // The previous strings are kept so onFailure can put the bill back as it was before this
        // edit.
        final String oldCost = bill.cost;
        final String oldPrice = bill.price;
        final String oldExpressFee = bill.express_fee;
        final String oldCommission = bill.commission;
        final String oldIncome = bill.income;
        bill.cost=x1+"";
        bill.price=x2+"";
        bill.express_fee=x3+"";
        bill.commission=x4+"";
        bill.income = x5+"";
        System.out.println("shuz2:" + x5);
        // %.2f accepts a BigDecimal directly, so x5 is formatted without converting it back to
        // double.
        holder.tv5.setText(String.format("%.2f",x5));
        if ((i2 - i1 - i3 - i4) > 0) {
            holder.btn5.setBackground(getResources().getDrawable(R.drawable.coner_oeders_background));
        } else {
            holder.btn5.setBackground(getResources().getDrawable(R.drawable.coner_oeders_background));
        }
        // A zero income overrides the background chosen just above and shows the plain one.
        if (v1==0){
            holder.btn5.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
        }
        // The request sends text1 to text4, read before rounding, so typed text such as "12.345"
        // goes out as is while the row shows "12.35".
        RequestParams params2 = new RequestParams();
        String bill3 = bill1;
        params2.put("bill", bill3);
        CharSequence cost = text1;
        params2.put("cost", cost);
        CharSequence expFee = text3;
        params2.put("expFee", expFee);
        CharSequence prices = text2;
        params2.put("price", prices);
        CharSequence commission = text4;
        params2.put("commission", commission);
        HttpUtil.post("https://api.service.example/api/billing/statement/", params2, new AsyncHttpResponseHandler() {
            // The response body is only printed and not parsed; the bill fields are set again to
            // the rounded values and each amount is restyled.
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("data:" + new String(bytes));
                bill.cost=x1+"";
                bill.price=x2+"";
                bill.express_fee=x3+"";
                bill.commission=x4+"";
                bill.income = x5+"";
                setColor(i1, holder.btn1, holder.tv11, holder.tv1, holder.tv111);
                setColor(i2, holder.btn2, holder.tv22, holder.tv2, holder.tv222);
                setColor(i3, holder.btn3, holder.tv33, holder.tv3, holder.tv333);
                setColor(i4, holder.btn4, holder.tv44, holder.tv4, holder.tv444);
                setColor(v1, holder.btn5, holder.tv55, holder.tv5, holder.tv555);
                // Income is shown as its magnitude with a separate sign label, for example -4.5 is
                // shown as "4.50" with "-".
                if (v1 > 0) {
                    holder.tv5.setText(String.format("%.2f", x5));
                    holder.tv55.setText("+");
                } else if (v1<0){
                    double abs = Math.abs(v1);
                    holder.tv5.setText(String.format("%.2f", abs));
                    holder.tv55.setText("-");
                }
                if (v1==0){
                    holder.btn5.setBackground(getResources().getDrawable(R.drawable.coner_common_background));
                    holder.tv5.setText("0.00");
                }
                // Puts back the rounded strings stored on the bill, so the row matches what was
                // saved.
                holder.tv1.setText((bill.cost));
                holder.tv2.setText(String.valueOf(bill.price));
                holder.tv3.setText(String.valueOf(bill.express_fee));
                holder.tv4.setText(String.valueOf(bill.commission));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                bill.cost = oldCost;
                bill.price = oldPrice;
                bill.express_fee = oldExpressFee;
                bill.commission = oldCommission;
                bill.income = oldIncome;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    holder.tv5.setText("0.00");
                    myListAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Text containing a dot is read with Double.parseDouble, anything else with Integer.parseInt,
     * so "12" becomes 12.0; empty text, exponent forms such as "1e3" and whole numbers beyond int
     * range throw NumberFormatException.
     */
    public double StringToDouble(String cost) {
        double i1 = 0;
        if (cost.contains(".")) {
            i1 = Double.parseDouble(cost);
        } else {
            i1 = Integer.parseInt(cost);
        }
        return i1;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Watches an EditText: beforeTextChanged marks whether exactly one character is about to be
     * inserted, and once the text is empty, message 2 is posted two seconds later to swap in
     * fragment 0.
     */
    class MyEditTextWatch implements TextWatcher {
        private boolean isAdd = false;
        private EditText met;

        public MyEditTextWatch(EditText et) {
            met = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after == 1) {
                isAdd = true;
            } else {
                isAdd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                handler.sendEmptyMessageDelayed(2, 2000);
            }
        }
    }

    /**
     * Measures every adapter row with unspecified size (a measure spec of 0), then sets the list's
     * height to the sum plus one divider between each pair; for example, three 40px rows with a
     * 1px divider give 122px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        listView.setLayoutParams(params);
    }
}
