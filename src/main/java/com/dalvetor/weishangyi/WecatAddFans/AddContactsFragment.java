/*
 * Shows a fan-search screen with a gender filter, a spending-level filter, a region picker, a
 * contact list, a scrolling news ticker and three mutually exclusive add, delete and pay buttons.
 * onCreate registers broadcast receivers, reads the paid flag, and posts message 345 to the
 * handler, which runs initData; that HTTP fetch appends ticker lines to mList and posts 1234 so
 * the ticker is filled on the handler's thread. The search button broadcasts the two filter
 * values, and add or delete clicks are passed to the host activity when it implements
 * SearchBtnClickListener. refreshListData builds the list adapter from a ContactsBean. JuggleState
 * decides which button is visible from the paid flag and the time of the last add.
 */
package com.dalvetor.weishangyi.WecatAddFans;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.Bean.AddfansNewsBean;
import com.dalvetor.weishangyi.WecatAddFans.Bean.FirstEvent;
import com.dalvetor.weishangyi.WecatAddFans.NiceSpinner.NiceSpinner;
import com.dalvetor.weishangyi.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.weishangyi.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.weishangyi.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.weishangyi.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.weishangyi.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.ui.LooperTextView;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the swipe-dismiss callback for the list and the single click listener for every
 * button wired in onCreateView, so onClick dispatches on the view id.
 */
public class AddContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {
    private ListView listView;
    private static final int ANIM_DELAYED_MILLIONS = 2000;
    private static final int ANIM_DURATION = 1000;
    private Context context;
    private long lastTimeMillis;
    private GoogleCardsAdapter mGoogleCardsAdapter;
    /**
     * Backing data for the list: the adapter holds only Integer indices into this list. It stays
     * null until refreshListData is called.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private Button search_btn;
    private TextView place_id;
    private NiceSpinner niceSpinner_2, niceSpinner_3;
    private CircleImageView cir_head;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private Button comfirm, cancel;
    private RelativeLayout search_loading_layout, show_pick;
    private AVLoadingIndicatorView loading_view;
    private RelativeLayout add_contacts_to_local, delete_contacts_from_local,add_contacts_pay;
    private List<String> nameList = new ArrayList<>();
    private List<String> phoneList = new ArrayList<>();
    private LooperTextView looperview;
    /**
     * Created on the thread that constructs the fragment, so both cases run there. Case 345 starts
     * the news fetch from onCreate, and case 1234 pushes the accumulated mList into the ticker
     * after a successful fetch.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1234:
                    looperview.setTipList(getActivity(), mList);
                    break;
                case 345:
                    initData();
                    break;
            }
        }
    };
    /**
     * Static, so each call to onCreateView overwrites them with the newest instance's views, and
     * other classes can reach them without a fragment reference.
     */
    public static TextView tv_huoyue;
    public static TextView tv_xinzeng;
    /**
     * Holds the stamp sent with the news request; it comes from the default preferences under key
     * stamp_dong.
     */
    private String stamp;
    private SharedPreferences sp;
    private String content;
    private ImageView iv_help;
    /**
     * On the add_success broadcast it leaves only the delete button visible, hiding both the add
     * button and the pay prompt.
     */
    private   BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("add_success")){
                add_contacts_to_local.setVisibility(View.GONE);  //判断上一页面的更新广播--刷新变化
                add_contacts_pay.setVisibility(View.GONE);
                delete_contacts_from_local.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * One receiver serves two actions, because onCreate registers it under two separate filters.
     */
    private   BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("delect_success")){     //判断删除广播的更新
                // Recomputes which of the three buttons should show, using the paid flag and the
                // stored add time.
                JuggleState();
            }else if(intent.getAction().equals("pick_over")){       //判断接收到的地址选择广播
                String city=intent.getStringExtra("city");
                String provice=intent.getStringExtra("province");
                // The region label is built as province, a hyphen, then city, e.g. province A and
                // city B give "A-B".
                place_id.setText(provice+"-"+city);
            }
        }
    };
    /**
     * Millisecond timestamp of the last add click, kept in perPreferences under key firstTime so
     * the 24-hour window survives restarts.
     */
    private long firstTime=0;
    private SharedPreferences perPreferences;
    /**
     * 1 marks a paid user and any other value a standard user. It is read once in onCreate with
     * default 0, so later changes to isPay are not seen by this instance.
     */
    private int isPayConsumer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Receivers are registered on the activity, so each must be unregistered there in
        // onDestroy or it outlives the fragment.
        IntentFilter intentFilter=new IntentFilter("add_success"); //注明上一个FragMent更新的标志
        getActivity().registerReceiver(myBroadcastReceiver,intentFilter);//注册更新的广播

        IntentFilter intentFilterdel=new IntentFilter("delect_success");//注明删除更新的标志
        getActivity().registerReceiver(myBroadcastReceiverde,intentFilterdel);//注册删除更新的广播

        IntentFilter intentFilterpick=new IntentFilter("pick_over");//注明地址选择更新的标志
        // A second registration of the same receiver object under another filter; both actions
        // then reach myBroadcastReceiverde.
        getActivity().registerReceiver(myBroadcastReceiverde,intentFilterpick);//注册地址选择更新的广播
        perPreferences=getActivity().getSharedPreferences("addFans",Context.MODE_PRIVATE); //记录上次添加联系人的时间
        sp=PreferenceManager.getDefaultSharedPreferences(context);    //记录注册用户是否被激活
        isPayConsumer=sp.getInt("isPay",0);
        System.out.println("sjd:"+isPayConsumer);
        // Sends 345 instead of calling initData directly, so the fetch starts from the handler
        // after onCreate has returned.
        handle.sendEmptyMessage(345);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_contacts_fragment_layout, container, false);
        listView = (ListView) v.findViewById(R.id.add_contacts_listview);

        search_btn = (Button) v.findViewById(R.id.search_btn_id);
        place_id = (TextView) v.findViewById(R.id.place_id);
        show_pick = (RelativeLayout) v.findViewById(R.id.show_pick);
        iv_help = (ImageView) v.findViewById(R.id.iv_help);
        tv_huoyue = (TextView) v.findViewById(R.id.tv_huoyue);
        tv_xinzeng = (TextView) v.findViewById(R.id.tv_xinzeng);
        // The pattern gives month and day without leading zeros followed by 24-hour time. The
        // label shows when the view was created, not when data arrived.
        SimpleDateFormat sf = new SimpleDateFormat("M月d日 HH:mm");
        Date d = new Date();
        String time = sf.format(d);

        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_time.setText(time + " 更新");
        looperview = (LooperTextView) v.findViewById(R.id.looperview);
        niceSpinner_2 = (NiceSpinner) v.findViewById(R.id.spinner_2_id);
        // The first entry is a placeholder that getSpinner reads as no gender filter.
        List<String> dataset_2 = new LinkedList<>(Arrays.asList("性别", "男", "女"));
        niceSpinner_2.attachDataSource(dataset_2);
        niceSpinner_3 = (NiceSpinner) v.findViewById(R.id.spinner_1_id);
        // The first entry is a placeholder that getSpinner reads as no spending-level filter.
        List<String> dataset_3 = new LinkedList<>(Arrays.asList("消费水平", "在校学生", "普通网民",
                "文艺青年", "高级白领", "企业高管"));
        niceSpinner_3.attachDataSource(dataset_3);
        add_contacts_to_local = (RelativeLayout) v.findViewById(R.id.add_contacts_to_local_id);//从通讯里添加联系人
        delete_contacts_from_local = (RelativeLayout) v.findViewById(R.id.delete_contacts_from_local_id);//从通讯里删除联系人
        add_contacts_pay= (RelativeLayout) v.findViewById(R.id.add_contacts_pay_id);//标准用户的支付提示按钮
        search_loading_layout = (RelativeLayout) v.findViewById(R.id.search_layout_id);
        add_contacts_pay.setOnClickListener(this);
        delete_contacts_from_local.setOnClickListener(this);
        add_contacts_to_local.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        show_pick.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        // Must come after the three button views are found above, because JuggleState sets their
        // visibility directly.
        JuggleState();



        return v;

    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //初始条目数据
    private ArrayList<Integer> getItems() {
        // Produces the indices 0 to size-1, e.g. three beans give [0, 1, 2]. Adapter items are
        // these indices, not the beans themselves.
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(i);
        }
        return items;
    }


    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Positions arrive highest first, so removing one never shifts a position still to be
        // removed, e.g. [5, 2] removes 5 and then 2. Only the index list shrinks;
        // singlContactsBeans is untouched, so the remaining items still point at their own beans.
        for (int position : reverseSortedPositions) {
            mGoogleCardsAdapter.remove(position);
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering myBroadcastReceiverde once removes it from both filters it was registered
        // under.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        getActivity().unregisterReceiver(myBroadcastReceiverde);
        super.onDestroy();
    }

    /**
     * Each call replaces the data and builds a fresh adapter chain. It uses listView, so it must
     * run after onCreateView.
     */
    public void refreshListData(ContactsBean contactsBean) {
        singlContactsBeans = contactsBean.getSinglContactsBeans();

        mGoogleCardsAdapter = new GoogleCardsAdapter(context);
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();

        // SwipeDismissAdapter adds swipe-to-remove and reports back through onDismiss.
        // SwingBottomInAnimationAdapter wraps it to animate rows in, starting after 300 ms.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
        swingBottomInAnimationAdapter.setInitialDelayMillis(300);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.add_contacts_to_local_id:  //记录本次添加的时间
                // The time is stored before the host is asked to insert, so a later JuggleState
                // call measures the 24-hour window from this click.
                firstTime=System.currentTimeMillis();
                SharedPreferences.Editor e=perPreferences.edit();
                e.putLong("firstTime",firstTime);
                e.commit();
                // When the host activity does not implement the interface, the click only records
                // the time.
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).insertContactInterface();
                }
                break;
            case R.id.delete_contacts_from_local_id:   //从通讯里删除联系人
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).deleteContactInterface();
                }
                break;
            case R.id.add_contacts_pay_id:
                PayDialog ad=new PayDialog(context);
                ad.show();
                break;
            case R.id.iv_help:
                Intent intent_help = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent_help.putExtra("posturl", "https://h5.appbackend.example/beautiful/text/?vl=1");
                startActivity(intent_help);

                break;
            case R.id.show_pick:
                // City picking is left to an EventBus subscriber; its answer comes back as the
                // pick_over broadcast handled by myBroadcastReceiverde.
                EventBus.getDefault().post(new FirstEvent("pick_city"));
                break;
            case R.id.search_btn_id:   //粉丝搜索
                String canshu1 = null, canshu2 = null;
                // The list holds gender first and spending level second, with a placeholder mapped
                // to 不限.
                List<String> spinnerList=getSpinner();
                if (spinnerList!=null){
                    canshu1= spinnerList.get(0);
                    canshu2= spinnerList.get(1);
                    // The search runs wherever Update_data_addfans is received; this fragment only
                    // broadcasts the two filter values.
                    Intent intent = new Intent("Update_data_addfans");
                    intent.putExtra("canshu1", canshu1);
                    intent.putExtra("canshu2", canshu2);
                    getActivity().sendBroadcast(intent); //发送修改广播
                }
                break;

        }
    }

    /**
     * 控制三个按钮的状态
     */
    public void JuggleState() {
        // Paid users always get the add button, whatever the time of their last add.
        if (isPayConsumer==1){            //判断是否为付费用户  是就不受限制
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            delete_contacts_from_local.setVisibility(View.GONE);
        }else {                      //为标准用户就要进行判断
            firstTime=perPreferences.getLong("firstTime",0);
            System.out.println("fireas:"+firstTime);
            // 24*60*60*1000 is 86,400,000 ms. With the default firstTime of 0, the add button
            // shows on first use. An add ten hours ago leaves 36,000,000 ms, which is below the
            // limit, so the pay prompt shows instead.
            if (System.currentTimeMillis()-firstTime>24*60*60*1000){//判断每日添加的状态
                add_contacts_to_local.setVisibility(View.VISIBLE);
                add_contacts_pay.setVisibility(View.GONE);
                delete_contacts_from_local.setVisibility(View.GONE);
            }else {
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.VISIBLE);
                delete_contacts_from_local.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Items are Integer indices into singlContactsBeans, so getItem(position) must be looked up
     * there to reach the bean.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = convertView;

            ViewHolder viewHolder;
            // Inflates a row and caches its child views only when no recycled view is offered;
            // otherwise it reuses the holder stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.add_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = (TextView) view.findViewById(R.id.activity_googlecards_card_textview);
                viewHolder.textView2 = (TextView) view.findViewById(R.id.activity_googlecards_card_textview_info);
                viewHolder.textView4 = (TextView) view.findViewById(R.id.description_id);
                viewHolder.ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) view.findViewById(R.id.sex_image_id);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Rows alternate colors by position: even rows use item_back and odd rows white.
            if (position % 2 == 0) {
                viewHolder.ll_back.setBackgroundColor(getResources().getColor(R.color.item_back));
            } else {
                viewHolder.ll_back.setBackgroundColor(getResources().getColor(R.color.white));
            }
            String lever = singlContactsBeans.get(getItem(position)).getLever();

            viewHolder.textView1.setText(singlContactsBeans.get(getItem(position)).getName());
            String mobile = singlContactsBeans.get(getItem(position)).getMobile();
            // Masks the fourth to seventh digits, e.g. "12345678901" becomes "123****8901". A
            // value of exactly 7 characters keeps its first three followed by the stars, and
            // anything shorter is shown unchanged.
            String replace = mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
            viewHolder.textView2.setText(replace);
            viewHolder.textView4.setText(lever);
            // Each known level gets its own color; any other value, including 在校学生, falls through
            // to lever_5.
            if (lever.equals("普通网民")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_1));
            } else if (lever.equals("高级白领")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_2));
            } else if (lever.equals("企业高管")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_3));
            } else if (lever.equals("文艺青年")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_4));
            } else {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_5));

            }

            // Passes the bean index from getItem rather than the row position, because
            // setImageView reads singlContactsBeans by that index.
            setImageView(viewHolder.imageView, getItem(position));
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(getItem(position)).getSex());
            return view;

        }

        private void setImageView(ImageView imageView, int position) {
            String logo = singlContactsBeans.get(position).getLogo();
        showImage.show_Circle(logo,imageView,true,true,0);
        }

        private void setImageView_sex(ImageView imageView, String sex) {
            // Any value other than 男 gets the woman icon.
            if (sex.equals("男")) {
                showImage.show("drawable://" + R.drawable.man, imageView, true,true,R.drawable.man);
            } else {

                showImage.show("drawable://" + R.drawable.woman, imageView, true,true,R.drawable.woman);
            }
        }

        /**
         * Caches a row's child views in its tag so getView skips findViewById on recycled rows.
         */
        private class ViewHolder {
            public TextView textView1;
            public TextView textView2;
            public TextView textView4;
            public ImageView imageView;
            public LinearLayout ll_back;
            public ImageView imageView_sex;
        }
    }

    @Override
    public void onResume() {
        // MobclickAgent session tracking is paired with the onPause call below.
        MobclickAgent.onResume(getActivity());

        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }




    /**
     * 通过handler发送异步消息
     */
    private void threadData() {
        // Starts a background thread that loops without end, taking a pooled Message and sending
        // what 3 to the handler roughly once a second.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Message msg = Message.obtain();
                    try {
                        Thread.sleep(1000);
                        msg.what = 3;
                        handle.sendMessage(msg);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Turns the two spinner texts into filter values. For example, 男 with the level placeholder
     * gives [男, 不限]; any gender text other than the placeholder or 男 becomes 女.
     */
    private List getSpinner() {
        List<String> spinnerList = new ArrayList<>();

        String sex = "";
        if (niceSpinner_2.getText().toString().trim().equals("性别")) {

            spinnerList.add("不限");
        } else {
            if (niceSpinner_2.getText().toString().trim().equals("男")) {
                sex = "男";
            } else {
                sex = "女";
            }
            spinnerList.add(sex);
        }

        String income = niceSpinner_3.getText().toString().trim();

        if (income.equals("消费水平")) {//如果没有选定消费水平
            spinnerList.add("不限");
            return spinnerList;
        } else {
            spinnerList.add(income);
        }
        return spinnerList;
    }

    /**
     * Accumulates ticker lines across fetches; initData appends to it and the 1234 case hands the
     * whole list to the ticker.
     */
    private List<String> mList = new ArrayList<>();
    private List<String> mList2 = new ArrayList<>();

    /**
     * 定义搜索按钮点击接口
     */
    public interface SearchBtnClickListener {
        void SearchBtnClick(String first,String last ,String lastLayer);
        void insertContactInterface();
        void deleteContactInterface();
    }
    private void initData() {
        // Sends the stamp of the last item saved from the previous successful fetch, or "0" when
        // none was saved.
        stamp = sp.getString("stamp_dong", "0");
        RequestParams params;
        params = new RequestParams();
        params.put("type", 2);
        params.put("stamp", stamp);
        System.out.println("canshu:"+params.toString());
        HttpUtil.get("https://api.appbackend.example/api/get/yx_page/dynamic_msg/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ds = new String(responseBody);
                System.out.println("ds："+new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(ds);
                    int status = jsonObject.getInt("status");
                    // Only status 200 is processed; other statuses and JSON errors leave mList and
                    // the stored stamp unchanged.
                    if (status == 200) {
                        Gson gson = new Gson();
                        AddfansNewsBean addfansNewsBean = gson.fromJson(ds, AddfansNewsBean.class);
                        List<AddfansNewsBean.Data> data = addfansNewsBean.data;
                        if (data.size()>0) {
                        // Saves the stamp of the response's last item, so the next request sends
                        // it instead of the old one.
                        sp.edit().putString("stamp_dong", data.get(data.size() - 1).stamp).commit();
                        }
                        for (AddfansNewsBean.Data bean : data) {

                            // Each ticker line is two spaces, name, two spaces, content, two
                            // spaces, then the time description.
                            content = "  "+bean.name + "  " + bean.content + "  " + bean.time_desc;
                            mList.add(content);

                        }
                        // Sent even when data is empty, in which case the ticker is reset with the
                        // existing list.
                        handle.sendEmptyMessage(1234);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
