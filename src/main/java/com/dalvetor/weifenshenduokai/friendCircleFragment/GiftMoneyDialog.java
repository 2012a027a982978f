/*
 * Shows a centered dialog for sending a red packet: two steppers set the total amount and the
 * packet count, and a text field holds a note. On send, the hosting context and the stored
 * "payType" preference pick both the payload and the payment route. Alipay orders are staged in
 * SharedPreferences and handed to AliPay. WeChat orders first fetch prepay parameters from the app
 * server over HTTP, then go to the WeChat SDK as a PayReq. A broadcast receiver, registered by two
 * of the constructors, listens for payment-result actions and dismisses the dialog; dismiss
 * unregisters it. init must run from onCreate before clicks, because onClick reads the views and
 * num3 it sets.
 */
package com.dalvetor.weifenshenduokai.friendCircleFragment;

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
import com.dalvetor.weifenshenduokai.LiveAudio.LiveAudioActivity;
import com.dalvetor.weifenshenduokai.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.alipaySDK.AliPay;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.wxPay.WxPay;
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
 * A dialog that also acts as the click listener for its own close, send and four stepper buttons,
 * dispatching on the clicked view id in onClick.
 */
public class GiftMoneyDialog extends Dialog implements View.OnClickListener {

    private ImageView close;
    private RelativeLayout totalLayout;
    private TextView gift_money, number, unit, gift_money2, number2, unit2;
    private ImageView plus, minus, plus2, minus2;
    private EditText edit;
    private Button send_gift;
    /**
     * Average amount per packet. init sets it from the defaults, 2.00 / 20 = 0.1, and the
     * amount-minus and count steppers recompute it from the displayed texts before checking it.
     */
    private float num3;
    /**
     * Used for registering and unregistering the receiver, for toasts, and for the instanceof
     * checks that choose the send route, so it must be the same object in register and dismiss.
     */
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private IWXAPI iwxapi;
    /**
     * Set only by the topic constructor and null otherwise; it is sent as "topicID" in the topic
     * payload.
     */
    private String mtopicID;
    /**
     * Set only by the three-argument int constructor, otherwise 0; the value 23 selects the
     * company branch in onClick.
     */
    private int type;
    private Activity mActivity;
    /**我的广播**/
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //步骤2：判断是否是我们需要的广播
            switch (intent.getAction()) {//对广播进行过滤
                case "android.wx.pay"://如果捕捉到的是我们关心的广播做以下操作
                    // The topic WeChat path in onClick stores "20" under wx_pay_type, and the
                    // friend path stores "5", so only topic payments get a toast here.
                    if (TextUtils.equals(sp.getString("wx_pay_type", ""), "20")) {//说明是话题中
                        //获取支付状态
                        String payStatus = intent.getStringExtra("status");
                        // Any status string other than the three listed leaves this at -1, so no
                        // toast is shown but the dialog is still dismissed below.
                        int statusCode = -1;//初始化状态
                        switch (payStatus) {//根据String类型的状态转成int
                            case "success":
                                statusCode = 0;
                                break;
                            case "unknown":
                                statusCode = 1;
                                break;
                            case "cancel":
                                statusCode = 2;
                                break;
                        }
                        switch (statusCode) {//根据成功/失败/取消来弹出相应的情况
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
                    // Runs for every WeChat result, whatever wx_pay_type holds; dismiss also
                    // unregisters this receiver.
                    GiftMoneyDialog.this.dismiss();
                    break;
                // Alipay topic outcomes only close the dialog; no toast is shown from here.
                case "android.alipay.topic.hongbao.success":{
                    GiftMoneyDialog.this.dismiss();
                    break;
                }
                case "android.alipay.topic.hongbao.fail":{
                    GiftMoneyDialog.this.dismiss();
                    break;
                }
            }
        }
    };

    private IntentFilter filter;
    /**
     * True only while the receiver is registered. Unregistering a receiver that was never
     * registered throws IllegalArgumentException, so dismiss checks this first; the two-argument
     * constructor never registers and leaves it false.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    /**
     * 打赏话题，不用type
     *
     * @param context
     * @param mActivity
     * @param topicID
     */
    public GiftMoneyDialog(Context context,Activity mActivity, String topicID) {
        // For the topic dialog. The receiver is registered as soon as the dialog is built, before
        // show, and stays registered until dismiss.
        super(context);
        this.context = context;
        this.mtopicID = topicID;
        this.mActivity=mActivity;
        Window dialogWindow = getWindow();
        // A ColorDrawable with value 0 is fully transparent, so only the layout's own background
        // shows; the window is then centered and its attributes are applied again.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        // The API object is created with the app mark as its id; toPlay later registers the appId
        // returned by the server before each request.
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        register(); //注册监听
    }

    /**
     * Unlike the other two constructors this one does not call register, so payment-result
     * broadcasts never dismiss an instance built this way.
     */
    public GiftMoneyDialog(Context context,Activity mActivity) {
        super(context);
        this.context = context;
        this.mActivity=mActivity;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());

    }

    /**
     * Used where the send route depends on a numeric type instead of the hosting activity; 23
     * selects the company red packet.
     */
    public GiftMoneyDialog(Context context,Activity mActivity, int type) {
        super(context);
        this.context = context;
        this.type = type;
        this.mActivity=mActivity;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        register(); //注册监听
    }
    /**防止内存泄漏 dialog页面被摧毁时 把广播反注册**/
    @Override
    public void dismiss() {
        // Clearing the flag after unregistering makes a second dismiss call skip the unregister
        // step.
        if (mReceiverTag) {
            context.unregisterReceiver(myBroadcastReceiver);
            mReceiverTag = false;
        }
        super.dismiss();
    }
    /**
     * The layout has to be set before init, because every findViewById in init searches this
     * content view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gift_money);
        init();
    }
    /**注册支付结果广播**/
    public void register() {
        //步骤1：创建IntentFilter对象，后面使用
         filter = new IntentFilter();
        //步骤2：通过Action添加广播，说通俗点就是只关心Action为这个的广播并接受
        filter.addAction("android.wx.pay");
        filter.addAction("android.alipay.topic.hongbao.success");
        filter.addAction("android.alipay.topic.hongbao.fail");

        // Set before registering so that dismiss knows to unregister this receiver.
        mReceiverTag = true;
        //步骤4：注册广播
        context.registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Binds the views, fills the labels and defaults, computes the initial average and attaches
     * this dialog as the listener for all six buttons.
     */
    public void init() {
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        close = (ImageView) findViewById(R.id.close);
        gift_money = (TextView) findViewById(R.id.gift_money);
        gift_money.setText("总金额");
        gift_money.setTextSize(13);
        gift_money2 = (TextView) findViewById(R.id.gift_money2);
        gift_money2.setText("红包个数");
        gift_money2.setTextSize(13);
        number = (TextView) findViewById(R.id.number);
        // The steppers and the send payloads parse these texts back as numbers, so the defaults
        // must stay numeric: amount 2.00 and count 20.
        number.setText("2.00");
        number2 = (TextView) findViewById(R.id.number2);
        number2.setText("20");
        unit = (TextView) findViewById(R.id.unit);
        unit.setText("元");
        unit2 = (TextView) findViewById(R.id.unit2);
        unit2.setText("个");
        plus = (ImageView) findViewById(R.id.plus);
        plus2 = (ImageView) findViewById(R.id.plus2);
        minus = (ImageView) findViewById(R.id.minus);
        minus2 = (ImageView) findViewById(R.id.minus2);
        edit = (EditText) findViewById(R.id.edit);
        edit.setTextColor(Color.parseColor("#ff000000"));
        send_gift = (Button) findViewById(R.id.send_gift);
        float num1 = Float.parseFloat(number.getText().toString());
        float num2 = Float.parseFloat(number2.getText().toString());
        // Initial per-packet average: 2.00 / 20 = 0.1.
        num3 = num1 / num2;
        close.setOnClickListener(this);
        send_gift.setOnClickListener(this);
        plus.setOnClickListener(this);
        plus2.setOnClickListener(this);
        minus.setOnClickListener(this);
        minus2.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Rounds num3 to four decimals with US symbols, then applies Math.round(num3 * 100) /
        // 10000f. For 0.1 this gives "0.1000", then round(10.0) = 10, then 10 / 10000 = 0.001. The
        // amount-minus and count branches overwrite num3 before they check it.
        DecimalFormat fnum = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
        String dd = fnum.format(num3);
        num3 = Float.parseFloat(dd);
        num3 = Math.round(num3 * 100) / 10000f;
        switch (v.getId()) {
            case R.id.plus://总红包加
                // Raises the total by one whole unit with no upper limit and no average check,
                // since a larger total only raises each share.
                plus("" + number.getText(), number, 1);
                break;
            case R.id.minus://总红包减
                float qianshu = Float.parseFloat(number.getText().toString());
                float renshu = Float.parseFloat(number2.getText().toString());
                // Average after taking one unit off the total. From 2.00 and 20 this is (2 - 1) /
                // 20 = 0.05, which is allowed; from 1.00 and 20 it is 0 / 20 = 0, which is below
                // 0.01 and rejected.
                num3 = (qianshu - 1) / renshu;
                System.out.println("平均的：" + num3);
                // On rejection the method returns early, so num3 keeps the rejected average and
                // the text is unchanged.
                if (num3 < 0.01) {
                    Toast.makeText(context, "平均每个人分不到一分钱了", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Minimum 1, so minus refuses when the whole part of the total is 1 or less.
                minus("" + number.getText(), number, 1, 1);
                break;
            case R.id.plus2://红包个数加
                float qianshu1 = Float.parseFloat(number.getText().toString());
                float renshu1 = Float.parseFloat(number2.getText().toString());
                System.out.println("jia:" + renshu1);
                renshu1 = renshu1 + 1;
                num3 = qianshu1 / renshu1;
                // Average in whole cents after adding one packet, truncated by the int cast. 2.00
                // / 21 = 0.095 gives 9 cents, which is allowed; 1.00 / 101 = 0.0099 gives 0 cents,
                // which is rejected.
                int cents = (int) (num3 * 100);
                System.out.println("平均的：" + num3);
                if (cents < 1) {
                    Toast.makeText(context, "平均每个人分不到一分钱了", Toast.LENGTH_SHORT).show();
                    return;
                }
                plus("" + number2.getText(), number2, 0);
                break;
            case R.id.minus2://红包个数减
                float qianshu2 = Float.parseFloat(number.getText().toString());
                // Average with one packet fewer. Fewer packets only raise each share, so this
                // check rarely fails; the minimum passed to minus is the real limit.
                float renshu2 = Float.parseFloat(number2.getText().toString()) - 1;
                num3 = qianshu2 / renshu2;
                System.out.println("平均的：" + num3);
                if (num3 < 0.01) {
                    Toast.makeText(context, "平均每个人分不到一分钱了", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Minimum 10, so the count steps down from the default 20 only until it reaches
                // 10.
                minus("" + number2.getText(), number2, 10, 0);
                break;
            case R.id.close:
                GiftMoneyDialog.this.dismiss();
                break;
            case R.id.send_gift:
                /**判断是何页面 点的发红包**/
                Log.i("send_gift", "send_gift");
                //是直播页（新版本）
                if (context instanceof NewStreamingBaseActivity || context instanceof LiveAudioActivity) {
                    // payType 1, or no stored value, means Alipay; any other int takes the WeChat
                    // route.
                    if (sp.getInt("payType", 1) == 1) {//支付宝给赏金,type:12普通红包
                        Map<String, String> map = new HashMap<>();
                        // The creator of the live room pays into room_mark; anyone else pays into
                        // on_stage_room_mark.
                        boolean isCreate = sp.getBoolean("isLiveCreateRoom", false);
                        if (isCreate) {
                            map.put("obj_id", sp.getString("room_mark", ""));
                        } else {
                            map.put("obj_id", sp.getString("on_stage_room_mark", ""));
                        }
                        // Count and note are joined by a slash, for example "20/hello"; an empty
                        // note gives "20/".
                        map.put("remark", number2.getText().toString() + "/" + edit.getText().toString());
                        map.put("mobile", sp.getString("mobile", ""));
                        map.put("name", sp.getString("userName", ""));
                        map.put("uid", sp.getString("userId", ""));
                        aliPay(map, "12");
                    } else {//微信支付
                        Map<String, String> map = new HashMap<>();
                        boolean isCreate = sp.getBoolean("isLiveCreateRoom", false);
                        if (isCreate) {
                            map.put("obj_id", sp.getString("room_mark", ""));
                        } else {
                            map.put("obj_id", sp.getString("on_stage_room_mark", ""));
                        }
                        map.put("remark", number2.getText().toString() + "/" + edit.getText().toString());
                        map.put("mobile", sp.getString("mobile", ""));
                        map.put("name", sp.getString("userName", ""));
                        // This map has no uid; newWxPay sends uid as its own request parameter.
                        newWxPay(map, "12");
                    }

                    break;
                }
                //说明是话题详情过来的
                if (context instanceof TopicDetailActivity) {
                    // An empty note is replaced by a fixed greeting before it is sent.
                    String description = "";
                    if (TextUtils.isEmpty(edit.getText().toString())) {//备注为空
                        description = "恭喜发财大吉大利";
                    } else {
                        description = edit.getText().toString();
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("count", number2.getText().toString());
                    map.put("amount", number.getText().toString());
                    map.put("topicID", mtopicID);
                    map.put("desc", description);
                    map.put("uid", sp.getString("userId", ""));
                    if (sp.getInt("payType", 1) == 1) {//支付宝给赏金,type:20话题的红包
                        aliPay(map, "20");
                    } else {
                        // For a topic, WeChat payment parameters go through preferences instead of
                        // newWxPay. The receiver above compares wx_pay_type with "20" to decide
                        // whether to show the result toast.
                        Gson gson = new Gson();
                        editor.putString("wx_price", "" + number.getText());
                        editor.putString("wx_subject", "红包");
                        editor.putString("wx_body", "红包");
                        editor.putString("wx_attach", gson.toJson(map));
                        editor.putString("wx_pay_type", "20");
                        editor.commit();
                        WxPay wxPay = new WxPay(context);
                        wxPay.wxPay();
                    }
                    break;
                }
                //公司
                if (type == 23) {
                    System.out.println("sddsd:" + sp.getString("company_id", ""));
                    if (sp.getInt("payType", 1) == 1) {//支付宝给赏金,type:周边商圈公司的红包
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", sp.getString("userId", ""));
                        map.put("name", sp.getString("userName", ""));
                        map.put("portrait", sp.getString("portrait", ""));
                        map.put("company_id", sp.getString("company_id", ""));
                        map.put("type", "4");
                        map.put("content", edit.getText().toString());
                        map.put("image", "");
                        map.put("picture", "");
                        map.put("material", "");
                        map.put("desc", "");
                        map.put("t_count", "" + number2.getText());
                        map.put("t_amount", "" + number.getText());
                        Gson gson = new Gson();
                        // The same map is also written under ali_pay_info before aliPay, which
                        // stores it again under ali_attach because the type is not "5".
                        editor.putString("ali_pay_info", gson.toJson(map)).commit();
                        aliPay(map, "23");
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("t_count", number2.getText().toString());
                        map.put("t_amount", number.getText().toString());
                        map.put("company_id", sp.getString("company_id", ""));
                        map.put("content", "恭喜发财");
                        map.put("portrait", sp.getString("portrait", ""));
                        map.put("name", sp.getString("name", ""));
                        map.put("uid", sp.getString("userId", ""));
                        newWxPay(map, "23");
                    }
                    break;
                }
                //时间轴
                if (context instanceof HomePageActivity) {
                    HomePageActivity.showLogin();
                }
                if (sp.getInt("payType", 1) == 1) {//支付宝给赏金
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", sp.getString("userId", ""));
                    map.put("name", sp.getString("userName", ""));
                    map.put("portrait", sp.getString("portrait", ""));
                    //好友暗中红包
                    map.put("type", "4");
                    map.put("entry_id", sp.getString("entry_id", ""));
                    // When isCommit is set the packet is tied to the stored task_msg_id; otherwise
                    // msg_id is sent empty.
                    if (sp.getBoolean("isCommit", false)) {//说明是红包
                        String msg_id = sp.getString("task_msg_id", "");//找到的id
                        map.put("msg_id", msg_id);
                    } else {
                        map.put("msg_id", "");
                    }
                    map.put("content", edit.getText().toString());
                    map.put("image", "");
                    map.put("picture", "");
                    map.put("material", "");
                    map.put("desc", "");
                    map.put("t_count", "" + number2.getText());
                    map.put("t_amount", "" + number.getText());
                    // Type "5" makes aliPay store the map under ali_pay_info instead of
                    // ali_attach.
                    aliPay(map, "5");
                } else {
                    wxPay();
                }
                break;
        }
    }

    /**
     * Drops the fractional part before adding one, so "2.50" becomes "3.00" when type is 1, and
     * "20" becomes "21" for any other type.
     */
    public void plus(String num, TextView view, int type) {
        float parsed = Float.parseFloat(num);
        int whole = (int) parsed;
        if (type == 1) {
            view.setText(whole + 1 + ".00");
        } else {
            view.setText("" + (whole + 1));
        }
    }

    /**
     * Compares only the whole part with min. Count "10" with min 10 is refused with a toast;
     * otherwise the value drops by one, formatted as an integer for type 0 or with ".00" for any
     * other type.
     */
    public void minus(String num, TextView view, float min, int type) {
        float parsed = Float.parseFloat(num);
        int whole = (int) parsed;
        if (whole <= min) {
            Toast.makeText(context, "不能再减了", Toast.LENGTH_SHORT).show();
        } else {
            if (type == 0) {
                view.setText("" + (whole - 1));
            } else {
                view.setText((whole - 1) + ".00");
            }
        }
    }

    /**
     * Stages the order in preferences: the map goes under ali_pay_info for type "5" and under
     * ali_attach for every other type, followed by the type, subject, body and the displayed total
     * as the price.
     */
    public void aliPay(Map<String, String> map, String s) {
        Gson gson = new Gson();
        if (TextUtils.equals(s, "5")) {//给好友红包
            editor.putString("ali_pay_info", gson.toJson(map));
        } else {
            editor.putString("ali_attach", gson.toJson(map));
        }
        AliPay alipay = new AliPay(context, totalLayout, mActivity, null);
        editor.putString("ali_pay_type", s);//用来区分底层的alipayaccount方法
        editor.putString("ali_subject", "红包");
        editor.putString("ali_body", "红包");
        editor.putString("ali_price", number.getText().toString());
        // commit writes synchronously, so the ali_pay_type read on the next line returns s.
        editor.commit();
        alipay.get_alipay_account(sp.getString("ali_pay_type", ""));
    }

    //调起给朋友红包微信
    public void wxPay() {
        Log.i("wxPay", "wxPay");

        String url = "https://api.giftpay.example/api/community/wxpay/";
        RequestParams params = new RequestParams();
        System.out.println(" 红包：" + sp.getBoolean("isCommit", false));
        // msg_id is added only when isCommit is set; otherwise the parameter is left out, while
        // the Alipay friend map sends it empty.
        if (sp.getBoolean("isCommit", false)) {//说明是红包
            System.out.println("woshi Red");
            String msg_id = sp.getString("task_msg_id", "");//找到的id
            params.put("msg_id", msg_id);
        }

        params.put("subject", "红包");
        params.put("body", "红包");
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("t_amount", "" + number.getText());
        params.put("t_count", "" + number2.getText());
        // Stores "5" so the receiver shows no toast for this payment and only dismisses the
        // dialog.
        editor.putString("wx_pay_type", "5").commit();//找出给好友的红包
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("image", "");
        params.put("picture", "");
        params.put("material", "");
        params.put("type", "4");
        params.put("content", edit.getText());
        params.put("desc", "");
        params.put("entry_id", sp.getString("entry_id", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                System.out.println("status---------------" + statusCode);
                String json = new String(body);
                JSONObject jsonobject = null;
                try {
                    jsonobject = new JSONObject(json);
                    Log.i("json---", "" + jsonobject.getInt("status"));
                    // Any status other than 200, a missing field or malformed JSON ends in the
                    // same failure toast.
                    if (jsonobject.getInt("status") == 200) {
                        // Here info arrives as a JSON string and is parsed again, while newWxPay
                        // reads it as a nested object.
                        JSONObject jsonObject = new JSONObject(jsonobject.getString("info"));
                        Log.i("jsonObject--", jsonObject.toString());
                        String appid = jsonObject.getString("appid");
                        String partnerid = jsonObject.getString("partnerid");
                        String prepayid = jsonObject.getString("prepayid");
                        String packageno = jsonObject.getString("package");
                        String noncestr = jsonObject.getString("noncestr");
                        String timestamps = jsonObject.getString("timestamp");
                        String sign = jsonObject.getString("sign");
                        wxPay(appid, partnerid, prepayid, noncestr, timestamps, packageno, sign);
                    } else {
                        ToastUtil.showToast(context, "支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "支付失败");
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                ToastUtil.showToast(context, "支付失败");
            }
        });

    }

    /**
     * Copies the server-supplied prepay fields one-to-one into a PayReq and sends it.
     */
    public void wxPay(String appid, String mch_id, String prepayid, String noncestr, String timestamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        req.appId = appid;
        //微信appid
        req.partnerId = mch_id;
        //商户号
        req.prepayId = prepayid;
        //预支付交易会话ID
        req.nonceStr = noncestr;
        //随机字符串
        req.timeStamp = timestamp;
        //时间戳
        req.packageValue = packageValue;
        //扩展字段,这里固定格式
        req.sign = sign;
        req.extData = "app data"; // optional
        toPlay(req);
    }

    /**
     * Registers the appId returned with the order before sending. sendReq only starts the WeChat
     * payment; the outcome comes back later as the "android.wx.pay" broadcast handled above.
     */
    public void toPlay(PayReq req) {
        iwxapi.registerApp(req.appId);
        iwxapi.sendReq(req);
    }

    /**
     * get:获取生成app支付订单参数
     *
     * @param map:红包的参数
     * @param type：区分
     */
    public void newWxPay(Map<String, String> map, String type) {
        // Asks the app server for WeChat prepay parameters. The amount is the displayed total,
        // type tells the server which kind of packet this is, and the map travels as JSON in
        // attach.
        String url = "https://api.giftpay.example/api/get/app_pay_paras/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("money", number.getText() + "");
        params.put("subject", "红包");
        params.put("body", "红包");
        params.put("type", type);
        // Type "12" is the live-room packet, and it clears isPayXYReWard before the order is
        // placed.
        if (type.equals("12")) {//说明是悬赏红包,区分与时间轴直播红包
            editor.putBoolean("isPayXYReWard", false).commit();
        }
        params.put("attach", new Gson().toJson(map));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resulte = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(resulte);
                    System.out.println("json_live" + jsonObject.toString());
                    if (jsonObject.getInt("status") == 200) {
                        // A status of 200 without a well-formed info object throws JSONException,
                        // which leads to the failure toast below.
                        JSONObject info = jsonObject.getJSONObject("info");
                        String appid = info.getString("appid");
                        String mch_id = info.getString("partnerid");
                        String prepayid = info.getString("prepayid");
                        String packageValue = info.getString("package");
                        String noncestr = info.getString("noncestr");
                        String timestamp = info.getString("timestamp");
                        //向app服务器请求订单成功，开始向微信平台发起请求
                        String sign = info.getString("sign");
                        wxPay(appid, mch_id, prepayid, noncestr, timestamp, packageValue, sign);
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
