/*
 * Lets the user enter or scan a parcel tracking number, pick a courier from a wheel picker, and
 * submit both to a tracking endpoint. Each edit of the number field posts it to a lookup service.
 * The reply is passed to the Handler as message 25, which rebuilds the wheel's items and the
 * name-to-code map hashMap_kuaidi. The picker panel opens from the company row and closes from
 * cancel, confirm, the root layout or the number field; confirm copies the wheel's current item
 * into the company text. Submitting sends the stored user id and mobile, the intent's bill, the
 * number, the company name and the code mapped from that name. A 200 status sets isfresh, opens a
 * web page for the bill, sends a broadcast and closes the screen.
 */
package com.dalvetor.weishangdaren.activitys;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.widget.OnWheelChangedListener;
import com.dalvetor.weishangdaren.WecatAddFans.widget.WheelView;
import com.dalvetor.weishangdaren.WecatAddFans.widget.adapters.ArrayWheelAdapter;
import com.dalvetor.weishangdaren.activitys.accounting.bean.CourierInfo;
import com.dalvetor.weishangdaren.activitys.scancode.MipcaActivityCapture;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every bound view, so one switch on the view id routes all taps,
 * and as the change listener for the courier wheel.
 */
public class Tracking_Logistics_Activity extends Activity implements View.OnClickListener, OnWheelChangedListener {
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
    /**
     * Starting picker list, shown before any lookup returns; message 25 replaces the whole array,
     * after which wheel indexes refer to the new names.
     */
    private String[] mItems = {"EMS", "顺丰", "中通", "申通", "韵达", "圆通", "百事汇通", "天天"};
    /**
     * Name at the wheel's current index, refreshed by initdata, confirm and onChanged; only
     * confirm writes it into the company field.
     */
    private String mCurrentkuadi;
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
    /**
     * Request code for the scanner activity, matched again in onActivityResult.
     */
    public static final int SCAN = 23;
    /**
     * Static, so the value set after a successful submission stays readable after this activity
     * has finished.
     */
    public static boolean isfresh = false;
    /**
     * From the launching intent's "bill" extra, null if absent; sent with the tracking request and
     * appended to the detail page URL.
     */
    private String bill;
    private SharedPreferences sp;
    /**
     * Courier display name to code, filled by each lookup reply; entries are never removed, only
     * overwritten for a repeated name, so names from the starting list have no code unless a reply
     * supplied one.
     */
    public HashMap<String, String> hashMap_kuaidi = new HashMap<String, String>();
    /**
     * Built with no looper argument while the activity is constructed on the main thread, so
     * handleMessage runs where the views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25:
                    //快递公司
                    String data = (String) msg.obj;
                    Gson gson = new Gson();
                    CourierInfo courierInfo = gson.fromJson(data, CourierInfo.class);
                    List<CourierInfo.Info> CourierList = courierInfo.data;
                    // A reply with no data list yields a zero-length wheel and an empty company
                    // field. With three entries, mItems has length 3, the map gains three pairs
                    // and the field shows the first name.
                    if (CourierList == null) CourierList = new ArrayList<>();
                    mItems = null;
                    mItems = new String[CourierList.size()];
                    System.out.println("cvhsnagfdu2:"+mItems.length);
                    for (int k = 0; k < CourierList.size(); k++) {
                        hashMap_kuaidi.put(CourierList.get(k).ShipperName, CourierList.get(k).ShipperCode);
                        mItems[k] = CourierList.get(k).ShipperName;
                        System.out.println("cvhsnagfdu3:"+mItems[k]);
                    }
                    mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
                    // Three visible rows after a lookup, while initdata uses five.
                    mViewkuaidi.setVisibleItems(3);
                    if (CourierList!=null&&CourierList.size() > 0) {
                        etcompany.setText(CourierList.get(0).ShipperName);
                    }else{
                        etcompany.setText("");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking__logistics);
        // Binding looks views up in the inflated layout, so it must follow setContentView and come
        // before initdata touches mViewkuaidi.
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        bill = getIntent().getStringExtra("bill");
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

            // Every edit sends its own lookup. A response for a number no longer in the field is
            // ignored.
            @Override
            public void afterTextChanged(Editable s) {
                // Snapshot of the text at the time of this edit, compared in onSuccess with the
                // field's current contents.
                final String number = s.toString();
                RequestParams requestParams = new RequestParams();
                requestParams.put("expressNum", s);
                HttpUtil.post("https://api.courier-app.example/express/number/company/", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String s = new String(bytes);
                        System.out.println("快递公司:" + s);
                        Message msg = Message.obtain();
                        msg.what = 25;
                        msg.obj = s;
                        // Typing "12" then "123" sends two requests; if the reply for "12" arrives
                        // when the field reads "123", it is dropped.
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
     * Installs the starting list with five visible rows and reads the name at the wheel's current
     * item, so mCurrentkuadi has a value before any interaction.
     */
    private void initdata() {
        mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
        mViewkuaidi.setVisibleItems(5);
        int kuaidiCurrent = mViewkuaidi.getCurrentItem();
        mCurrentkuadi = mItems[kuaidiCurrent];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
            case R.id.comfirm:
                int kuaidiCurrent = mViewkuaidi.getCurrentItem();
                System.out.println("pisod:" + kuaidiCurrent);
                // A lookup can shorten mItems while the wheel still points further down: current
                // item 5 with three names gives an empty string instead of an index error.
                mCurrentkuadi = kuaidiCurrent < mItems.length ? mItems[kuaidiCurrent] : "";
                System.out.println("ma:" + mCurrentkuadi);
                etcompany.setText(mCurrentkuadi);
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
            // A tap on the root layout, outside the panel, hides the picker.
            case R.id.activity_tracking__logistics:
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
            case R.id.iv_delect:
                // The close icon finishes the screen without submitting anything.
                finish();
                break;
            case R.id.et_code:
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
            case R.id.tv_scan:
                Intent inent = new Intent(this, MipcaActivityCapture.class);
                // CLEAR_TOP: if a scanner instance is already in the task, the activities above it
                // are cleared rather than a second copy stacked.
                inent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(inent, SCAN);
                break;
            case R.id.btn_track:
                RequestParams requestParams = new RequestParams();
                // User id and mobile come from default shared preferences, with an empty string
                // when never stored.
                requestParams.put("uid", sp.getString("userId", ""));
                requestParams.put("bill", bill);
                requestParams.put("exp_number", etcode.getText());
                requestParams.put("exp_company", etcompany.getText());
                // Code found by the displayed company name; null when the name did not come from a
                // lookup reply.
                requestParams.put("exp_code", hashMap_kuaidi.get(etcompany.getText()));
                requestParams.put("u_mobile", sp.getString("mobile", ""));
                System.out.println("cnashu:"+requestParams.toString());
                HttpUtil.post("https://api.courier-app.example/app/express/tracking/", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        System.out.println("new:" + new String(bytes));
                        try {
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            // Only status 200 counts as success. Any other status, or a body that
                            // is not JSON, shows a short notice.
                            int status = jsonObject.getInt("status");
                            if (status==200){
                                isfresh = true;
                                Intent intent2 = new Intent(Tracking_Logistics_Activity.this, KSYCoreWebViewActivity.class);
                                intent2.putExtra("posturl", "https://h5.courier-app.example/kanhuo/order/detail/?vl=1&bill=" + bill);
                                // Opens the detail page for this bill and notifies receivers of
                                // the action string before this screen finishes.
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
                        // A network failure shows the same notice as a non-200 status.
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
        // Only the scanner's result is handled; other request codes fall through.
        switch (requestCode) {
            case SCAN:
                if (resultCode == RESULT_OK) {
                    // The scanner returns the number under "result". Setting it into the field
                    // fires the TextWatcher, which posts its own lookup for that number.
                    String result = data.getExtras().getString("result");
                    etcode.setText(result);
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("expressNum", etcode.getText());
                    HttpUtil.post("https://api.courier-app.example/express/number/company/", requestParams, new AsyncHttpResponseHandler() {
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
        // Only the courier wheel is handled; the guard below mirrors confirm, and the company
        // field still changes only on confirm.
        if (wheel == mViewkuaidi) {
            int kuaidiCurrent = mViewkuaidi.getCurrentItem();
            mCurrentkuadi = kuaidiCurrent < mItems.length ? mItems[kuaidiCurrent] : "";
            System.out.println("dsfs:" + mCurrentkuadi);
        }
        
    }
}
