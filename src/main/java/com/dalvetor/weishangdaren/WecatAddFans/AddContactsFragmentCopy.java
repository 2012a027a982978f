/*
 * Drives a contacts-recommendation screen: a card list of suggested contacts, sex and
 * spending-level filters, a scrolling ticker of recent activity, and buttons to add, delete or pay
 * for contacts. Clicks on the add and delete buttons go to the host activity through
 * SearchBtnClickListener, and searches go out as a local broadcast carrying the chosen filters.
 * Results come back through refreshListData, which builds a list adapter over the stored contacts.
 * Button visibility is decided in JuggleState from a pay flag in default preferences and a
 * last-add timestamp in the "addFans" preferences, and broadcast receivers registered in onCreate
 * adjust it later. The ticker text is fetched once at creation and handed back to the main thread
 * through the Handler.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.Bean.AddfansNewsBean;
import com.dalvetor.weishangdaren.WecatAddFans.Bean.FirstEvent;
import com.dalvetor.weishangdaren.WecatAddFans.NiceSpinner.NiceSpinner;
import com.dalvetor.weishangdaren.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.ArrayAdapter;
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
 * A simple {@link Fragment} subclass.
 * The host activity may implement the
 * {@link AddContactsFragmentCopy.SearchBtnClickListener} interface
 * to handle interaction events.
 */
public class AddContactsFragmentCopy extends Fragment implements View.OnClickListener {
    private AVLoadingIndicatorView loading_view;

    private ListView listView;
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private Context context;
    /**
     * Backing data for the list. Adapter items are only indices into this list, so it must be
     * replaced before a new adapter is built.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private RelativeLayout search_loading_layout;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private static final int ANIM_DURATION = 1000;
    private static final int ANIM_DELAYED_MILLIONS = 2000;
    private RelativeLayout add_contacts_to_local, delete_contacts_from_local, add_contacts_pay;
    private Button search_btn;
    private LooperTextView looperview;
    private Button cancel, comfirm;
    private CircleImageView cir_head;
    private TextView tv_name;

    private NiceSpinner niceSpinner_2, niceSpinner_3;

    private ImageView iv_help;
    private RelativeLayout show_pick;
    private TextView place_id;


    private AlertDialog dialog;
    /**
     * The order matters: onRequestPermissionsResult reads result index 0 as the write permission
     * and index 1 as the read permission.
     */
    private String[] permissions = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
    private List<String> nameList = new ArrayList<>();
    private List<String> phoneList = new ArrayList<>();
    private TextView tv_content;
    /**
     * Created on the thread that builds the fragment, so both cases run on that thread. 345 starts
     * the ticker fetch, and 1234 pushes the accumulated mList into the ticker once a fetch
     * succeeds.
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
    private String content;
    private long lastTimeMillis;
    /**
     * Static, so each newly inflated instance overwrites them and other classes can reach the
     * views of the latest one.
     */
    public static TextView tv_huoyue;
    public static TextView tv_xinzeng;
    private TextView tv_time;
    private  String stamp;

    public AddContactsFragmentCopy() {
        // Required empty public constructor
    }

    /**
     * After a successful add, this swaps to the delete button, but only while the "AddContact"
     * preference is true or absent.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_success")) {
                if (sp.getBoolean("AddContact", true)==true) {
                    add_contacts_to_local.setVisibility(View.GONE);
                    add_contacts_pay.setVisibility(View.GONE);
                    delete_contacts_from_local.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private SharedPreferences sp;
    private int isPayConsumer;

    /**
     * Registered under two filters, so it branches on the action. A finished delete re-runs
     * JuggleState, and a finished city pick writes "province-city" into the place label.
     */
    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
               if (intent.getAction().equals("delect_success")) {
                JuggleState();
            } else if (intent.getAction().equals("pick_over")) {
                String city = intent.getStringExtra("city");
                String provice = intent.getStringExtra("province");
                place_id.setText(provice + "-" + city);
            }
        }
    };
    private SharedPreferences perPreferences;
    private long firstTime=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // Receivers are registered here and removed in onDestroy, so they outlive the view. Their
        // callbacks touch views that exist only after onCreateView.
        IntentFilter intentFilter1 = new IntentFilter("add_success");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter1);
        IntentFilter intentFilter2 = new IntentFilter("delect_success");
        getActivity().registerReceiver(myBroadcastReceiverde, intentFilter2);
        IntentFilter intentFilter3 = new IntentFilter("pick_over");
        getActivity().registerReceiver(myBroadcastReceiverde, intentFilter3);
        // Two stores are used: "addFans" holds the last-add timestamp, and the default preferences
        // hold the pay flag, the ticker stamp and the AddContact flag.
        perPreferences = getActivity().getSharedPreferences("addFans", Context.MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The pay flag is read once per fragment creation. A later change to "isPay" is not seen
        // until the fragment is created again.
        isPayConsumer = sp.getInt("isPay", 0);
        System.out.println("sjd:" + isPayConsumer);
        // Posts the fetch rather than calling initData directly, so the request starts from the
        // handler after onCreate returns.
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
        // The label shows when the view was built, in month, day, hour and minute form, not when
        // the data was last fetched.
        SimpleDateFormat sf = new SimpleDateFormat("M月d日 HH:mm");
        Date d = new Date();
        String time = sf.format(d);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(time+" 更新");

        looperview = (LooperTextView) view.findViewById(R.id.looperview);

        niceSpinner_2 = (NiceSpinner) view.findViewById(R.id.spinner_2_id);
        // The first entry of each data set is a prompt. getSpinner maps it to the "no limit" value
        // when the search is sent.
        List<String> dataset_2 = new LinkedList<>(Arrays.asList("性别", "男", "女"));
        niceSpinner_2.attachDataSource(dataset_2);

        niceSpinner_3 = (NiceSpinner) view.findViewById(R.id.spinner_1_id);
        List<String> dataset_3 = new LinkedList<>(Arrays.asList("消费水平", "在校学生", "普通网民", "文艺青年", "高级白领", "企业高管"));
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


        // Needs the three button layouts found above, so it can only run after they are assigned.
        JuggleState();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the list [0, 1, ..., n-1], one item per contact. With three contacts the adapter
     * holds 0, 1 and 2, and getView uses the position to read the contact.
     */
    private ArrayList<Integer> getItems() {
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(i);
        }
        return items;
    }

    @Override
    public void onDestroy() {
        // One unregister call per receiver object removes all its filters, so the receiver
        // registered twice is still removed with a single call.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        getActivity().unregisterReceiver(myBroadcastReceiverde);
        super.onDestroy();

    }

    /**
     * Callbacks the host activity implements to handle the buttons of this fragment.
     */
    public interface SearchBtnClickListener {
        /**
         * The three string parameters arrive from the host's own search handling. This fragment
         * itself only calls the insert and delete callbacks.
         */
        void SearchBtnClick(String param1, String param2, String param3);

        //添加入通讯录按钮
        void insertContactInterface();

        //删除通讯录按钮
        void deleteContactInterface();
    }


    /**
     * Replaces the data and builds a fresh adapter each time instead of updating the old one.
     */
    public void refreshListData(ContactsBean contactsBean) {
        singlContactsBeans = contactsBean.getSinglContactsBeans();

        mGoogleCardsAdapter = new GoogleCardsAdapter(context);
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();

        // If the view is not yet created, the adapter is kept but not attached. Nothing in this
        // class attaches it later.
        if (listView != null) {
            listView.setAdapter(mGoogleCardsAdapter);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contacts_to_local_id:
                  // Saves the click time as the start of the 24-hour window that JuggleState
                  // checks. It is committed before the host is told to insert.
                  firstTime=System.currentTimeMillis();
                    SharedPreferences.Editor editor=perPreferences.edit();
                    editor.putLong("firstTime",firstTime);
                    editor.commit();
                    // If the host does not implement the listener, the timestamp is still saved
                    // but no insert happens.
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
                // Shown in the state where JuggleState hides the add button, meaning the user has
                // not paid and last added within the past 24 hours.
                new PayDialog(context).show();
                break;
            case R.id.iv_help:
                Intent intent_help = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent_help.putExtra("posturl", "https://h5.m.sample-host.example/beautiful/text/?vl=1");
                startActivity(intent_help);
                break;
            case R.id.show_pick:
                // City picking is asked for over EventBus. The answer comes back as the
                // "pick_over" broadcast handled above.
                EventBus.getDefault().post(new FirstEvent("pick_city"));
                break;
            case R.id.search_btn_id:
    // Sends the sex filter as "canshu1" and the spending level as "canshu2". Whoever receives
    // "Update_data_addfans" is expected to call refreshListData.
    List<String>   spinnerList = getSpinner();
                if (spinnerList!=null){
                    Intent intent = new Intent("Update_data_addfans");
                    intent.putExtra("canshu1",spinnerList.get(0));
                    intent.putExtra("canshu2",spinnerList.get(1));
                    getActivity().sendBroadcast(intent);
                }
                break;
        }
    }

    /**
     * 刷新相关控件显示
     */
    public void JuggleState() {
        // A paid user (flag 1) always sees the add button. Any other flag value falls through to
        // the time check.
        if (isPayConsumer == 1) {
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            delete_contacts_from_local.setVisibility(View.GONE);


        } else {
            firstTime=perPreferences.getLong("firstTime", 0);
            System.out.println("fireas:"+firstTime);
            // 24*60*60*1000 is 86,400,000 ms. A stored time of 0, meaning never added, always
            // passes, so the add button shows. An add made 3 hours ago gives about 10,800,000 ms,
            // so the pay button shows instead.
            if(System.currentTimeMillis()-firstTime>24*60*60*1000) {
                add_contacts_to_local.setVisibility(View.VISIBLE);
                add_contacts_pay.setVisibility(View.GONE);
                delete_contacts_from_local.setVisibility(View.GONE);

            }else{
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.VISIBLE);
                delete_contacts_from_local.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    /**
     * Items are Integer positions. Each row's content is read from singlContactsBeans, not from
     * the item value.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cardView = convertView;
            ViewHolder viewHolder;
            // The holder pattern: child views are looked up only when a row is first inflated, and
            // recycled rows reuse the holder saved in the tag.
            if (cardView == null) {
                cardView = LayoutInflater.from(mContext).inflate(R.layout.add_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = (TextView) cardView.findViewById(R.id.activity_googlecards_card_textview);
                viewHolder.textView2 = (TextView) cardView.findViewById(R.id.activity_googlecards_card_textview_info);
                viewHolder.textView4 = (TextView) cardView.findViewById(R.id.description_id);
                viewHolder.ll_back = (LinearLayout) cardView.findViewById(R.id.ll_back);
                viewHolder.imageView = (ImageView) cardView.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) cardView.findViewById(R.id.sex_image_id);
                cardView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) cardView.getTag();
            }
            //设置条目样式

            if(position%2==0) {
                // Alternates row backgrounds: even positions 0, 2, 4 use item_back and odd
                // positions use white. Both branches set a color, so a recycled row never keeps
                // its old one.
                viewHolder.ll_back.setBackgroundColor(getResources().getColor(R.color.item_back));
            }else{
                viewHolder.ll_back.setBackgroundColor(getResources().getColor(R.color.white));

            }
            // The level text both fills the description and chooses its color. Any level not
            // matched below, including the student level, gets lever_5.
            String lever = singlContactsBeans.get(position).getLever();
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            String mobile = singlContactsBeans.get(position).getMobile();
            // Hides digits 4 to 7. "12345678901" becomes "123****8901", and a 7-character number
            // becomes "123****". Shorter numbers are shown unmasked.
            String phone = mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
            viewHolder.textView2.setText(phone);
            viewHolder.textView4.setText(lever);
            if(lever.equals("普通网民")){
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_1));

            }else if(lever.equals("高级白领")){
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_2));

            }else if(lever.equals("企业高管")){
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_3));

            }else if(lever.equals("文艺青年")){
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_4));

            }else{
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_5));

                       }
            //设置图片
            setImageView(viewHolder.imageView, position);
            // Only the exact male value gets the man icon. Any other value, empty included, gets
            // the woman icon.
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());

            return cardView;
        }

        private void setImageView(final ImageView imageView, int position) {
            showImage.show_Circle(singlContactsBeans.get(position).getLogo(), imageView, true, true, 0);
        }

        private void setImageView_sex(final ImageView imageView, String sex) {
            if (sex.equals("男")) {
                showImage.show("drawable://" + R.drawable.man, imageView, true, true, R.drawable.man);
            } else {
                showImage.show("drawable://" + R.drawable.woman, imageView, true, true, R.drawable.woman);
            }
        }

        private class ViewHolder {
            ImageView imageView, imageView_sex;
            TextView textView1, textView2, textView4;
            LinearLayout ll_back;
        }
    }

    /**
     * The loop has no exit. An interrupt is caught and printed and the loop keeps going, sending a
     * what=3 message about once a second.
     */
    private void  threadData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (;;){
                    Message msg=Message.obtain();
                    try {
                        Thread.sleep(1000);
                        msg.what=3;
                        handle.sendMessage(msg);

                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Always returns a new two-element list: the sex filter first, then the spending level. Each
     * falls back to the "no limit" value when its spinner still shows its prompt.
     */
    private List getSpinner(){
        List<String> spinnerList=new ArrayList<>();
//        性别
        String sex;
        if (niceSpinner_2.getText().toString().trim().equals("性别")){
            spinnerList.add("不限");
        }else{
            // When the prompt is not selected, only the exact male label maps to male. Every other
            // text maps to female.
            if ( niceSpinner_2.getText().toString().trim().equals("男")){
                sex="男";
            }else{
                sex="女";
            }
            spinnerList.add(sex);
        }
        String income = niceSpinner_3.getText().toString().trim();
//        消费水平
        if (income.equals("消费水平")){
            spinnerList.add("不限");
        }else{
            spinnerList.add(income);
        }




        return spinnerList;
    }
    private void initData(){
        // The stamp saved by the last successful fetch is sent so the server can continue from it.
        // "0" is used when no fetch has succeeded yet.
        stamp = sp.getString("stamp_dong","0");
        final RequestParams requestParams = new RequestParams();
        requestParams.put("type",2);
        requestParams.put("stamp",stamp);
        System.out.println("canshu:"+requestParams.toString());
        HttpUtil.get("https://api.fans-service.example/api/get/yx_page/dynamic_msg/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json= new String(bytes);
                System.out.println("ds："+new String(bytes));
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    // A body that parses but has a status other than 200 is dropped silently. A
                    // body that does not parse only prints the JSONException.
                    if (status==200){
                        Gson gson = new Gson();
                        AddfansNewsBean addfansNewsBean = gson.fromJson(json, AddfansNewsBean.class);

                        List<AddfansNewsBean.Data> data = addfansNewsBean.data;
                        // Saves the last entry's stamp before the loop. An empty data list leaves
                        // the stored stamp unchanged.
                        if (data.size()>0){
                            sp.edit().putString("stamp_dong",data.get(data.size()-1).stamp).commit();
                        }
                        for (AddfansNewsBean.Data single:data){
                             content="  "+single.name+"  "+single.content+"  "+single.time_desc;
                            // Appends to mList without clearing it, so each successful fetch adds
                            // to the earlier ticker lines.
                            mList.add(content);
                        }

                     // Sent to the handler so that setTipList updates the ticker on the handler's
                     // thread.
                     handle.sendEmptyMessage(1234);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored: no retry, and the stamp and ticker stay as they were.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        } );
    }

    /**
     * The ticker lines, filled by initData and read in the handler's 1234 case.
     */
    private List<String> mList=new ArrayList<>();
    private List<String> mList2=new ArrayList<>();



    /**
     * 显示-拒绝-的提示
     */
    private void showDialogTipUserRequestPermission(int type) {
        // Both cases build the same dialog. Cancelling it finishes the whole host activity, not
        // just this fragment.
        switch (type) {
            case 0:
                new AlertDialog.Builder(context)
                        .setTitle("通讯录权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                startRequestPermission();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        getActivity().finish();
                    }
                }).setCancelable(false).show();
                break;
            case 1:
                new AlertDialog.Builder(context)
                        .setTitle("通讯录权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                startRequestPermission();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        getActivity().finish();
                    }
                }).setCancelable(false).show();
                break;
        }
    }

    /**
     * 申请权限
     */
    private void startRequestPermission() {
        // Request code 20001 is what onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(getActivity(), permissions, 20001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20001) {
            // Results are only examined on Android 6.0 and later, where runtime permissions apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A denial where the system no longer offers a rationale leads to the settings
                    // dialog, since asking again would not show a prompt.
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        showDialogTipUserGoToAppSettting();
                    }
                } else {
                    Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
                // The two permissions are checked separately, so one request can produce two
                // toasts or two settings dialogs.
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    boolean b = shouldShowRequestPermissionRationale(permissions[1]);
                    if (!b) {
                        showDialogTipUserGoToAppSettting();
                    }
                } else {
                    Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 提示用户去应用设置中开启权限
     */
    private void showDialogTipUserGoToAppSettting() {
        // Kept in the dialog field. Cancelling only closes the dialog, unlike the request-tip
        // dialog, which finishes the activity.
        dialog = new AlertDialog.Builder(context)
                .setTitle("通讯录权限不可用")
                .setMessage("请在-应用设置-权限-中，允许读取通讯录")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        goToAppSetting();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).setCancelable(false).show();
    }

    /**
     * 跳转到权限设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI sends the user straight to this app's details page. Request code 123 is
        // not handled in this class.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }
}
