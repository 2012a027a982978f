/*
 * Lets the user enter or scan a parcel number, pick a courier and submit both for the order passed
 * in as the "bill" extra. Each edit of the number field posts the number to a lookup service. The
 * reply goes through handler, which rebuilds mItems and hashMap_kuaidi and refills the wheel, so
 * the wheel, the array and the map share one list of courier names. The picker layout is shown by
 * tapping the company row and hidden by cancel, confirm, the background or the number field.
 * Submitting sends the number, the chosen name and its mapped code, and on status 200 it opens the
 * order page and closes.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.widget.OnWheelChangedListener;
import com.dalvetor.weifenshenduokai.WecatAddFans.widget.WheelView;
import com.dalvetor.weifenshenduokai.WecatAddFans.widget.adapters.ArrayWheelAdapter;
import com.dalvetor.weifenshenduokai.activitys.accounting.bean.CourierInfo;
import com.dalvetor.weifenshenduokai.activitys.scancode.MipcaActivityCapture;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Tracking_Logistics_Activity extends Activity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Set to true only after a tracking submission returns status 200; being static, it keeps that
     * value across instances of this activity.
     */
    public static boolean isfresh = false;
    @BindView(R.id.activity_tracking__logistics)
    RelativeLayout rltotal;
    @BindView(R.id.tv_scan)
    TextView tvscan;
    @BindView(R.id.et_code)
    EditText etcode;
    @BindView(R.id.et_company)
    TextView etcompany;
    @BindView(R.id.btn_track)
    Button btntrack;
    @BindView(R.id.rl_company)
    RelativeLayout rlcompany;
    @BindView(R.id.id_kuaidi)
    WheelView mViewkuaidi;
    @BindView(R.id.pick_layout1)
    LinearLayout picklayout_kuaidi;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.comfirm)
    Button comfirm;
    @BindView(R.id.iv_delect)
    ImageView delect;
    private String mCurrentkuadi;
    private String bill;
    private SharedPreferences sp;
    /**
     * Request code for the scan activity; onActivityResult matches returned results against it.
     */
    public static final int SCAN = 23;
    /**
     * Maps a courier name to its code and is filled from each lookup reply. Entries from earlier
     * replies stay, and a repeated name overwrites its code. Names from the starting mItems list
     * have no entry until a reply adds them.
     */
    public HashMap<String, String> hashMap_kuaidi = new HashMap<>();


    /**
     * Starting courier names shown before any lookup. handler replaces the whole array, so every
     * read by index checks against its current length.
     */
    private String[] mItems = {"EMS", "顺丰", "中通", "申通", "韵达", "圆通", "百事汇通", "天天"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking__logistics);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The order id; it is sent with the tracking request and appended to the order page
        // address after a successful submission.
        bill = getIntent().getStringExtra("bill");
        // initdata reads the bound wheel, so it has to run after ButterKnife.bind.
        initdata();
        tvscan.setOnClickListener(this);
        etcode.setOnClickListener(this);
        btntrack.setOnClickListener(this);
        rlcompany.setOnClickListener(this);
        mViewkuaidi.setOnClickListener(this);
        cancel.setOnClickListener(this);
        comfirm.setOnClickListener(this);
        rltotal.setOnClickListener(this);
        delect.setOnClickListener(this);
        mViewkuaidi.addChangingListener(this);
        etcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Captured so the reply can be matched against the field when it arrives. Typing
                // 12 then 123 sends two requests; a reply for 12 that arrives while the field
                // reads 123 is dropped, so only the latest number sets the courier list.
                final String number = s.toString();
                RequestParams requestParams = new RequestParams();
                requestParams.put("expressNum", s);
                HttpUtil.post("https://api.service.example/express/number/company/", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String s = new String(bytes);
                        System.out.println("快递公司:" + s);
                        // Packaged as message 25, the only code handler acts on.
                        Message msg = Message.obtain();
                        msg.what = 25;
                        msg.obj = s;
                        if (number.equals(etcode.getText().toString())) {
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            }
        });
    }

    /**
     * Handles message 25 only. Gson turns the JSON text into a CourierInfo, and its data list,
     * treated as empty when null, replaces mItems name by name and adds name-to-code pairs to
     * hashMap_kuaidi. The wheel then gets a new adapter over the new array with three visible
     * rows. The company field shows the first returned name, or is cleared when none came back; a
     * reply with two couriers gives mItems a length of 2 and shows the first name.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25:
                    String data = (String) msg.obj;
                    CourierInfo courierInfo = new Gson().fromJson(data, CourierInfo.class);
                    List<CourierInfo.Info> CourierList = courierInfo.data;
                    if (CourierList == null) CourierList = new ArrayList<>();
                    mItems = null;
                    mItems = new String[CourierList.size()];
                    System.out.println("cvhsnagfdu2:" + mItems.length);
                    for (int k = 0; k < CourierList.size(); k++) {
                        hashMap_kuaidi.put(CourierList.get(k).ShipperName, CourierList.get(k).ShipperCode);
                        mItems[k] = CourierList.get(k).ShipperName;
                        System.out.println("cvhsnagfdu3:" + mItems[k]);
                    }
                    mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
                    mViewkuaidi.setVisibleItems(3);
                    if (CourierList != null && CourierList.size() > 0) {
                        etcompany.setText(CourierList.get(0).ShipperName);
                    } else etcompany.setText("");
                    break;
            }
        }
    };


    /**
     * 快递公司初始化
     */
    private void initdata() {
        // Binds the wheel to the starting list with five visible rows; handler later switches it
        // to three.
        mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
        mViewkuaidi.setVisibleItems(5);
        final int kuaidiCurrent = mViewkuaidi.getCurrentItem();
        // mCurrentkuadi holds the wheel's selected name, and both confirm and onChanged refresh
        // it.
        mCurrentkuadi = mItems[kuaidiCurrent];

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
            case R.id.comfirm:
                final int kuaidiCurrent = mViewkuaidi.getCurrentItem();
                System.out.println("pisod:" + kuaidiCurrent);
                // The index is checked because handler may have swapped in a shorter array. After
                // a reply with no couriers, mItems is empty and confirm shows an empty name.
                mCurrentkuadi = kuaidiCurrent < mItems.length ? mItems[kuaidiCurrent] : "";
                System.out.println("ma:" + mCurrentkuadi);
                etcompany.setText(mCurrentkuadi);
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
            case R.id.activity_tracking__logistics:
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
            case R.id.iv_delect:
                finish();
                break;
            case R.id.et_code:
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
            case R.id.tv_scan:
                Intent inent = new Intent(this, MipcaActivityCapture.class);
                inent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scanned number comes back to onActivityResult under the SCAN request code.
                startActivityForResult(inent, SCAN);
                break;
            case R.id.btn_track:
                RequestParams requestParams = new RequestParams();
                requestParams.put("uid", sp.getString("userId", ""));
                requestParams.put("bill", bill);
                requestParams.put("exp_number", etcode.getText());
                requestParams.put("exp_company", etcompany.getText());
                // The code is looked up by the displayed name, so a value is there only when that
                // name came from a lookup reply; HashMap.get gives null otherwise.
                requestParams.put("exp_code", hashMap_kuaidi.get(etcompany.getText()));
                requestParams.put("u_mobile", sp.getString("mobile", ""));
                System.out.println("cnashu:"+requestParams.toString());
                HttpUtil.post("https://api.service.example/app/express/tracking/", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        System.out.println("new:" + new String(bytes));
                        try {
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            int status = jsonObject.getInt("status");
                            // Any status other than 200, or an unparsable body, shows a short
                            // notice.
                            if (status == 200) {
                                // Setting the flag, opening the order page, sending the broadcast
                                // and finishing all happen only on status 200.
                                isfresh = true;
                                Intent intent2 = new Intent(Tracking_Logistics_Activity.this, KSYCoreWebViewActivity.class);
                                intent2.putExtra("posturl", "https://h5.service.example/kanhuo/order/detail/?vl=1&bill=" + bill);
                                startActivityForResult(intent2, 110);
                                sendBroadcast(new Intent("orderFragment_ChangdeOver"));
                                finish();
                            } else {
                                Toast.makeText(Tracking_Logistics_Activity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Tracking_Logistics_Activity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Network or HTTP failures show the same notice as a rejected status.
                        Toast.makeText(Tracking_Logistics_Activity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.rl_company:
                picklayout_kuaidi.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCAN:
                if (resultCode == RESULT_OK) {
                    // Only a RESULT_OK return is read, and the number is taken from its "result"
                    // extra.
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    // Setting the text also fires the field's TextWatcher, which sends its own
                    // lookup and posts message 25 for the scanned number.
                    etcode.setText(result);
                    // 根据扫描到的快递单号查询快递公司
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("expressNum", etcode.getText());
                    HttpUtil.post("https://api.service.example/express/number/company/", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            String s = new String(bytes);
                            System.out.println("快递公司:" + s);
                            Message msg = Message.obtain();
                            msg.what = 25;
                            msg.obj = s;
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the courier wheel is handled. The same bound check as confirm guards against a
        // replaced, shorter mItems, and only mCurrentkuadi changes here, while the company field
        // updates on confirm.
        if (wheel == mViewkuaidi) {
            final int kuaidiCurrent = mViewkuaidi.getCurrentItem();
            mCurrentkuadi = kuaidiCurrent < mItems.length ? mItems[kuaidiCurrent] : "";
            System.out.println("dsfs:" + mCurrentkuadi);
        }
    }
}
