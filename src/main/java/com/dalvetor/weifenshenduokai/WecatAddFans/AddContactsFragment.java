/*
 * A fragment for finding and adding contacts. It shows a card list of contacts with masked phone
 * numbers, two filter spinners, and a rotating text feed filled from a server request. It also
 * shows one of three action buttons, chosen by payment state and a 24-hour window. onCreate
 * registers the broadcast receivers, reads preferences and queues the feed request through the
 * handler. onCreateView binds the views and picks the initial button, and refreshListData rebuilds
 * the list when called from outside. Broadcasts and clicks then switch the buttons, using the
 * "firstTime" value that the add click writes to the "addFans" preferences.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.Bean.AddfansNewsBean;
import com.dalvetor.weifenshenduokai.WecatAddFans.Bean.FirstEvent;
import com.dalvetor.weifenshenduokai.WecatAddFans.NiceSpinner.NiceSpinner;
import com.dalvetor.weifenshenduokai.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.ui.LooperTextView;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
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
 * Serves as the swipe-dismiss callback for the list and as the single click listener for every
 * button. Its add and delete actions take effect only when the host activity implements
 * SearchBtnClickListener.
 */
public class AddContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {
    private ListView listView;
    private Button search_btn;
    private TextView place_id;
    private LooperTextView looperview;
    private RelativeLayout add_contacts_to_local;
    private RelativeLayout delete_contacts_from_local;
    private RelativeLayout add_contacts_pay;
    private RelativeLayout search_loading_layout;
    private AVLoadingIndicatorView loading_view;
    /**
     * Static, so they can be reached without a fragment instance; they keep the views from the
     * most recent onCreateView.
     */
    public static TextView tv_huoyue, tv_xinzeng;
    private TextView tv_time, tv_name, tv_content;
    private ImageView iv_help;
    private CircleImageView cir_head;

    /**
     * Holds integer indices into singlContactsBeans rather than the beans themselves; it is
     * replaced on every refreshListData call.
     */
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private NiceSpinner niceSpinner_2, niceSpinner_3;

    /**
     * Created in onCreate, so its messages are handled on the thread that created the fragment;
     * what 345 starts the feed request and what 1234 pushes mList into looperview.
     */
    private Handler handle;
    private static final int ANIM_DELAYED_MILLIONS = 2000;
    private static final int ANIM_DURATION = 1000;
    /**
     * Read once in onCreate from the "isPay" default preference, where 1 means paid; later changes
     * to that preference are not seen until the fragment is created again.
     */
    private int isPayConsumer;
    private Context context;

    /**
     * sp is the default preferences, holding the pay flag and the feed stamp; perPreferences is
     * the "addFans" file, holding the time of the last add click.
     */
    private SharedPreferences sp, perPreferences;
    private String stamp, content;

    private Button cancel, comfirm;
    private RelativeLayout show_pick;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Every receiver registered here must be unregistered in onDestroy; myBroadcastReceiverde
        // is registered twice so that it handles both "delect_success" and "pick_over".
        IntentFilter intentFilter1 = new IntentFilter("add_success");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter1);
        IntentFilter intentFilter2 = new IntentFilter("delect_success");
        getActivity().registerReceiver(myBroadcastReceiverde, intentFilter2);
        IntentFilter intentFilter3 = new IntentFilter("pick_over");
        getActivity().registerReceiver(myBroadcastReceiverde, intentFilter3);
        perPreferences = getActivity().getSharedPreferences("addFans", Context.MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        isPayConsumer = sp.getInt("isPay", 0);
        System.out.println("sjd:" + isPayConsumer);

        // 使用handle加载数据
        handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 345:
                        initData();
                        break;
                    // Needs looperview, which onCreateView assigns, to exist by the time the
                    // server reply arrives; the whole accumulated mList is passed each time.
                    case 1234:
                        looperview.setTipList(getActivity(), mList);
                        break;
                    default:
                        break;
                }
            }
        };
        handle.sendEmptyMessage(345);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_contacts_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.add_contacts_listview);
        search_btn = (Button) view.findViewById(R.id.search_btn_id);
        place_id = (TextView) view.findViewById(R.id.place_id);
        show_pick = (RelativeLayout) view.findViewById(R.id.show_pick);
        iv_help = (ImageView) view.findViewById(R.id.iv_help);
        tv_huoyue = (TextView) view.findViewById(R.id.tv_huoyue);
        tv_xinzeng = (TextView) view.findViewById(R.id.tv_xinzeng);

        // 更新时间
        SimpleDateFormat sf = new SimpleDateFormat("M月d日 HH:mm");
        Date d = new Date();
        String time = sf.format(d);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(time + " 更新");
        looperview = (LooperTextView) view.findViewById(R.id.looperview);
        niceSpinner_2 = (NiceSpinner) view.findViewById(R.id.spinner_2_id);
        // The first entry of each spinner is a placeholder label that getSpinner maps to "不限" (no
        // limit).
        List<String> dataset_2 = new LinkedList<>(Arrays.asList(new String[]{"性别", "男", "女"}));
        niceSpinner_2.attachDataSource(dataset_2);

        niceSpinner_3 = (NiceSpinner) view.findViewById(R.id.spinner_1_id);
        List<String> dataset_3 = new LinkedList<>(Arrays.asList(new String[]{"消费水平", "在校学生", "普通网民", "文艺青年", "高级白领", "企业高管"}));
        niceSpinner_3.attachDataSource(dataset_3);
        add_contacts_to_local = (RelativeLayout) view.findViewById(R.id.add_contacts_to_local_id);
        delete_contacts_from_local = (RelativeLayout) view.findViewById(R.id.delete_contacts_from_local_id);
        add_contacts_pay = (RelativeLayout) view.findViewById(R.id.add_contacts_pay_id);
        search_loading_layout = (RelativeLayout) view.findViewById(R.id.search_layout_id);
        add_contacts_pay.setOnClickListener(this);
        delete_contacts_from_local.setOnClickListener(this);
        add_contacts_to_local.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        show_pick.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        // Must run after the three button layouts are bound above, because it sets their
        // visibility.
        JuggleState();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The data source for the card rows; it must be set before getItems or getView reads it.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;

    /**
     * Builds indices 0 to size-1, so a list of three contacts yields [0, 1, 2].
     */
    private ArrayList<Integer> getItems() {
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < singlContactsBeans.size(); ++i) {
            items.add(i);
        }
        return items;
    }

    /**
     * Binds each row to the contact at the index stored in that adapter slot, reusing recycled
     * rows through a ViewHolder kept in the view tag.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {

        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cardView = convertView;
            ViewHolder holder;
            // A new row is inflated and its child views are looked up only once; recycled rows
            // reuse the holder stored in the view tag.
            if (cardView == null) {
                cardView = LayoutInflater.from(mContext).inflate(R.layout.add_layout_list_item, parent, false);
                holder = new ViewHolder();
                holder.textView1 = (TextView) cardView.findViewById(R.id.activity_googlecards_card_textview);
                holder.textView2 = (TextView) cardView.findViewById(R.id.activity_googlecards_card_textview_info);
                holder.textView4 = (TextView) cardView.findViewById(R.id.description_id);
                holder.ll_back = (LinearLayout) cardView.findViewById(R.id.ll_back);
                holder.imageView = (ImageView) cardView.findViewById(R.id.activity_googlecards_card_imageview);
                holder.imageView_sex = (ImageView) cardView.findViewById(R.id.sex_image_id);
                cardView.setTag(holder);
            } else {
                holder = (ViewHolder) cardView.getTag();
            }
            // 设置不同的背景颜色
            if (position % 2 == 0) {
                holder.ll_back.setBackgroundColor(getResources().getColor(R.color.item_back));
            } else {
                holder.ll_back.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // getItem(position) returns the stored bean index, not the row position. After a swipe
            // removal these two differ, yet each row still shows its own contact.
            String string = singlContactsBeans.get(getItem(position)).getLever();
            holder.textView1.setText(singlContactsBeans.get(getItem(position)).getName());
            // Numbers of seven or more characters keep the first three and everything from index 7
            // on, so "12345678901" becomes "123****8901". A seven-character number ends right
            // after the stars, and shorter ones are shown unchanged.
            String s = singlContactsBeans.get(getItem(position)).getMobile();
            // 隐藏手机号中间四位
            String sbstring = s.length() >= 7 ? s.substring(0, 3) + "****" + s.substring(7) : s;
            holder.textView2.setText(sbstring);
            // The level text is also the key for its color; any value not matched below, including
            // "在校学生", takes lever_5.
            holder.textView4.setText(string);
            // 根据当前等级设置不同的字体颜色
            if (string.equals("普通网民")) {
                holder.textView4.setTextColor(getResources().getColor(R.color.lever_1));
            } else if (string.equals("高级白领")) {
                holder.textView4.setTextColor(getResources().getColor(R.color.lever_2));
            } else if (string.equals("企业高管")) {
                holder.textView4.setTextColor(getResources().getColor(R.color.lever_3));
            } else if (string.equals("文艺青年")) {
                holder.textView4.setTextColor(getResources().getColor(R.color.lever_4));
            } else {
                holder.textView4.setTextColor(getResources().getColor(R.color.lever_5));
            }
            // Also passes the bean index, because setImageView looks the logo up in
            // singlContactsBeans by that index.
            setImageView(holder.imageView, getItem(position));
            setImageView_sex(holder.imageView_sex,singlContactsBeans.get(getItem(position)).getSex() );
            return cardView;
        }

        /**
         * The position parameter is a bean index; the logo URL is drawn as a circular image.
         */
        private void setImageView(ImageView imageView, int position) {
            String logo = ((ContactsBean.SingleContactsBean) singlContactsBeans.get(position)).getLogo();
            showImage.show_Circle(logo, imageView, true, true, 0);
        }

        /**
         * Only the exact text "男" shows the man icon; any other value, including an empty string,
         * shows the woman icon.
         */
        private void setImageView_sex(ImageView imageView, String sex) {
            if (sex.equals("男")){
                showImage.show("drawable://" + R.drawable.man, imageView, true, true, R.drawable.man);
            }else {
                showImage.show("drawable://" + R.drawable.woman, imageView, true, true, R.drawable.woman);
            }

        }

        /**
         * Caches the child views of one row so that recycled rows skip repeated findViewById
         * calls.
         */
        private class ViewHolder {
            LinearLayout ll_back;
            TextView textView1;
            TextView textView2;
            TextView textView4;
            ImageView imageView, imageView_sex;
        }
    }

    /**
     * The outermost adapter in the chain set on listView; refreshListData replaces it.
     */
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Positions arrive in reverse sorted order, so removing a higher position first leaves the
        // lower positions still to be removed where they were.
        for (int position : reverseSortedPositions) {
            mGoogleCardsAdapter.remove(position);
        }
    }
    private long lastTimeMillis;

    @Override
    public void onDestroy() {
        // Pairs with the registrations in onCreate; both receivers must be unregistered before the
        // activity goes away.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        getActivity().unregisterReceiver(myBroadcastReceiverde);
        super.onDestroy();
    }

    // 刷新数据
    public void refreshListData(ContactsBean contactsBean) {
        // Must be set before getItems, which reads its size; contactsBean must not be null, and
        // listView must already be bound by onCreateView.
        singlContactsBeans = contactsBean.getSinglContactsBeans();
        mGoogleCardsAdapter = new GoogleCardsAdapter(context);
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();
        // Chain: the card adapter is wrapped for swipe removal, which reports back through
        // onDismiss on this fragment, and then wrapped for the bottom-in animation.
        SwipeDismissAdapter dismissAdapter = new SwipeDismissAdapter(mGoogleCardsAdapter, this);
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(dismissAdapter);
        // Rows start animating 300 ms after display; setAbsListView gives the animator the list
        // whose rows it animates.
        swingBottomInAnimationAdapter.setInitialDelayMillis(300);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);


    }

    @Override
    public void onClick(View v) {
        // All six clickable views share this one listener and are told apart by view id.
        switch (v.getId()) {
            // 加好友，手机通讯录
            case R.id.add_contacts_to_local_id:
                // 记录第一次的点击时间
                firstTime = System.currentTimeMillis();
                // commit writes the time synchronously, so a JuggleState call that follows within
                // the same flow already reads the new value.
                SharedPreferences.Editor editor1 = perPreferences.edit();
                editor1.putLong("firstTime", firstTime);
                editor1.commit();
                // Only the insert and delete methods of the interface are called from this
                // fragment, and only when the host activity implements it.
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).insertContactInterface();
                }
                break;
            case R.id.delete_contacts_from_local_id:
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).deleteContactInterface();
                }
                break;
            case R.id.add_contacts_pay_id:
                // Shown on every tap of the pay button; isPayConsumer is not updated here.
                new PayDialog(context).show();
                break;
            case R.id.iv_help:
                // The help page address is passed to the web view activity under the "posturl"
                // extra.
                Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.m.fansapp.example/beautiful/text/?vl=1");
                startActivity(intent);
                break;
            case R.id.show_pick:
                // Posted on the default EventBus; the event type carries the "pick_city" text.
                EventBus.getDefault().post(new FirstEvent("pick_city"));
                break;
            case R.id.search_btn_id:
                // Always holds two entries, sex first and spending level second, each either a
                // spinner choice or "不限".
                List<String> s = getSpinner();
                if (s != null) {
                    // The filter choices go out as a "Update_data_addfans" broadcast with extras
                    // "canshu1" (sex) and "canshu2" (level).
                    Intent intent_spinner = new Intent("Update_data_addfans");
                    intent_spinner.putExtra("canshu1", s.get(0));
                    intent_spinner.putExtra("canshu2", s.get(1));
                    getActivity().sendBroadcast(intent_spinner);
                    break;
                }
        }
    }

    private long firstTime;

    // 这个方法用来切换几种状态
    public void JuggleState() {
        // 如果用户已经购买，正常显示
        if (isPayConsumer == 1) {
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            delete_contacts_from_local.setVisibility(View.GONE);
        } else {
            // With no stored add time the default is 0, so the difference below is the full
            // current epoch time and the add button is shown.
            firstTime = perPreferences.getLong("firstTime", 0L);
            System.out.println("fireas:" + firstTime);
            // 第一次进入判断1天之内添加有效
            if (System.currentTimeMillis() - firstTime > 24 * 60 * 60 * 1000) {
                // 24*60*60*1000 is 86,400,000 ms and fits in int. With a last add at time T, the
                // pay button shows until T+86,400,000 and the add button shows again after that.
                add_contacts_to_local.setVisibility(View.VISIBLE);
                add_contacts_pay.setVisibility(View.GONE);
                delete_contacts_from_local.setVisibility(View.GONE);
            } else { // 一天之内再次添加需要付费
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.VISIBLE);
                delete_contacts_from_local.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the host activity; onClick checks for this type with instanceof before
     * calling it.
     */
    public interface SearchBtnClickListener {
        void SearchBtnClick(String canshu1, String canshu2, String canshu3);

        void insertContactInterface();

        void deleteContactInterface();
    }


    @Override
    public void onResume() {
        // The analytics agent needs onResume and onPause calls in pairs to track the page.
        MobclickAgent.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    // 开启线程，每秒发送一次消息
    private void threadData() {
        // The thread never exits; each pass sleeps one second and then sends a message with what 3
        // to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 永远执行
                while (true) {
                    // If the sleep is interrupted, that pass sends nothing and the loop continues.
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

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a successful add, only the delete button is left visible, whatever the payment
            // state.
            if (intent.getAction().equals("add_success")) {
                // 添加通讯录按钮隐藏
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.GONE);
                delete_contacts_from_local.setVisibility(View.VISIBLE);
            }
        }
    };
    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a delete, JuggleState runs again; for an unpaid user who added within the last
            // 24 hours, this shows the pay button.
            if (intent.getAction().equals("delect_success")) {
                JuggleState();
            } else if (intent.getAction().equals("pick_over")) {
                // The label shows "province-city"; a missing extra shows as "null" in that text.
                String city = intent.getStringExtra("city");
                String provice = intent.getStringExtra("province");
                place_id.setText(provice + "-" + city);
            }
        }
    };

    // 返回性别和消费水平两个筛选条件
    private List getSpinner() {
        // Builds the list in a fixed order that the search click reads by index.
        List<String> list_spinner = new ArrayList<>();
        if (niceSpinner_2.getText().toString().trim().equals("性别")) {
            list_spinner.add("不限");
        } else {
            // Anything other than the placeholder or "男" is sent as "女".
            String id_sex = niceSpinner_2.getText().toString().trim().equals("男") ? "男" : "女";
            list_spinner.add(id_sex);
        }
        String id = niceSpinner_3.getText().toString().trim();
        // 未选择消费水平时传"不限"
        if (id.equals("消费水平")) {
            list_spinner.add("不限");
        } else {
            list_spinner.add(id);
        }
        return list_spinner;
    }


    private List<String> nameList = new ArrayList<>();
    private List<String> phoneList = new ArrayList<>();

    /**
     * Fetches the newest feed entries after the stored stamp, appends them to mList and asks the
     * handler to refresh looperview.
     */
    private void initData() {
        // The stamp starts at "0" and afterwards holds the stamp of the last entry of the previous
        // reply, so each request continues from there.
        stamp = sp.getString("stamp_dong", "0");
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 2);
        requestParams.put("stamp", stamp);
        System.out.println("canshu:" + requestParams.toString());
        // The request is sent with type 2 and the stored stamp; failures are ignored, so the feed
        // stays as it was.
        HttpUtil.get("https://api.fansapp.example/api/get/yx_page/dynamic_msg/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ss = new String(responseBody);
                System.out.println("ds：" + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    // Only a status of 200 is processed; any other status, or JSON without a
                    // status field, leaves the feed unchanged.
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        Gson gson = new Gson();
                        final AddfansNewsBean bean = gson.fromJson(ss, AddfansNewsBean.class);
                        final List<AddfansNewsBean.Data> data = bean.data;
                        if (data.size() > 0) {
                            // The last element's stamp is saved only when the reply has data, so
                            // an empty reply keeps the previous stamp.
                            sp.edit().putString("stamp_dong", data.get(data.size() - 1).stamp).commit();
                        }
                        for (AddfansNewsBean.Data data1 : data) {
                            // Each line joins name, content and time description, separated by two
                            // spaces, with two leading spaces.
                            content = "  " + data1.name + "  " + data1.content + "  " + data1.time_desc;
                            mList.add(content);
                        }
                        // The view update goes through the handler rather than being done here.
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

    /**
     * Grows with every successful fetch and is never cleared, so the rotating text keeps all
     * entries received while the fragment lives.
     */
    private List<String> mList = new ArrayList<>();
    private List<String> mList2 = new ArrayList<>();


}
