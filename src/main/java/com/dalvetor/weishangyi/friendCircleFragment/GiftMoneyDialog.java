/*
 * Shows a centered dialog where the user sets a red-packet total and a packet count, then starts a
 * payment for them. The user changes the total (number) and the count (number2) with plus and
 * minus icons. onClick picks the send_gift branch from the hosting context's class, then from the
 * type field, and otherwise uses a default branch. Within each branch, the "payType" preference
 * picks the path: 1 goes to aliPay, anything else goes to a WeChat path through IWXAPI. Payment
 * details are written to the default SharedPreferences before the payment helpers are called. The
 * type and topic-ID constructors register a receiver for payment-result broadcasts, and any of
 * those broadcasts closes the dialog.
 */
package com.dalvetor.weishangyi.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangyi.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.alipaySDK.AliPay;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.wxPay.WxPay;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click listener, and all six clickable views set in init route into
 * onClick.
 */
public class GiftMoneyDialog extends Dialog implements View.OnClickListener{
    private RelativeLayout totalLayout;
    private Context context;
    private Activity mActivity;
    private ImageView close;
    private TextView gift_money;
    private TextView gift_money2;
    private TextView number;
    private TextView number2;
    private TextView unit;
    private TextView unit2;
    private ImageView plus2;
    private ImageView plus;
    private ImageView minus;
    private ImageView minus2;
    private EditText edit;
    private Button send_gift;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Average amount per packet. init sets it, the minus, plus2 and minus2 checks recompute it,
     * and onClick rounds it again at the start of every click.
     */
    private float num3;
    /**
     * Only the int constructor sets this, so it stays 0 otherwise. The value 23 selects the
     * company branch of send_gift.
     */
    private int type;
    /**
     * Only the String constructor sets this. It is sent as "topicID" in the TopicDetailActivity
     * branch.
     */
    private String mtopicID;
    private IWXAPI iwxapi;
    private IntentFilter filter;
    /**
     * For "android.wx.pay", a toast appears only when the stored wx_pay_type is "20", which the
     * topic branch writes. The "status" extra maps success→0, unknown→1 and cancel→2; any other
     * value leaves -1 and shows no toast. Each of the three handled actions dismisses the dialog.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.wx.pay":
                    if (TextUtils.equals(sp.getString("wx_pay_type", ""), "20")) {
                        int status = -1;
                        switch (intent.getStringExtra("status")) {
                            case "success":
                                status = 0;
                                break;
                            case "unknown":
                                status = 1;
                                break;
                            case "cancel":
                                status = 2;
                                break;
                        }
                        switch (status) {
                            case 0:
                                ToastUtil.showToast(context, "支付成功");
                                break;
                            case 1:
                                ToastUtil.showToast(context, "不明原因出错");
                                break;
                            case 2:
                                ToastUtil.showToast(context, "取消成功");
                                break;
                        }
                    }
                    // Dismissal happens outside the wx_pay_type check, so a WeChat result closes
                    // the dialog even when no toast was shown.
                    dismiss();
                    break;
                case "android.alipay.topic.hongbao.success":
                case "android.alipay.topic.hongbao.fail":
                    dismiss();
                    break;
            }
        }
    };
    /**
     * True only between register and the first dismiss. It stops unregisterReceiver from running
     * for a receiver that was never registered, which Android rejects with an exception.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    /**
     * This constructor never calls register, so payment broadcasts do not close a dialog built
     * this way. Only the close button or an outside dismiss call closes it.
     */
    public GiftMoneyDialog(Context context, Activity mActivity) {
        super(context);
        this.context = context;
        this.mActivity = mActivity;
        Window dialogWindow = getWindow();
        // A colour value of 0 is fully transparent, so only the inflated layout's own background
        // is visible around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity( Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor=sp.edit();
        // The API object is created with the application's mark as its id. toPlay registers again
        // later with the appid the server returns.
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
    }

    /**
     * Same window and preference setup as the two-argument constructor, plus storing type and
     * registering the result receiver.
     */
    public GiftMoneyDialog(Context context, Activity mActivity, int type) {
        super(context);
        this.context = context;
        this.type=type;
        this.mActivity = mActivity;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity( Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor=sp.edit();
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        register();
    }

    /**
     * Same setup again, but it stores the topic ID used by the TopicDetailActivity branch, and it
     * also registers the receiver.
     */
    public GiftMoneyDialog(Context context, Activity mActivity, String topicID) {
        super(context);
        this.context = context;
        this.mtopicID=topicID;
        this.mActivity = mActivity;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity( Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor=sp.edit();
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        register();
    }

    /**
     * Unregisters before the superclass dismisses. Clearing the flag makes a second dismiss call
     * skip unregisterReceiver.
     */
    public void dismiss() {
        if (mReceiverTag) {
            context.unregisterReceiver(myBroadcastReceiver);
            mReceiverTag = false;
        }
        super.dismiss();
    }
    /**
     * The views are looked up only here, through init, so onClick and the plus/minus helpers rely
     * on the dialog having been shown first.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        setContentView(R.layout.fragment_gift_money);
        init();
    }
    /**
     * The flag is set before registering so that dismiss knows to unregister. The same context is
     * used for both calls.
     */
    public void register() {
        filter = new IntentFilter();
        filter.addAction("android.wx.pay");
        filter.addAction("android.alipay.topic.hongbao.success");
        filter.addAction("android.alipay.topic.hongbao.fail");
        mReceiverTag = true;
        context.registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Binds the views and replaces the layout's texts with the defaults: a total of 2.00 and a
     * count of 20.
     */
    public void init() {
        totalLayout=(RelativeLayout)findViewById(R.id.total_layout);
        close=(ImageView)findViewById(R.id.close);
        gift_money=(TextView)findViewById(R.id.gift_money);
        gift_money.setText("总金额");
        gift_money.setTextSize(13);
        gift_money2=(TextView)findViewById(R.id.gift_money2);
        gift_money2.setText("红包个数");
        gift_money2.setTextSize(13);
        number=(TextView)findViewById(R.id.number);
        number.setText("2.00");
        number2=(TextView)findViewById(R.id.number2);
        number2.setText("20");
        unit=(TextView)findViewById(R.id.unit);
        unit.setText("元");
        unit2=(TextView)findViewById(R.id.unit2);
        unit2.setText("个");
        plus=(ImageView)findViewById(R.id.plus);
        plus2=(ImageView)findViewById(R.id.plus2);
        minus=(ImageView)findViewById(R.id.minus);
        minus2=(ImageView)findViewById(R.id.minus2);
        edit=(EditText)findViewById(R.id.edit);
        edit.setTextColor(Color.parseColor("#ff000000"));
        send_gift=(Button)findViewById(R.id.send_gift);

        // These parse the default texts just set, so num3 starts at 2.00 / 20 = 0.1.
        float num1=Float.parseFloat(number.getText().toString());
        float num2=Float.parseFloat(number2.getText().toString());
        num3=num1/num2;

        close.setOnClickListener(this);
        send_gift.setOnClickListener(this);
        plus.setOnClickListener(this);
        plus2.setOnClickListener(this);
        minus.setOnClickListener(this);
        minus2.setOnClickListener(this);
    }
    public void onClick(View v) {
        // Locale.US fixes the decimal separator to a dot, so Float.parseFloat can read the
        // formatted string back whatever the device locale.
        DecimalFormat  fnum  =   new  DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
        String  dd=fnum.format(num3);
        num3=Float.parseFloat(dd);
        num3  = ((float)Math.round(num3*100))/10000;

        switch(v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.send_gift:
                Log.i("send_gift","send_gift");
                // Live rooms: the hosting context is a streaming or audio activity. The request
                // carries the payment type code "12", and "remark" packs "count/message".
                if(context instanceof NewStreamingBaseActivity||context instanceof LiveAudioActivity){
                    if (sp.getInt("payType", 1) == 1) {
                        Map<String,String> map=new HashMap<String, String>();
                        boolean isLiveCreateRoom = sp.getBoolean("isLiveCreateRoom", false);
                        // A user who created the room is tied to room_mark. Otherwise the request
                        // uses on_stage_room_mark.
                        if (isLiveCreateRoom) {
                            map.put("obj_id", sp.getString("room_mark", ""));
                        } else {
                            map.put("obj_id", sp.getString("on_stage_room_mark", ""));
                        }
                        map.put("remark", number2.getText().toString() + "/" + edit.getText().toString());
                        map.put("mobile", sp.getString("mobile", ""));
                        map.put("name", sp.getString("userName", ""));
                        map.put("uid", sp.getString("userId", ""));
                        aliPay(map,"12");
                    } else {
                        Map<String,String> map=new HashMap<String, String>();
                        boolean isLiveCreateRoom = sp.getBoolean("isLiveCreateRoom", false);
                        if (isLiveCreateRoom) {
                            map.put("obj_id", sp.getString("room_mark", ""));
                        } else {
                            map.put("obj_id", sp.getString("on_stage_room_mark", ""));
                        }
                        map.put("remark", number2.getText().toString() + "/" + edit.getText().toString());
                        map.put("mobile", sp.getString("mobile", ""));
                        map.put("name", sp.getString("userName", ""));
                        newWxPay(map,"12");
                    }
                }else if (context instanceof TopicDetailActivity){
                    String content=edit.getText().toString();
                    if(TextUtils.isEmpty(content)){
                        content="恭喜发财大吉大利";
                    }
                    Map<String,String> map=new HashMap<String, String>();
                    map.put("count",number2.getText().toString());
                    map.put("amount",number.getText().toString());
                    map.put("topicID",mtopicID);
                    map.put("desc",content);
                    map.put("uid",sp.getString("userId",""));

                    if(sp.getInt("payType",1)==1){
                        aliPay(map,"20");
                    }
                    //微信支付
                    else{
                        Gson gson = new Gson();
                        // The WeChat topic payment gets its price, subject, body and attach map
                        // from these preferences. wx_pay_type "20" is the value the receiver
                        // checks before showing a toast.
                        editor.putString("wx_price", ""+number.getText());
                        editor.putString("wx_subject", "红包");
                        editor.putString("wx_body", "红包");
                        editor.putString("wx_attach", gson.toJson(map));
                        editor.putString("wx_pay_type", "20");
                        // commit writes synchronously, so the values are stored before WxPay is
                        // created and started.
                        editor.commit();
                        WxPay wxPay = new WxPay(context);
                        wxPay.wxPay();
                    }


                }
                else if(type==23){
                    System.out.println("sddsd:"+sp.getString("company_id",""));
                    if(sp.getInt("payType",1)==1){
                        Map<String,String> map=new HashMap<String, String>();
                        map.put("uid",sp.getString("userId",""));
                        map.put("name",sp.getString("userName", ""));
                        map.put("portrait",sp.getString("portrait", ""));
                        map.put("company_id",sp.getString("company_id", ""));
                        map.put("type","4");
                        map.put("content",edit.getText().toString());
                        map.put("image","");
                        map.put("picture","");
                        map.put("material", "");
                        map.put("desc","");
                        map.put("t_count",""+number2.getText());
                        map.put("t_amount",""+number.getText());
                        Gson gson = new Gson();
                        // Stores the map under ali_pay_info. aliPay then also stores it under
                        // ali_attach, because type "23" is not "5".
                        editor.putString("ali_pay_info",gson.toJson(map)).commit();
                        aliPay(map, "23");
                    }
                    else{
                        // The WeChat variant sends a fixed blessing as the content instead of the
                        // edit text. It takes the name from the "name" preference.
                        Map<String,String> map=new HashMap<String, String>();
                        map.put("t_count",number2.getText().toString());
                        map.put("t_amount",number.getText().toString());
                        map.put("company_id",sp.getString("company_id",""));
                        map.put("content","恭喜发财");
                        map.put("portrait",sp.getString("portrait",""));
                        map.put("name",sp.getString("name",""));
                        map.put("uid",sp.getString("userId",""));
                        newWxPay(map,"23");
                    }
                }
                else{
                    // Default branch. For HomePageActivity, showLogin is called first, and the
                    // payment flow still continues afterwards.
                    if(context instanceof HomePageActivity)
                        HomePageActivity.showLogin();
                    if(sp.getInt("payType",1)==1){
                        Map<String,String> map = new HashMap<String, String>();
                        map.put("uid",sp.getString("userId", ""));
                        map.put("name",sp.getString("userName", ""));
                        map.put("portrait",sp.getString("portrait", ""));
                        map.put("type","4");
                        map.put("entry_id",sp.getString("entry_id", ""));
                        // msg_id carries the stored task_msg_id only when isCommit is true.
                        // Otherwise the key is still sent, with an empty value.
                        if(sp.getBoolean("isCommit", false)){
                            String msg_id=sp.getString("task_msg_id", "");
                            map.put("msg_id",msg_id);
                        }
                        else{
                            map.put("msg_id", "");
                        }
                        map.put("content",edit.getText().toString());
                        map.put("image","");
                        map.put("picture","");
                        map.put("material","");
                        map.put("desc","");
                        map.put("t_count",""+number2.getText());
                        map.put("t_amount",""+number.getText());
                        // Type "5" makes aliPay store this map under ali_pay_info rather than
                        // ali_attach.
                        aliPay(map, "5");
                    }
                    else{
                        // This WeChat path builds its own request in the no-argument wxPay instead
                        // of going through newWxPay.
                        wxPay();
                    }
                }
                break;
            // The total goes up by whole yuan. plus drops any fraction first, so "2.50" becomes
            // "3.00".
            case R.id.plus://总金额加号
                plus(""+number.getText(),number,1);
                break;
            case R.id.minus://总金额减号
                float qianshu=Float.parseFloat(number.getText().toString());
                float renshu=Float.parseFloat(number2.getText().toString());
                // This tests the average after removing one yuan. Example: (2.00 - 1) / 20 = 0.05,
                // which is at least 0.01, so the decrement goes ahead.
                num3=(qianshu-1)/renshu;
                System.out.println("平均的："+num3);
                if(num3<0.01){
                    Toast.makeText(context,"平均每个人分不到一分钱了", Toast.LENGTH_SHORT).show();
                }else{
                    // With a floor of 1, a total of 2.00 can drop to 1.00, but at 1.00 the helper
                    // refuses with a toast.
                    minus(""+number.getText(),number,1f,1);
                }
                break;
            case R.id.plus2://红包个数的加号
                float qianshu1=Float.parseFloat(number.getText().toString());
                float renshu2=Float.parseFloat(number2.getText().toString());
                System.out.println("jia:"+renshu2);
                // c is the whole number of cents per packet if one packet is added, truncated.
                // Example: 2.00 / 201 ≈ 0.00995, times 100 is 0.995, which truncates to 0, so the
                // increment is refused.
                float a=qianshu1/(renshu2+1);
                float b=a*100;
                int c=(int)b;
                num3=qianshu1/(renshu2+1);
                System.out.println("平均的："+num3);
                if(c<1){
                    Toast.makeText(context,"平均每个人分不到一分钱了", Toast.LENGTH_SHORT).show();
                }else{
                    plus(""+number2.getText(),number2,0);
                }
                break;
            case R.id.minus2:
                float qianshu2=Float.parseFloat(number.getText().toString());
                float renshu3=(Float.parseFloat(number2.getText().toString()))-1;
                // Average per packet after removing one. Example: 2.00 / 19 ≈ 0.105, which passes
                // the 0.01 check.
                num3=qianshu2/renshu3;
                System.out.println("平均的："+num3);
                if(num3<0.01){
                    Toast.makeText(context,"平均每个人分不到一分钱了", Toast.LENGTH_SHORT).show();
                }else{
                    // A floor of 10 means the count can fall from 20 to 10 but no further: at 10,
                    // s<=min holds and the helper refuses.
                    minus(""+number2.getText(),number2,10f,0);
                }
                break;
        }
    }
    /**
     * Truncates the current value to an int and adds one. Type 1 formats the result as money with
     * ".00"; any other type writes a plain integer for the count.
     */
    public void plus(String num,TextView view,int type){
        float n=Float.parseFloat(num);
        int s=(int)n;
        if(type==1)
            view.setText((s+1)+".00");
        else
            view.setText((s+1)+"");
    }
    /**
     * Compares the truncated value with min and refuses at or below it. Type 0 writes a plain
     * count; any other type writes money with ".00".
     */
    public void minus(String num,TextView view,float min,int type){
        float n=Float.parseFloat(num);
        int s=(int)n;
        if(s<=min){
            Toast.makeText(context,"不能再减了", Toast.LENGTH_SHORT).show();
        }else{
            if(type==0)
                view.setText((s-1)+"");
            else
                view.setText((s-1)+".00");
        }
    }
    //支付宝支付
    public void aliPay(Map<String,String> map,String type){
        // Type "5" (the default branch) stores the map under ali_pay_info, and every other type
        // stores it under ali_attach.
        Gson gson = new Gson();
        if(TextUtils.equals(type, "5")){
            editor.putString("ali_pay_info",gson.toJson(map));
        }
        else{
            editor.putString("ali_attach", gson.toJson(map));
        }
        // totalLayout and mActivity are passed to the AliPay helper along with the context.
        AliPay alipay = new AliPay(context, totalLayout, mActivity,null);
        editor.putString("ali_pay_type", type);
        editor.putString("ali_subject", "红包");
        editor.putString("ali_body", "红包");
        // The price sent is always the total-amount text, whatever the branch.
        editor.putString("ali_price", number.getText().toString());
        editor.commit();
        // The type is read back from the preferences just committed, so it equals the type
        // argument.
        alipay.get_alipay_account(sp.getString("ali_pay_type", ""));
    }

    /**
     * Posts the default-branch WeChat order as form parameters to the server. On status 200 it
     * starts the payment with the returned fields. A non-200 status, unparsable JSON or an HTTP
     * failure each show a failure toast.
     */
    public void wxPay(){
        Log.i("wxPay","wxPay");
        String url = "https://api.server.example/api/community/wxpay/";
        RequestParams params=new RequestParams();
        System.out.println(" 红包："+sp.getBoolean("isCommit", false));
        // msg_id is added only when isCommit is true, which matches the Alipay default branch.
        if(sp.getBoolean("isCommit", false)) {
            System.out.println("woshi Red");
            String msg_id = sp.getString("task_msg_id", "");
            params.put("msg_id", msg_id);
        }
        params.put("subject", "红包");
        params.put("body", "红包");
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("t_amount", "" + number.getText());
        params.put("t_count", "" + number2.getText());
        // Setting wx_pay_type to "5" means the receiver's "20" check fails, so a result from this
        // path closes the dialog without a toast.
        editor.putString("wx_pay_type", "5");
        editor.commit();
        params.put("uid",sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("image", "");
        params.put("picture", "");
        params.put("material", "");
        params.put("type","4");
        params.put("content", edit.getText());
        params.put("desc", "");

        params.put("entry_id", sp.getString("entry_id", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("status---------------"+statusCode);
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    Log.i("json---",""+object.getInt("status"));
                    if(object.getInt("status") == 200){
                        // Here "info" is read as a string and parsed again as its own JSON object.
                        // newWxPay reads it directly with getJSONObject.
                        JSONObject jsonObject = new JSONObject(object.getString("info"));
                        Log.i("jsonObject--",jsonObject.toString());
                        String appid = jsonObject.getString("appid");
                        String partnerid = jsonObject.getString("partnerid");
                        String prepayid = jsonObject.getString("prepayid");
                        String packageValue = jsonObject.getString("package");
                        String noncestr = jsonObject.getString("noncestr");
                        String timestamp = jsonObject.getString("timestamp");
                        String sign = jsonObject.getString("sign");

                        wxPay(appid, partnerid, prepayid, noncestr, timestamp, packageValue, sign);
                    } else {
                        ToastUtil.showToast(context, "支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "支付失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                ToastUtil.showToast(context, "支付失败");
            }
        });
    }

    /**
     * Copies the server-provided signing fields into a PayReq without changes. extData is a fixed
     * marker string.
     */
    public void wxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.extData = "app data";
        toPlay(req);
    }
    public void toPlay(PayReq req) {
        // Registers with the appid from the server response before sending, because the
        // constructor registered the API with the app mark.
        iwxapi.registerApp(req.appId);
        iwxapi.sendReq(req);
    }

    /**
     * Posts the amount text, the payment type code and the branch's map as JSON "attach" to the
     * server to get payment parameters. A successful reply goes to the seven-argument wxPay.
     */
    public void newWxPay(Map<String,String> map,String type){
        String url = "https://api.server.example/api/get/app_pay_paras/";
        RequestParams params=new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("money",""+number.getText());
        params.put("subject","红包");
        params.put("body", "红包");
        params.put("type", type);
        // Only live-room payments (type "12") reset the isPayXYReWard preference before the
        // request.
        if(type.equals("12")){
            editor.putBoolean("isPayXYReWard",false);
            editor.commit();
        }
        params.put("attach", new Gson().toJson(map));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject=new JSONObject(new String(responseBody));
                    System.out.println("json_live"+jsonObject.toString());
                    if(jsonObject.getInt("status")==200) {
                        // Here "info" is a nested JSON object. A missing key throws JSONException
                        // and leads to the failure toast.
                        JSONObject info=jsonObject.getJSONObject("info");
                        String appid = info.getString("appid");
                        String partnerid = info.getString("partnerid");
                        String prepayid = info.getString("prepayid");
                        String packageValue = info.getString("package");
                        String noncestr = info.getString("noncestr");
                        String timestamp = info.getString("timestamp");
                        String sign = info.getString("sign");
                        wxPay(appid, partnerid, prepayid, noncestr, timestamp, packageValue, sign);

                    } else {
                        ToastUtil.showToast(context, "支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "支付失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                ToastUtil.showToast(context, "支付失败");
            }
        });
    }
}
