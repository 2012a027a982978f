/*
 * Shows a list of contact cards with masked phone numbers, two filter spinners for sex and
 * spending level, a scrolling news ticker, and a set of buttons whose visibility depends on paid
 * status and a 24-hour wait. onCreate registers broadcast receivers and posts message 345 to the
 * Handler, which runs initData to fetch ticker lines over HTTP. onCreateView binds the views and
 * then calls JuggleState to choose which button shows. Clicks either go to the host activity
 * through SearchBtnClickListener, send an "Update_data_addfans" broadcast with the filter values,
 * or post an EventBus event, and the host hands results back through refreshListData. State lives
 * in two preference stores: "addFans" holds firstTime, and the default preferences hold isPay,
 * stamp_dong and AddContact.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.Bean.AddfansNewsBean;
import com.dalvetor.weifenshenduokai.WecatAddFans.Bean.FirstEvent;
import com.dalvetor.weifenshenduokai.WecatAddFans.NiceSpinner.NiceSpinner;
import com.dalvetor.weifenshenduokai.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.ArrayAdapter;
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

public class AddContactsFragmentCopy extends Fragment implements View.OnClickListener {
    //联系人列表的适配器
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private SharedPreferences sp;
    private Context context;
    private String content;
    private ListView listView;
    /**
     * Backing data for the list, set only by refreshListData; the adapter's items are indices into
     * this list, and getView reads each row from here by position.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private NiceSpinner niceSpinner_2;
    private NiceSpinner niceSpinner_3;
    private CircleImageView cir_head;
    private TextView tv_name, tv_content, tv_time;
    /**
     * Static, so these fields point at the views from whichever instance ran onCreateView most
     * recently.
     */
    public static TextView tv_huoyue, tv_xinzeng;
    private RelativeLayout add_contacts_to_local;
    private RelativeLayout delete_contacts_from_local, add_contacts_pay;
    private RelativeLayout search_loading_layout, show_pick;
    private AVLoadingIndicatorView loading_view;
    private LooperTextView looperview;
    private ImageView iv_help;
    private Button search_btn;
    private Button cancel;
    private AlertDialog dialog;
    private Button comfirm;
    /**
     * Read once in onCreate from the default preference "isPay", with 0 as the default;
     * JuggleState treats only the value 1 as a paid user.
     */
    private int isPayConsumer = 0;
    private SharedPreferences perPreferences;
    private String stamp;
    private TextView place_id;
    private long lastTimeMillis;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the Context for the adapter, the dialogs and the default
        // preferences.
        context = getActivity();
        IntentFilter intentFilter1 = new IntentFilter("add_success");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter1);
        IntentFilter intentFilter2 = new IntentFilter("delect_success");
        // One receiver is registered for two actions and tells them apart by the action string;
        // onDestroy unregisters it once, which removes both filters.
        getActivity().registerReceiver(myBroadcastReceiverde, intentFilter2);
        IntentFilter intentFilter3 = new IntentFilter("pick_over");
        getActivity().registerReceiver(myBroadcastReceiverde, intentFilter3);
        // This private store holds only "firstTime", which is written on an add click and read
        // back by JuggleState.
        perPreferences = getActivity().getSharedPreferences("addFans", Context.MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        isPayConsumer = sp.getInt("isPay", 0);
        System.out.println("sjd:" + isPayConsumer);
        // Posting to the Handler defers initData until after onCreate returns; the ticker fetch
        // starts before any view exists.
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
        // The label shows when the view was created, not when data arrived; for example, 5 March
        // at 14:07 gives "3月5日 14:07 更新".
        SimpleDateFormat sf = new SimpleDateFormat("M月d日 HH:mm");
        Date d = new Date();
        String time = sf.format(d);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(time + " 更新");
        looperview = (LooperTextView) view.findViewById(R.id.looperview);
        niceSpinner_2 = (NiceSpinner) view.findViewById(R.id.spinner_2_id);
        // The first entry is a placeholder that means "no filter"; getSpinner maps it to "不限".
        List<String> dataset_2 = new LinkedList<>(Arrays.asList("性别", "男", "女"));
        niceSpinner_2.attachDataSource(dataset_2);
        niceSpinner_3 = (NiceSpinner) view.findViewById(R.id.spinner_1_id);
        // As with the sex spinner, the first entry "消费水平" is the no-filter placeholder, and the
        // other five are sent as they stand.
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
     * 返回联系人下标组成的列表，长度与联系人数量相同
     *
     * @return 从0开始的联系人下标列表
     */
    private ArrayList<Integer> getItems() {
        // For example, with three contacts this returns [0, 1, 2].
        ArrayList<Integer> items = new ArrayList<Integer>();
        int i = 0;
        while (i < singlContactsBeans.size()) {
            items.add(i);
            i++;
        }
        return items;
    }

    @Override
    public void onDestroy() {
        // Matches the two receivers registered in onCreate; each one is unregistered before the
        // fragment is destroyed.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        getActivity().unregisterReceiver(myBroadcastReceiverde);
        super.onDestroy();
    }

    /**
     * Each call builds a new adapter over the new list instead of updating the old one. If the
     * view doesn't exist yet, the adapter is built but not attached, and only this method ever
     * attaches it.
     */
    public void refreshListData(ContactsBean contactsBean) {
        singlContactsBeans = contactsBean.getSinglContactsBeans();
        mGoogleCardsAdapter = new GoogleCardsAdapter(context);//联系人的适配器
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();
        if (listView != null) {
            listView.setAdapter(mGoogleCardsAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contacts_to_local_id:
                // Saves the time of the add click both in the field and in "addFans" as
                // "firstTime"; JuggleState measures its 24-hour window from this value. commit
                // writes it at once.
                firstTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = perPreferences.edit();
                editor.putLong("firstTime", firstTime);
                editor.commit();
                // The add and delete actions are done by the host activity; if the host doesn't
                // implement SearchBtnClickListener, these clicks do nothing.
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
                new PayDialog(context).show();
                break;
            case R.id.iv_help:
                Intent intent_help = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent_help.putExtra("posturl", "https://h5.m.fansapp.example/beautiful/text/?vl=1");
                startActivity(intent_help);
                break;
            case R.id.show_pick:
                // Asks for a city picker through EventBus; the pick_over broadcast, handled in
                // myBroadcastReceiverde, then writes the chosen place into place_id.
                EventBus.getDefault().post(new FirstEvent("pick_city"));
                break;
            case R.id.search_btn_id:
                // getSpinner always returns a new two-item list, sex first and level second, so
                // get(0) and get(1) are in range. For example, "男" with the level placeholder
                // sends canshu1 "男" and canshu2 "不限"; the picked place is not part of this
                // broadcast.
                List<String> spinnerList = getSpinner();
                if (spinnerList != null) {
                    Intent intent = new Intent("Update_data_addfans");
                    intent.putExtra("canshu1", spinnerList.get(0));
                    intent.putExtra("canshu2", spinnerList.get(1));
                    getActivity().sendBroadcast(intent);


                }
                break;
            default:
                break;
        }
    }

    /**
     * 联系人列表的适配器
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder viewHolder;
            // The row view and its ViewHolder are made only when there is no recycled view; a
            // recycled row gets its cached holder back from the tag.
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
            // Rows take turns for their background: even positions get item_back and odd positions
            // get white.
            if (position % 2 == 0) {
                viewHolder.ll_back.setBackgroundColor(getResources().getColor(R.color.item_back));
            } else {
                viewHolder.ll_back.setBackgroundColor(getResources().getColor(R.color.white));
            }
            String lever = singlContactsBeans.get(position).getLever();
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            String mobile = singlContactsBeans.get(position).getMobile();
            // 隐藏手机号第4到第7位
            String phone = mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
            viewHolder.textView2.setText(phone);
            viewHolder.textView4.setText(lever);
            // Four level strings each have their own color; any other value, "在校学生" included,
            // falls through to lever_5.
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
            setImageView(viewHolder.imageView, position);
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());
            return view;
        }


        // Caches the views of a list item
        private class ViewHolder {
            TextView textView1;
            TextView textView2;
            ImageView imageView;
            ImageView imageView_sex;
            LinearLayout ll_back;
            TextView textView4;


        }

        private void setImageView(ImageView imageView, int position) {
            showImage.show_Circle(singlContactsBeans.get(position).getLogo(), imageView, true, true, 0);
        }

        private void setImageView_sex(ImageView imageView, String sex) {
            // Any value other than "男" shows the woman icon.
            if (sex.equals("男")) {
                showImage.show("drawable://" + R.drawable.man, imageView, true, true, R.drawable.man);

            } else {
                showImage.show("drawable://" + R.drawable.woman, imageView, true, true, R.drawable.woman);
            }
        }

    }

    /**
     * The contract for the host activity; this class calls only insertContactInterface and
     * deleteContactInterface.
     */
    public interface SearchBtnClickListener {
        void SearchBtnClick(String place, String sex, String level);

        void insertContactInterface();

        void deleteContactInterface();
    }

    /**
     * 判断是否是vip用户，以及距上次添加是否已超过24小时
     */
    public void JuggleState() {
        // A paid user always sees the add button. Anyone else sees it only if more than 86,400,000
        // ms (24 hours) have passed since firstTime; otherwise they see the pay button. The delete
        // button is hidden in every branch. For example, an add at 10:00 checked at 09:59 the next
        // day is 86,340,000 ms later, so the pay button shows. A user who never added has
        // firstTime 0, so they see the add button.
        if (isPayConsumer==1) {
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            delete_contacts_from_local.setVisibility(View.GONE);
        }else{
            // Reloads firstTime from "addFans" into the field, so the field matches the saved
            // value after this call.
            firstTime = perPreferences.getLong("firstTime", 0);
            System.out.println("fireas:" + firstTime);
            if (System.currentTimeMillis() - firstTime > 24 * 60 * 60 * 1000) {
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

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a successful add, and while the "AddContact" preference is true (which is the
            // default when it is missing), only the delete button is shown.
            if (intent.getAction().equals("add_success")) {
                if (sp.getBoolean("AddContact", true)) {
                    add_contacts_to_local.setVisibility(View.GONE);
                    add_contacts_pay.setVisibility(View.GONE);
                    delete_contacts_from_local.setVisibility(View.VISIBLE);
                }

            }

        }
    };
    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("delect_success")) {
                // After a delete, the buttons go back to the state that pay status and the 24-hour
                // rule give.
                JuggleState();
            } else if (action.equals("pick_over")) {
                String city = intent.getStringExtra("city");
                String provice = intent.getStringExtra("province");
                // Shown as "province-city"; a missing extra shows up as the text "null".
                place_id.setText(provice + "-" + city);
            }

        }
    };
    /**
     * Shared by onClick, which sets it on an add, and JuggleState, which reloads it from
     * preferences.
     */
    private long firstTime = 0;

    @Override
    public void onResume() {
        // Umeng page tracking; the onResume and onPause calls must stay paired so session times
        // are right.
        MobclickAgent.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    private static final int ANIM_DURATION = 1000;
    private static final int ANIM_DELAYED_MILLIONS = 2000;
    private List<String> mList = new ArrayList<>();
    private List<String> mList2 = new ArrayList<>();
    /**
     * Created on the main thread with the default looper, so handleMessage can touch views.
     * Message 345 starts the ticker fetch and 1234 hands the fetched lines to the ticker; any
     * other code is ignored.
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
                    // mList is passed whole, including the lines from every earlier fetch, because
                    // initData appends to it and never clears it.
                    looperview.setTipList(getActivity(), mList);
                    break;
                default:
                    break;
            }
        }
    };

    private void threadData() {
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
     * Always returns exactly two strings, sex and then level. The placeholder becomes "不限", and
     * any sex text other than "男" becomes "女".
     */
    private List getSpinner() {
        List<String> spinnerList = new ArrayList<>();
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

    private void initData() {
        // The stamp works as a cursor: it starts as "0", is sent with type 2, and after each
        // successful response is replaced by the stamp of the last item. The next fetch then
        // continues from there, even after a restart.
        stamp = sp.getString("stamp_dong", "0");
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 2);
        requestParams.put("stamp", stamp);
        System.out.println("canshu:" + requestParams.toString());
        HttpUtil.get("https://api.fansapp.example/api/get/yx_page/dynamic_msg/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                System.out.println("ds：" + new String(bytes));
                try {
                    // The status is read with JSONObject before the whole body goes to Gson; any
                    // status other than 200 is ignored, and a body that isn't valid JSON is only
                    // logged.
                    int status = new JSONObject(s).getInt("status");
                    if (status == 200) {
                        Gson gson = new Gson();
                        AddfansNewsBean addfansNewsBean = gson.fromJson(s, AddfansNewsBean.class);
                        List<AddfansNewsBean.Data> data = addfansNewsBean.data;
                        // An empty data list leaves the saved stamp unchanged, so the next request
                        // sends the same cursor again.
                        if(data.size()>0){
                            String stamp_ = data.get(data.size() - 1).stamp;
                            sp.edit().putString("stamp_dong", stamp_).commit();
                        }

                        for (AddfansNewsBean.Data bean : data) {
                            // Each ticker line is built as two spaces, the name, two spaces, the
                            // content, two spaces and the time description.
                            content = "  " + bean.name + "  " + bean.content + "  " + bean.time_desc;
                            mList.add(content);

                        }
                        // The ticker is set through the Handler only after every line has been
                        // added.
                        handle.sendEmptyMessage(1234);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }


    //需要申请的权限集合
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS
    };
    private List<String> nameList = new ArrayList<>();
    private List<String> phoneList = new ArrayList<>();

    //提示用户开启通讯录权限
    private void showDialogTipUserRequestPermission(int requestCode) {
        // Codes 0 and 1 show the same dialog, and any other code shows nothing. Because the dialog
        // can't be cancelled, the user must either retry the request or close the host activity.
        switch (requestCode) {
            case 0:
                new AlertDialog.Builder(context)
                        .setTitle("通讯录权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startRequestPermission();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }).setCancelable(false).show();
                break;
            case 1:
                new AlertDialog.Builder(context)
                        .setTitle("通讯录权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startRequestPermission();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }).setCancelable(false).show();
                break;
        }
    }

    //请求权限
    private void startRequestPermission() {
        // The request code 20001 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), permissions, 20001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permissions and the rationale check exist only from API 23.
        if (requestCode == 20001 && Build.VERSION.SDK_INT >= 23) {
            //用户拒绝
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //禁止后不再询问为false，允许后不再询问为true
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    showDialogTipUserGoToAppSettting();
                }

            } else {
                Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();

            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                //禁止后不再询问为false，允许后不再询问为true
                boolean b = shouldShowRequestPermissionRationale(permissions[1]);
                if (!b) {
                    showDialogTipUserGoToAppSettting();
                }

            } else {
                Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();

            }
        }
    }

    //提示用户权限不可用
    private void showDialogTipUserGoToAppSettting() {
        // The dialog field keeps only the most recently shown settings dialog.
        dialog = new AlertDialog.Builder(context)
                .setTitle("通讯录权限不可用")
                .setMessage("请在-应用设置-权限-中，允许读取通讯录")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
    }

    //跳转到应用设置页面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens this app's own details page in system settings.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

}
