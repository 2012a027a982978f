/*
 * Lets the user enter or scan a courier waybill number, pick the courier company, and submit both
 * for tracking against the order number passed in the launching intent's "bill" extra. Each edit
 * of the number field posts the number to a company lookup. A matching reply reaches the handler
 * as message 25, which replaces the wheel's company names, records name-to-code pairs in
 * hashMap_kuaidi and fills the company field with the first name. Clicks show and hide the wheel
 * panel, and confirming copies the selected name into the company field. Pressing track posts the
 * user id and mobile from default shared preferences with the bill, number, company name and code;
 * status 200 opens the order detail web page and closes this screen.
 */
package com.dalvetor.weishangyi.activitys;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.widget.OnWheelChangedListener;
import com.dalvetor.weishangyi.WecatAddFans.widget.WheelView;
import com.dalvetor.weishangyi.WecatAddFans.widget.adapters.ArrayWheelAdapter;
import com.dalvetor.weishangyi.activitys.accounting.bean.CourierInfo;
import com.dalvetor.weishangyi.activitys.scancode.MipcaActivityCapture;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 填写快递单号并跟踪物流界面
 */
public class Tracking_Logistics_Activity extends Activity implements View.OnClickListener, OnWheelChangedListener {

    /**
     * All bound views are filled by ButterKnife.bind in onCreate, so none of them may be touched
     * before that call.
     */
    @BindView(R.id.activity_tracking__logistics) RelativeLayout rltotal;
    @BindView(R.id.tv_scan) TextView tvscan;   //扫描二维码快递单号
    @BindView(R.id.et_code) EditText etcode; //手动输入运单号
    @BindView(R.id.et_company) TextView etcompany; //快递公司
    @BindView(R.id.btn_track) Button btntrack;    //跟踪
    @BindView(R.id.rl_company) RelativeLayout rlcompany;
    @BindView(R.id.id_kuaidi) WheelView mViewkuaidi;//快递选择控件
    /**
     * Panel holding the wheel with its cancel and confirm buttons; only a tap on the company row
     * makes it visible.
     */
    @BindView(R.id.pick_layout1) LinearLayout picklayout_kuaidi;
    @BindView(R.id.cancel) Button cancel;
    @BindView(R.id.comfirm) Button comfirm;
    @BindView(R.id.iv_delect) ImageView delect; //ios style 删除

    /**
     * Updated on every wheel change and on confirm, and set to an empty string when the wheel
     * index lies past the end of mItems.
     */
    private String mCurrentkuadi;//当前选中的快递公司

    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    public static final int SCAN = 23;//扫码需要的常量
    /**
     * Read from the launching intent in onCreate; sent with the track request and appended to the
     * detail page address.
     */
    private String bill;//即跟踪的订单编号

    /**
     * Set true after a successful submit; this class never sets it back to false.
     */
    public static boolean isfresh=false;//是否刷新界面的标识
    private SharedPreferences sp;


    /**
     * Maps courier names to codes taken from lookup replies. Entries are only ever added, a
     * repeated name overwrites its earlier code, and the map stays empty until the first reply
     * arrives.
     */
    public HashMap<String,String> hashMap_kuaidi=new HashMap<String,String>();


    /**
     * Replaced by each lookup reply, possibly with fewer or no entries, which is why wheel indexes
     * are bounds-checked before reading it elsewhere.
     */
    private String[] mItems = new String[]{//默认显示的快递公司名
            "EMS", "顺丰","中通", "申通","韵达", "圆通","百事汇通","天天"  };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking__logistics);
        ButterKnife.bind(this);
        // Supplies userId and mobile for the track request; a missing key yields an empty string.
        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        bill=getIntent().getStringExtra("bill");
        // Runs after bind because it needs the wheel view to exist.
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
        // Keeps mCurrentkuadi in step with scrolling even before confirm is pressed.
        mViewkuaidi.addChangingListener(this);



        // Fires on every edit, including setText from a scan, so each change posts its own lookup.
        // Replies can arrive out of order, so a reply for a number no longer in the field is ignored.
        etcode.addTextChangedListener(new TextWatcher() { //运单号输入框后开始识别物流公司名字
            @Override
            public void beforeTextChanged(CharSequence s, int start, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int i2, int i3) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                final String number=s.toString();
                RequestParams requestParams=new RequestParams();
                requestParams.put("expressNum",s);
                HttpUtil.post("https://api.courier-service.example/express/number/company/",requestParams,new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String s=new String(responseBody);
                        System.out.println("快递公司:"+s);
                        // The raw reply is handed to the handler as message 25 and parsed there,
                        // not here.
                        Message msg=Message.obtain();
                        msg.what=25;
                        msg.obj=s;
                        if(number.equals(etcode.getText().toString())){
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });

            }
        });


    }




    /**
     * Installs the default company names in the wheel and takes its current item as the first
     * selection. Unlike the later reads, this one indexes mItems without a bounds check, so it
     * relies on the current item lying within the eight defaults.
     */
    private void initdata() {

        // 设置可见条目数量
        mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
        mViewkuaidi.setVisibleItems(5);

        int kuaidiCurrent=mViewkuaidi.getCurrentItem();
        mCurrentkuadi=mItems[kuaidiCurrent];

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_track:


                // The uid and u_mobile values come from preferences, and exp_code is looked up in
                // hashMap_kuaidi using the company field's text.
                RequestParams requestParams=new RequestParams();
                    requestParams.put("uid",sp.getString("userId",""));
                    requestParams.put("bill",bill);
                    requestParams.put("exp_number",etcode.getText());
                    requestParams.put("exp_company",etcompany.getText());
                    requestParams.put("exp_code",hashMap_kuaidi.get(etcompany.getText()));
                    requestParams.put("u_mobile",sp.getString("mobile",""));
                System.out.println("cnashu:"+requestParams.toString());

                HttpUtil.post("https://api.courier-service.example/app/express/tracking/",requestParams,new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("new:"+new String(responseBody));
                        try {
                            JSONObject obj=new JSONObject(new String(responseBody));
                            int i=obj.getInt("status");
                            // Only status 200 opens the order detail page and notifies listeners
                            // of "orderFragment_ChangdeOver". Any other status or unparsable JSON
                            // shows a short notice.
                            if(i==200){
                                isfresh=true;
                                Intent intent=new Intent(Tracking_Logistics_Activity.this,KSYCoreWebViewActivity.class);
                                intent.putExtra("posturl","https://h5.courier-service.example/kanhuo/order/detail/?vl=1"+"&"+"bill="+bill);
                                startActivityForResult(intent,110);
                                // The broadcast is sent and the screen finished right after the
                                // detail page starts, so going back from that page skips this
                                // form.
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
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Network and HTTP errors show the same notice as a rejected submit.
                        Toast.makeText(Tracking_Logistics_Activity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });



                break;

            case R.id.iv_delect: //关闭页面
                finish();
                break;
            // Tapping the number field, the cancel button or the root layout each just hide the
            // wheel panel.
            case R.id.et_code://点击运单号

                picklayout_kuaidi.setVisibility(View.GONE);

                break;

            case R.id.tv_scan: //点击扫码获取运单号
                Intent inent = new Intent(Tracking_Logistics_Activity.this, MipcaActivityCapture.class);
                // With CLEAR_TOP, if a scanner instance is already in the task, the activities
                // above it are closed instead of stacking a new one.
                inent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(inent, SCAN);
                break;

            case R.id.rl_company: //显示滚动快递公司列表
                picklayout_kuaidi.setVisibility(View.VISIBLE);
                break;
            case R.id.cancel: //控件取消点击事件
                picklayout_kuaidi.setVisibility(View.GONE);
                break;

            case R.id.comfirm: //控件确认点击事件

                // Example: after a reply with 3 names, a wheel left at index 4 yields an empty
                // name here instead of an out-of-bounds error.
                int kuaidiCurrent=mViewkuaidi.getCurrentItem();
                System.out.println("pisod:"+kuaidiCurrent);
                    mCurrentkuadi = kuaidiCurrent < mItems.length ? mItems[kuaidiCurrent] : "";
                System.out.println("ma:"+mCurrentkuadi);


                // Only confirm writes the choice into the company field; scrolling alone changes
                // mCurrentkuadi but not the field.
                etcompany.setText(mCurrentkuadi);
                picklayout_kuaidi.setVisibility(View.GONE);

                break;

            case R.id.activity_tracking__logistics:  //快递公司选择选中，点击其余界面都消失
                picklayout_kuaidi.setVisibility(View.GONE);
                break;
        

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case SCAN: //显示二维码对应的运单号，并获取快递公司
                // Only a successful scan is handled. setText below also fires the text watcher,
                // which posts its own company lookup.
                if (resultCode == RESULT_OK) {
                    // The scanner returns the waybill number in its "result" extra.
                    String result = data.getExtras().getString("result");
                    etcode.setText(result);
                    RequestParams requestParams=new RequestParams();
                    requestParams.put("expressNum",etcode.getText());
                    HttpUtil.post("https://api.courier-service.example/express/number/company/",requestParams,new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String s=new String(responseBody);
                            System.out.println("快递公司:"+s);
                            Message msg=Message.obtain();
                            msg.what=25;
                            msg.obj=s;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });

                }
                break;

            default:
                break;
        }


    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Reads the selection from the wheel's current item rather than from newValue, using the
        // same bounds check as confirm.
        if (wheel == mViewkuaidi) {
            int kuaidiCurrent=mViewkuaidi.getCurrentItem();
            mCurrentkuadi = kuaidiCurrent < mItems.length ? mItems[kuaidiCurrent] : "";
            System.out.println("dsfs:"+mCurrentkuadi);
        }

    }



    /**
     * Created during activity construction, so it handles messages on the main thread, where view
     * updates are allowed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25:{ //显示快递公司
                    String data= (String) msg.obj;
                    // The reply's data list becomes the new wheel contents, and a missing list is
                    // treated as empty.
                    CourierInfo courierInfo=new Gson().fromJson(data,CourierInfo.class);
                    List<CourierInfo.Info> CourierList=courierInfo.data;
                    if (CourierList == null) CourierList = new ArrayList<>();

                    // Example: a reply listing two couriers gives a two-element array with one
                    // name per index, and each name is also mapped to its code.
                    mItems=null;
                    mItems=new String[CourierList.size()];
                    System.out.println("cvhsnagfdu2:"+mItems.length);
                    for(int k=0;k<CourierList.size();k++){
                        hashMap_kuaidi.put(CourierList.get(k).ShipperName,CourierList.get(k).ShipperCode);
                        mItems[k]=CourierList.get(k).ShipperName;
                        System.out.println("cvhsnagfdu3:"+mItems[k]);
                    }


                    // A new adapter is required because the old one still holds the previous
                    // array; three rows are shown after a lookup, against five at start.
                    mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
                    mViewkuaidi.setVisibleItems(3);

                    // Pre-fills the first courier from the reply, while an empty reply clears the
                    // field so that a name from an earlier reply is not left in place.
                    if(CourierList!=null&&CourierList.size()>0){
                        etcompany.setText(CourierList.get(0).ShipperName);
                    }else {
                        etcompany.setText("");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };


}
