/*
 * Drives a contact-search screen: it shows result cards, two filter spinners (sex and consumption
 * level), a region picker and a help icon, plus three buttons (add to local, pay, delete from
 * local) of which one is shown at a time. onCreate registers broadcast receivers, reads the
 * payment flag and posts a handler message that fetches a feed of short news lines over HTTP; the
 * result is appended to mList and handed to the LooperTextView through a second handler message. A
 * search click broadcasts the chosen filters, and results come back when refreshListData is called
 * with a ContactsBean. Add and delete clicks are passed to the host activity through
 * SearchBtnClickListener, and the "add_success" and "delect_success" broadcasts switch the visible
 * button.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.Bean.AddfansNewsBean;
import com.dalvetor.weishangdaren.WecatAddFans.Bean.FirstEvent;
import com.dalvetor.weishangdaren.WecatAddFans.NiceSpinner.NiceSpinner;
import com.dalvetor.weishangdaren.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.ui.LooperTextView;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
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
 * One onClick dispatches on view id for every clickable view, and onDismiss receives the positions
 * swiped away in the card list.
 */
public class AddContactsFragment extends Fragment implements OnDismissCallback,View.OnClickListener{
    private Context context;
    /**
     * Current search results; the card adapter stores integer indexes into this list rather than
     * the beans themselves, so it must be set before an adapter is built.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private ListView listView;
    /**
     * Public and static, so other classes can set these labels without a reference to the
     * fragment; they hold whichever view onCreateView inflated most recently.
     */
    public static TextView tv_huoyue;
    public static TextView tv_xinzeng;
    private RelativeLayout show_pick;
    private TextView place_id;
    private Button search_btn;
    private CircleImageView cir_head;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_time;
    private ImageView iv_help;
    private static final int ANIM_DURATION = 1000;
    private static final int ANIM_DELAYED_MILLIONS = 2000;
    private SharedPreferences sp;

    private NiceSpinner niceSpinner_2;
    private NiceSpinner niceSpinner_3;
    private RelativeLayout add_contacts_to_local;
    private RelativeLayout delete_contacts_from_local;
    private RelativeLayout add_contacts_pay;
    private RelativeLayout search_loading_layout;
    private AVLoadingIndicatorView loading_view;
    private LooperTextView looperview;
    private String content;
    private String stamp;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private SharedPreferences perPreferences;
    /**
     * Read once in onCreate from the default preferences key "isPay"; 1 marks a paying user and
     * any other value, including the default 0, is treated as unpaid.
     */
    private int isPayConsumer;
    private long lastTimeMillis;
    private List<String> nameList = new ArrayList<>();
    private List<String> phoneList = new ArrayList<>();
    private Button comfirm;
    private Button cancel;

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there; 345 starts the
     * feed request and 1234 pushes the gathered lines into the looper view, while any other what
     * value does nothing.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 345:
                    initData();
                    break;
                case 1234:
                    looperview.setTipList(getActivity(), mList);
                    break;
            }
        }
    };

    /**
     * Implemented by the host activity; every call site checks instanceof first, so a host without
     * it leaves the add and delete buttons inert.
     */
    public interface SearchBtnClickListener{
        //添加接口用于动态更新后面的ListView
        void SearchBtnClick(String textName, String sex, String social_status);
        void insertContactInterface();//到本地按钮
        void deleteContactInterface();//从本地按钮
    }

    /**
     * After a successful add, only the delete button stays visible, whatever the payment state.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {//接收添加成功广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_success")) {
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.GONE);
                delete_contacts_from_local.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Registered under two filters, so the action is checked here; a delete recomputes the buttons
     * from preferences, and a region pick shows the extras as "province-city".
     */
    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {//接收删除成功和城市选择广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("delect_success")) {
                JuggleState();
            } else if(intent.getAction().equals("pick_over")) {
                String city = intent.getStringExtra("city");
                String provice = intent.getStringExtra("province");
                place_id.setText(provice+"-"+city);
            }
        }
    };

    /**
     * Time in milliseconds of the last add-to-local click, persisted as "firstTime" in the
     * "addFans" preferences so the 24-hour rule in JuggleState survives restarts.
     */
    private long firstTime = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        IntentFilter intentFilter1 = new IntentFilter("add_success");
        // Each registerReceiver here is matched by an unregisterReceiver in onDestroy; adding a
        // receiver means adding its unregister call too.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter1);
        IntentFilter intentFilter2 = new IntentFilter("delect_success");
        getActivity().registerReceiver(myBroadcastReceiverde, intentFilter2);
        IntentFilter intentFilter3 = new IntentFilter("pick_over");
        getActivity().registerReceiver(myBroadcastReceiverde, intentFilter3);

        perPreferences = getActivity().getSharedPreferences("addFans", Context.MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        isPayConsumer = sp.getInt("isPay",0);
        System.out.println("sjd:"+isPayConsumer);
        // Sending a message instead of calling initData directly defers the request to a later
        // pass of the message loop.
        handle.sendEmptyMessage(345);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_contacts_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.add_contacts_listview);
        search_btn= (Button) view.findViewById(R.id.search_btn_id);
        place_id = (TextView) view.findViewById(R.id.place_id);
        show_pick = (RelativeLayout) view.findViewById(R.id.show_pick);
        iv_help = (ImageView) view.findViewById(R.id.iv_help);
        tv_huoyue = (TextView) view.findViewById(R.id.tv_huoyue);
        tv_xinzeng = (TextView) view.findViewById(R.id.tv_xinzeng);
        // Formats the current time, for example "3月5日 14:07", and the label shows it followed by "
        // 更新".
        SimpleDateFormat sf = new SimpleDateFormat("M月d日 HH:mm");
        Date d = new Date();
        String time = sf.format(d);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(time+" 更新");
        looperview = (LooperTextView) view.findViewById(R.id.looperview);
        niceSpinner_2 = (NiceSpinner) view.findViewById(R.id.spinner_2_id);
        // The first entry is a placeholder label; getSpinner turns it into "不限", meaning no
        // filter.
        List<String> dataset_2 = new LinkedList<>(Arrays.asList("性别", "男", "女"));
        niceSpinner_2.attachDataSource(dataset_2);
        niceSpinner_3 = (NiceSpinner) view.findViewById(R.id.spinner_1_id);
        List<String> dataset_3 = new LinkedList<>(Arrays.asList("消费水平", "在校学生", "普通网民",
                "文艺青年", "高级白领", "企业高管"));
        niceSpinner_3.attachDataSource(dataset_3);
        add_contacts_to_local = (RelativeLayout) view.findViewById(R.id.add_contacts_to_local_id);
        delete_contacts_from_local = (RelativeLayout) view.findViewById(R.id.delete_contacts_from_local_id);
        add_contacts_pay = (RelativeLayout) view.findViewById(R.id.add_contacts_pay_id);
        search_loading_layout = (RelativeLayout) view.findViewById(R.id.search_layout_id);
        add_contacts_pay.setOnClickListener(this);//付费添加
        delete_contacts_from_local.setOnClickListener(this);//从本地删除
        add_contacts_to_local.setOnClickListener(this);//添加到本地
        search_btn.setOnClickListener(this);
        show_pick.setOnClickListener(this);
        iv_help.setOnClickListener(this);

        // Must come after the three button views are looked up, because JuggleState sets their
        // visibility.
        JuggleState();//判断是否已添加或已添加到期状态

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Builds the index list 0..n-1 for the adapter; three contacts give [0, 1, 2], and an empty
     * result gives an empty list.
     */
    private ArrayList<Integer> getItems() {
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(i);
        }
        return items;
    }

    @Override
    public void onDismiss(AbsListView listView, final int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
            mGoogleCardsAdapter.remove(position);
        }
    }

    /**
     * Items are indexes into singlContactsBeans, and a swipe removes only the index, so the
     * remaining items still map to the correct beans.
     */
    private class GoogleCardsAdapter extends com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.ArrayAdapter<Integer> {
        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder viewHolder;
            // A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
            // reuses that tag and skips the lookups.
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
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Even rows get the item_back colour and odd rows white, which gives alternating
            // stripes.
            if (position%2 == 0) {
                viewHolder.ll_back.setBackgroundColor(getResources().getColor(R.color.item_back));
            } else {
                viewHolder.ll_back.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // getItem returns the stored bean index, which differs from the row position once a
            // card above it has been dismissed.
            String lever = singlContactsBeans.get(getItem(position)).getLever();
            viewHolder.textView1.setText(singlContactsBeans.get(getItem(position)).getName());
            //将手机号中间四位隐藏
            String mobile = singlContactsBeans.get(getItem(position)).getMobile();
            // Masks digits 4 to 7: "13812345678" becomes "138****5678", and a 7-character value
            // "1234567" becomes "123****"; anything shorter than 7 is shown unchanged.
            String phone=mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
            viewHolder.textView2.setText(phone);
            viewHolder.textView4.setText(lever);
            // Each listed level gets its own colour; every other value, including "在校学生", falls
            // through to lever_5.
            if (lever.equals("普通网民")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_1));
            } else if(lever.equals("高级白领")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_2));
            } else if(lever.equals("企业高管")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_3));
            } else if(lever.equals("文艺青年")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_4));
            } else {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_5));
            }
            // Passes the bean index, not the row position, because setImageView reads
            // singlContactsBeans directly.
            setImageView(viewHolder.imageView, getItem(position));
            setImageView_sex(viewHolder.imageView_sex,singlContactsBeans.get(getItem(position)).getSex());

            return view;

        }

        private void setImageView(ImageView imageView, int position) {
            showImage.show_Circle(singlContactsBeans.get(position).getLogo(),
                    imageView, true, true, 0);
        }
        private void setImageView_sex(ImageView imageView,String sex) {
            // Only the exact value "男" shows the man icon; any other value shows the woman icon.
            if (sex.equals("男")) {
                showImage.show("drawable://" + R.drawable.man, imageView, true, true, R.drawable.man);
            } else {
                showImage.show("drawable://" + R.drawable.woman, imageView, true, true, R.drawable.woman);
            }
        }

        private class ViewHolder {
            TextView textView1;
            TextView textView2;
            TextView textView4;
            LinearLayout ll_back;
            ImageView imageView;
            ImageView imageView_sex;
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(myBroadcastReceiver);
        getActivity().unregisterReceiver(myBroadcastReceiverde);
        super.onDestroy();
    }

    /**
     * Replaces the data and builds a new adapter chain on every call: the card adapter is wrapped
     * in a SwipeDismissAdapter, which reports swipes to onDismiss, and that in turn in a bottom-in
     * animation adapter that starts after 300 ms. listView and context must already be set, so the
     * method needs onCreate and onCreateView to have run.
     */
    public void refreshListData(ContactsBean contactsBean) {
        singlContactsBeans = contactsBean.getSinglContactsBeans();
        mGoogleCardsAdapter = new GoogleCardsAdapter(context);
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
        swingBottomInAnimationAdapter.setInitialDelayMillis(300);
        swingBottomInAnimationAdapter.setAbsListView(listView);

        listView.setAdapter(swingBottomInAnimationAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contacts_to_local_id:
                // Stores the moment of this add; JuggleState measures the 24-hour window from this
                // value.
                firstTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = perPreferences.edit();
                editor.putLong("firstTime", firstTime);
                // commit writes synchronously, so the timestamp is stored before the host activity
                // starts inserting contacts.
                editor.commit();
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).insertContactInterface();//将联系人添加到本地
                }
                break;
            case R.id.delete_contacts_from_local_id:
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).deleteContactInterface();
                }
                break;
            case R.id.add_contacts_pay_id://付费功能
                final PayDialog payDialog = new PayDialog(context);//支付对话框
                payDialog.show();
                break;
            case R.id.iv_help:
                Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.m.sample-host.example/beautiful/text/?vl=1");
                startActivity(intent);
                break;
            case R.id.show_pick:
                // Posts on the default EventBus; place_id changes only when a "pick_over"
                // broadcast reaches the receiver above.
                EventBus.getDefault().post(new FirstEvent("pick_city"));
                break;
            case R.id.search_btn_id:
                // The list holds sex at index 0 and level at index 1; they travel in the
                // "Update_data_addfans" broadcast as "canshu1" and "canshu2".
                List<String> spinnerList = getSpinner();
                if (spinnerList != null) {
                    Intent intent1 = new Intent("Update_data_addfans");
                    intent1.putExtra("canshu1", spinnerList.get(0));
                    intent1.putExtra("canshu2", spinnerList.get(1));
                    getActivity().sendBroadcast(intent1);
                }
                break;
        }
    }

    /**
     * Chooses the visible button. A paying user always sees "add to local". Otherwise the time
     * since the stored firstTime is compared with 86,400,000 ms: an add at 10:00 checked at 15:00
     * the same day is 5 hours, so the pay button shows, while the next day's check shows "add to
     * local" again. A missing timestamp reads as 0, so the window has always passed.
     */
    public void JuggleState() {
        if (isPayConsumer == 1) {//已经为付费用户了
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            delete_contacts_from_local.setVisibility(View.GONE);
        } else {
            firstTime = perPreferences.getLong("firstTime", 0);
            System.out.println("fireas:" + firstTime);
            if (System.currentTimeMillis() - firstTime > 24*60*60*1000) {//一天前加到本地的
                add_contacts_to_local.setVisibility(View.VISIBLE);
                add_contacts_pay.setVisibility(View.GONE);
                delete_contacts_from_local.setVisibility(View.GONE);
            } else {
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.VISIBLE);
                delete_contacts_from_local.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports session start and pause to the analytics agent alongside the fragment lifecycle.
     */
    public  void onResume() {
        MobclickAgent.onResume(getActivity());
        super.onResume();
    }
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    private void threadData(){//启动一个子线程，每隔1秒向handler发送消息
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
     * Returns [sex, level], with "不限" for either placeholder; spinners at "男" and "消费水平" give
     * ["男", "不限"], and a sex other than the placeholder or "男" is sent as "女".
     */
    private List getSpinner() {
        List<String> spinnerList= new ArrayList<>();
        if (niceSpinner_2.getText().toString().trim().equals("性别")) {
            spinnerList.add("不限");
        } else {
            String sex;
            if (niceSpinner_2.getText().toString().trim().equals("男")) {
                sex = "男";
            } else {
                sex = "女";
            }
            spinnerList.add(sex);
        }
        String income = niceSpinner_3.getText().toString().trim();
        if (income.equals("消费水平")) {
            spinnerList.add("不限");
        } else {
            spinnerList.add(income);
        }
        return spinnerList;
    }


    /**
     * Accumulates feed lines across requests; each successful response appends to it, and it is
     * not cleared here.
     */
    private List<String> mList = new ArrayList<>();
    private List<String> mList2 = new ArrayList<>();
    private void initData() {//加载轮询数据
        // The stamp saved from the previous response, or "0" the first time, is sent with type 2.
        stamp = sp.getString("stamp_dong", "0");
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 2);
        requestParams.put("stamp", stamp);
        System.out.println("canshu:"+requestParams.toString());

        HttpUtil.get("https://api.sample-host.example/api/get/yx_page/dynamic_msg/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset before it is parsed twice,
                // once as a JSONObject for the status check and once by Gson into the bean.
                String s = new String(bytes);
                System.out.println("ds："+new String(bytes));
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a status of 200 is processed; any other status leaves the list and the
                    // saved stamp unchanged.
                    if (jsonObject.getInt("status") == 200) {
                        AddfansNewsBean addfansNewsBean = new Gson().fromJson(s,AddfansNewsBean.class);
                        List<AddfansNewsBean.Data>  data = addfansNewsBean.data;
                        if (data.size() > 0) {
                            // Keeps the stamp of the last item for the next request; an empty data
                            // list keeps the old stamp.
                            sp.edit().putString("stamp_dong", data.get(data.size() - 1).stamp).commit();
                        }
                        for (AddfansNewsBean.Data bean : data) {
                            // Each line is two spaces, the name, two spaces, the content, two
                            // spaces and the time description.
                            content = "  "+bean.name+"  " +bean.content+"  "+bean.time_desc;
                            mList.add(content);
                        }
                        // The ticker is updated through message 1234 on the handler, not from
                        // inside the callback.
                        handle.sendEmptyMessage(1234);

                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, and the ticker keeps whatever lines it
                    // already had.
                    e.printStackTrace();
                }
            }

            // Failed requests are ignored, with no retry and no change to the ticker.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
}
