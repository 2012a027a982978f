/*
 * Shows a red-packet dialog where the user sets a total amount in yuan and a packet count, then
 * pays by Alipay or WeChat Pay depending on the stored "payType" preference. The calling context
 * decides what the payment carries: live video or audio rooms use code "12", a topic detail page
 * uses "20", a dialog built with type 23 uses "23", and anything else uses "5". State is passed to
 * the payment helpers through the default SharedPreferences, which are written and committed
 * before each helper is started. The type and topic constructors register a receiver for
 * payment-result broadcasts, and dismiss unregisters it. init runs from onCreate, so the dialog
 * must be created (shown) before any click handler touches its views.
 */
package com.dalvetor.weishangdaren.friendCircleFragment;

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
import com.dalvetor.weishangdaren.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangdaren.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.alipaySDK.AliPay;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.wxPay.WxPay;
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

//红包
public class GiftMoneyDialog extends Dialog implements View.OnClickListener {
	/**
	 * Used both for registering the receiver and for toasts, so it must stay valid for as long as
	 * the receiver is registered.
	 */
	private Context context;
	private String mtopicID;
	private Activity mActivity;
	private RelativeLayout totalLayout;
	private ImageView close,plus,plus2,minus,minus2;
	private Button send_gift;
	private TextView gift_money,gift_money2,number,number2,unit,unit2;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	/**
	 * Only the value 23 is checked; it selects the company-reward branch in onClick, and the
	 * default 0 falls through to the generic branch.
	 */
	private int type;
	private IWXAPI iwxapi;
	private EditText edit;
	/**
	 * Average per packet, recomputed from the two counters by the plus and minus handlers before
	 * they decide whether to change a value.
	 */
	private float num3;
	private IntentFilter filter;
	/**
	 * True only between register and the first dismiss, so the receiver is unregistered at most
	 * once; unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean mReceiverTag = false;
	@Override
	public void dismiss() {
		// dismiss can be reached several times (close button, each broadcast), and the flag keeps
		// the later calls from unregistering again.
		if (mReceiverTag) {
			context.unregisterReceiver(myBroadcastReceiver);
			mReceiverTag = false;
		}
		super.dismiss();
	}

	/**
	 * Does not call register, so a dialog built this way never reacts to payment broadcasts;
	 * mtopicID stays null and type stays 0.
	 */
	public GiftMoneyDialog(Context context,Activity mActivity) {
		super(context);
		this.context=context;
		this.mActivity=mActivity;
		Window dialogWindow=getWindow();
		// The transparent window background lets the layout's own shape show, and the window is
		// centred on screen.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		// Passes the application's mark as the WeChat app id; toPlay later registers the id that
		// comes back from the server.
		iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
	}
	public GiftMoneyDialog(Context context,Activity mActivity,int type) {
		super(context);
		this.context=context;
		this.type=type;
		this.mActivity=mActivity;
		Window dialogWindow=getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
		// Registers in the constructor rather than onCreate, so the receiver is live even before
		// the dialog is shown.
		register();
	}
	public GiftMoneyDialog(Context context,Activity mActivity,String topicID) {
		super(context);
		this.context=context;
		this.mtopicID=topicID;
		this.mActivity=mActivity;
		Window dialogWindow=getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
		register();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gift_money);
		init();

	}
	private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the three actions here ends by dismissing the dialog, which also unregisters
			// this receiver.
			switch(intent.getAction())
			{
				case "android.wx.pay":
					// A result toast appears only when the last WeChat payment was a topic red
					// packet ("20"); payments marked "5" or left unmarked dismiss silently.
					if (TextUtils.equals(sp.getString("wx_pay_type", ""), "20")) {

						String status = intent.getStringExtra("status");
						switch (status)
						{
							case "success":
								ToastUtil.showToast(context,"支付成功");
								break;
							case "cancel":
								ToastUtil.showToast(context,"取消成功");
								break;
							case "unknown":
								ToastUtil.showToast(context, "不明原因出错");
								break;
							default:
								break;
						}
					}
					dismiss();
					break;
				case "android.alipay.topic.hongbao.success":
					dismiss();
					break;
				case "android.alipay.topic.hongbao.fail":
					dismiss();
					break;
			}
		}
	};
	/**
	 * Binds views and sets defaults of 2.00 yuan across 20 packets; it must run before onClick,
	 * which reads these views.
	 */
	public void init(){
		totalLayout= (RelativeLayout) findViewById(R.id.total_layout);
		close= (ImageView) findViewById(R.id.close);
		gift_money= (TextView) findViewById(R.id.gift_money);
		gift_money.setText("总金额");
		gift_money.setTextSize(13);
		gift_money2= (TextView) findViewById(R.id.gift_money2);
		gift_money2.setText("红包个数");
		gift_money2.setTextSize(13);
		number= (TextView) findViewById(R.id.number);
		number.setText("2.00");
		number2= (TextView) findViewById(R.id.number2);
		number2.setText("20");
		unit= (TextView) findViewById(R.id.unit);
		unit.setText("元");
		unit2= (TextView) findViewById(R.id.unit2);
		unit2.setText("个");
		plus= (ImageView) findViewById(R.id.plus);
		plus2= (ImageView) findViewById(R.id.plus2);
		minus= (ImageView) findViewById(R.id.minus);
		minus2= (ImageView) findViewById(R.id.minus2);
		edit= (EditText) findViewById(R.id.edit);
		edit.setTextColor(Color.parseColor("#ff000000"));
		send_gift= (Button) findViewById(R.id.send_gift);
		float num1=Float.parseFloat(number.getText().toString());
		float num2=Float.parseFloat(number2.getText().toString());
		// With the defaults this gives 2.00 / 20 = 0.1 yuan per packet.
		num3=num1/num2;
		close.setOnClickListener(this);
		send_gift.setOnClickListener(this);
		plus.setOnClickListener(this);
		plus2.setOnClickListener(this);
		minus.setOnClickListener(this);
		minus2.setOnClickListener(this);
	}
	public  void register(){
		// The filter holds the same three actions that onReceive switches on.
		filter=new IntentFilter();
		filter.addAction("android.wx.pay");
		filter.addAction("android.alipay.topic.hongbao.success");
		filter.addAction("android.alipay.topic.hongbao.fail");
		mReceiverTag = true;
		context.registerReceiver(myBroadcastReceiver, filter);
	}
	@Override
	public void onClick(View v) {

		//对平均金额做舍入处理
		DecimalFormat fnum = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		// US symbols force a dot as the decimal separator, so Float.parseFloat can read the text
		// back on devices whose locale uses a comma.
		String dd=fnum.format(num3);
		num3=Float.parseFloat(dd);
		num3=(float) (Math.round(num3*100))/10000;

		switch (v.getId())
		{
			case R.id.close:
				dismiss();
				break;
			case R.id.send_gift :
			{
				Log.i("send_gift", "send_gift");
				// Live video or audio room: obj_id is the room this user created when
				// isLiveCreateRoom is set, otherwise the room they are on stage in; remark joins
				// the packet count and the message with a slash.
				if(context instanceof NewStreamingBaseActivity ||context instanceof LiveAudioActivity){

					//送礼物、支付宝支付
					if(sp.getInt("payType", 1) == 1 ) {
						Map<String, String> map = new HashMap<String, String>();

						boolean isLiveCreateRoom = sp.getBoolean("isLiveCreateRoom", false);
						if(isLiveCreateRoom){
							map.put("obj_id",sp.getString("room_mark", ""));
						}else{						map.put("obj_id", sp.getString("on_stage_room_mark", ""));
						}
						map.put("remark", number2.getText().toString()+"/"+edit.getText().toString());
						map.put("mobile", sp.getString("mobile", ""));
						map.put("name", sp.getString("userName", ""));
						map.put("uid", sp.getString("userId", ""));

						aliPay(map, "12");
					}else{
						// The WeChat map leaves out uid because newWxPay sends uid as a separate
						// request parameter.
						Map<String, String> map = new HashMap<String, String>();

						boolean isLiveCreateRoom = sp.getBoolean("isLiveCreateRoom", false);
						if(isLiveCreateRoom){
							map.put("obj_id",sp.getString("room_mark", ""));
						}else{						map.put("obj_id", sp.getString("on_stage_room_mark", ""));
						}
						map.put("remark", number2.getText().toString()+"/"+edit.getText().toString());
						map.put("mobile", sp.getString("mobile", ""));
						map.put("name", sp.getString("userName", ""));
						newWxPay(map,"12");
					}

				}else if(context instanceof TopicDetailActivity){
					String s = edit.getText().toString();
					if (TextUtils.isEmpty(s)) {
						s = "恭喜发财大吉大利";

					}
					Map<String,String> map=new HashMap<>();
					map.put("count", number2.getText().toString());
					map.put("amount",number.getText().toString());
					map.put("topicID",mtopicID);
					map.put("desc", s);
					map.put("uid",sp.getString("userId",""));
					if(sp.getInt("payType", 1) == 1 ) {
						aliPay(map,"20");
					}else {
						// WeChat details are committed under the wx_ keys, and wx_pay_type "20" is
						// what lets the receiver show a result toast, so it must be written before
						// WxPay starts.
						Gson gson=new Gson();
						editor.putString("wx_price",""+number.getText());
						editor.putString("wx_subject","红包");
						editor.putString("wx_body","红包");
						editor.putString("wx_attach",gson.toJson(map));
						editor.putString("wx_pay_type","20");
						editor.commit();
						WxPay wxPay = new WxPay(context);
						wxPay.wxPay();
					}
				}else if(type==23){
					System.out.println("sddsd:"+sp.getString("company_id",""));
					if(sp.getInt("payType", 1)==1)
					{
						//奖励
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("uid", sp.getString("userId", ""));
						dataMap.put("name", sp.getString("userName", ""));
						dataMap.put("portrait", sp.getString("portrait", ""));
						dataMap.put("company_id", sp.getString("company_id", ""));
						dataMap.put("type", "4");
						dataMap.put("content", edit.getText().toString());
						dataMap.put("image", "");
						dataMap.put("picture", "");
						dataMap.put("material", "");
						dataMap.put("desc", "");
						dataMap.put("t_count", ""+number2.getText());
						dataMap.put("t_amount", ""+number.getText());
						Gson gson=new Gson();
						editor.putString("ali_pay_info",gson.toJson(dataMap)).commit();
						aliPay(dataMap,"23");// post 到数后台

					}else{//微信支付
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("t_count", number2.getText().toString());
						dataMap.put("t_amount",number.getText().toString());
						dataMap.put("company_id", sp.getString("company_id", ""));
						dataMap.put("content","恭喜发财");
						dataMap.put("portrait",sp.getString("portrait",""));
						dataMap.put("name",sp.getString("name",""));
						dataMap.put("uid", sp.getString("userId", ""));
						newWxPay(dataMap, "23");
					}
				}else {
					
					// showLogin is called but the payment still goes ahead below.
					if (context instanceof HomePageActivity) {
						HomePageActivity.showLogin();

					}

					if (sp.getInt("payType", 1) == 1) {
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("uid", sp.getString("userId", ""));
						dataMap.put("name", sp.getString("userName", ""));
						dataMap.put("portrait", sp.getString("portrait", ""));
						dataMap.put("type", "4");
						dataMap.put("entry_id", sp.getString("entry_id", ""));
						boolean isCommit = sp.getBoolean("isCommit", false);

						// The task message id is attached only when isCommit is set; otherwise
						// msg_id is sent as an empty string.
						if (isCommit) {
							String msg_id = sp.getString("task_msg_id", "");
							dataMap.put("msg_id", msg_id);
						} else {
							dataMap.put("msg_id", "");
						}
						dataMap.put("content", edit.getText().toString());
						dataMap.put("image", "");
						dataMap.put("picture", "");
						dataMap.put("material", "");
						dataMap.put("desc", "");
						dataMap.put("t_count", "" + number2.getText());
						dataMap.put("t_amount", "" + number.getText());

						// Code "5" makes aliPay store this map under ali_pay_info instead of
						// ali_attach.
						aliPay(dataMap, "5");// post 到数后台
					} else {
						// The generic WeChat path builds its own request from the preferences
						// rather than from a map.
						wxPay();

					}
				}
				break;
			}
			case R.id.plus: {
				// Adds one whole yuan, for example 2.00 to 3.00; raising the total can only raise
				// the average, so nothing is checked.
				plus("" + number.getText(), number, 1);
				break;
			}
			case R.id.minus: {
				float qianshu=Float.parseFloat(number.getText().toString());//总金额
				float renshu=Float.parseFloat(number2.getText().toString());//红包个数
				// Checks the average after taking off one yuan: from 2.00 over 20, (2 - 1) / 20 =
				// 0.05, so the step is allowed.
				num3=(qianshu-1)/renshu;
				System.out.println("平均的："+num3);
				if(num3>=0.01) {
					// A minimum of 1 stops the total at 1.00.
					minus("" + number.getText(), number, 1, 1);
				}else {

					Toast.makeText(context,"平均每个人分不到一分钱了",Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.minus2:{
				float qianshu=Float.parseFloat(number.getText().toString());//总金额
				float renshu=Float.parseFloat(number2.getText().toString());//红包个数
				// Checks the average with one packet fewer; from 2.00 over 20 it is 2 / 19 ≈
				// 0.105.
				renshu=renshu-1;
				num3=qianshu/renshu;
				System.out.println("平均的："+num3);
				if(num3>=0.01) {
					// A minimum of 10 stops the count at 10, so the divisor above is never zero.
					minus("" + number2.getText(), number2, 10, 0);
				}else {
					Toast.makeText(context,"平均每个人分不到一分钱了",Toast.LENGTH_SHORT).show();
				}
				break;
			}

			case R.id.plus2:{
				float	qianshu=Float.parseFloat(number.getText().toString());//总金额
				float renshu=Float.parseFloat(number2.getText().toString());//红包个数
				System.out.println("jia:"+renshu);
				renshu=renshu+1;//红包个数
				// The average is cut down to whole cents: 2.00 over 200 gives 1 cent, but over 201
				// it gives 0, so 200 is the most packets 2.00 yuan allows.
				num3=qianshu/renshu;//平均每个费用
				int a= (int) (num3*100);

				System.out.println("平均的："+num3);
				if(a<1){
					Toast.makeText(context,"平均每个人分不到一分钱了",Toast.LENGTH_SHORT).show();
				}else {
					plus("" + number2.getText(), number2, 0);
				}
				break;
			}
		}
	}
	/**
	 * The integer part of the value is incremented, so a fraction is dropped, e.g. "2.50" becomes
	 * "3.00"; type 1 writes yuan with ".00" and any other type writes a bare integer.
	 */
	public void plus(String num,TextView view,int type){
		float n=Float.parseFloat(num);//转换为float型
		int s= (int) n;//转换为int，方便处理
		
		if(type==1){
			view.setText((s+1)+".00");
		}else{
			view.setText(""+(s+1));
		}
	}
	/**
	 * The limit is compared with the truncated value, so a value at or below min is left
	 * unchanged; type 0 writes a bare integer and any other type writes ".00".
	 */
	public void minus(String num,TextView view,float min,int type){
		float n=Float.parseFloat(num);//转换为float型
		int s= (int) n;//转换为int，方便处理
		if(s<=min) {//判断是否已到下限，到了提示
			Toast.makeText(context,"不能再减了",Toast.LENGTH_SHORT).show();
		}else {
			if(type==0){
				view.setText(""+(s-1));
			}else{
				view.setText((s-1)+".00");
			}
		}
	}
	//支付宝支付
	public void aliPay(Map<String, String> map, String type){
		Gson gson=new Gson();
		// Code "5" stores the map as ali_pay_info; every other code stores it as ali_attach.
		if(TextUtils.equals(type, "5")){

			editor.putString("ali_pay_info",gson.toJson(map));

		}else{

			editor.putString("ali_attach",gson.toJson(map));
		}

		AliPay alipay = new AliPay(context,totalLayout ,mActivity,null);
		editor.putString("ali_pay_type",type);
		editor.putString("ali_subject","红包");
		editor.putString("ali_body", "红包");
		editor.putString("ali_price", number.getText().toString());
		// commit runs before get_alipay_account, so the keys are on disk when it is called; the
		// type passed is the one just stored.
		editor.commit();
		alipay.get_alipay_account(sp.getString("ali_pay_type", ""));
	}

	//微信支付
	public void wxPay() {
		Log.i("wxPay","wxPay");
		// Generic WeChat payment: the server builds the order from these parameters and returns
		// the signing fields.
		String url="https://api.app-host.example/api/community/wxpay/";
		RequestParams params=new RequestParams();
		System.out.println(" 红包："+sp.getBoolean("isCommit",false));
		// msg_id is included only when isCommit is set, the same rule the Alipay path uses.
		if(sp.getBoolean("isCommit",false))
		{
			System.out.println("woshi Red");
			String msg_id=sp.getString("task_msg_id", "");
			params.put("msg_id",msg_id);
		}
		params.put("subject","红包");
		params.put("body","红包");
		params.put("mark",MyApplication.getInstance().getMark());
		params.put("t_amount",""+number.getText());
		params.put("t_count",""+number2.getText());
		// "5" keeps the receiver from showing a toast, because it only does so for "20".
		editor.putString("wx_pay_type","5");
		editor.commit();
		params.put("uid",sp.getString("userId",""));
		params.put("name",sp.getString("userName",""));
		params.put("portrait",sp.getString("portrait",""));
		params.put("image","");
		params.put("picture", "");
		params.put("material", "");
		params.put("type","4");
		params.put("content",edit.getText());
		params.put("desc","");
		params.put("entry_id",sp.getString("entry_id",""));
		// name and portrait are put a second time with the same values, which replaces the earlier
		// entries.
		params.put("name",sp.getString("userName",""));
		params.put("portrait",sp.getString("portrait",""));
		HttpUtil.post(url,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				System.out.println("status---------------"+statusCode);
				String s=new String(responseBody);
				JSONObject jsonObject= null;
				try {
					jsonObject = new JSONObject(s);
					Log.i("json---",""+jsonObject.getInt("status"));
					if( jsonObject.getInt("status")==200){

						// Here the "info" field is parsed from a string, whereas newWxPay reads it
						// as a nested object.
						JSONObject jsonObject_2=new JSONObject(jsonObject.getString("info"));

						Log.i("jsonObject--",jsonObject_2.toString());
						String appid=jsonObject_2.getString("appid");
						String partnerid=jsonObject_2.getString("partnerid");
						String prepayid=jsonObject_2.getString("prepayid");
						String _package=jsonObject_2.getString("package");
						String noncestr=jsonObject_2.getString("noncestr");
						String timestamp=jsonObject_2.getString("timestamp");
						String sign=jsonObject_2.getString("sign");
						wxPay(appid,partnerid,prepayid,noncestr,timestamp,_package,sign);
					} else {
						// A non-200 status and a parse error both give the same failure toast.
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
	 * Copies the server's signing fields unchanged into a WeChat PayReq; only extData is fixed
	 * here.
	 */
	public void wxPay(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign){

		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.packageValue = packageValue;
		req.sign = sign;
		req.extData = "app data"; // optional
		toPlay(req);
	}

	public void toPlay(PayReq req){
		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		//sendReq获取prepayid后发送请求
		iwxapi.registerApp(req.appId);
		// The app id is registered with WeChat before sendReq so the request can be sent under
		// that id.
		iwxapi.sendReq(req);

	}

	public void newWxPay(Map<String,String> map,String type){
		// Shared endpoint used by codes "12" and "23": the amount is the total shown, and the
		// caller's map travels as a JSON attach string.
		String url="https://api.app-host.example/api/get/app_pay_paras/";
		RequestParams params=new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("uid", sp.getString("userId", ""));
		params.put("money",""+number.getText());
		params.put("subject","红包");
		params.put("body","红包");
		params.put("type",type);
		if(type.equals("12"))
		{
			// For live-room packets (code "12") the reward flag is cleared and committed before
			// the request is sent.
			editor.putBoolean("isPayXYReWard",false);
			editor.commit();
		}
		params.put("attach",new Gson().toJson(map));
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String s = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(s);
					System.out.println("json_live"+jsonObject.toString());
					if(jsonObject.getInt("status")==200){
						// "info" must be a JSON object here; a string value makes getJSONObject
						// throw, which ends in the failure toast.
						JSONObject jsonObject_2=jsonObject.getJSONObject("info");
						String appid=jsonObject_2.getString("appid");
						String partnerid=jsonObject_2.getString("partnerid");
						String prepayid=jsonObject_2.getString("prepayid");
						String _package=jsonObject_2.getString("package");
						String noncestr=jsonObject_2.getString("noncestr");
						String timestamp=jsonObject_2.getString("timestamp");
						String sign=jsonObject_2.getString("sign");
						wxPay(appid,partnerid,prepayid,noncestr,timestamp,_package,sign);
					} else {
						ToastUtil.showToast(context, "支付失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "支付失败");
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				ToastUtil.showToast(context, "支付失败");
			}

		});
	}




}
