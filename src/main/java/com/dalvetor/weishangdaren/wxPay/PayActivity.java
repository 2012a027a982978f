/*
 * A payment screen whose pay button fetches payment parameters from a server and hands them to
 * IWXAPI to start the payment flow. onCreate loads the layout, registers a receiver for the
 * "android.wx.pay" broadcast and creates the API object. Clicking pay disables the button, sends a
 * GET with a fixed amount and the stored user id, and re-enables the button in onFinish. A reply
 * with status 200 and an info object becomes a PayReq passed to toPlay, which first checks the API
 * level the installed app supports. The payment result arrives later through the broadcast, whose
 * status string selects the toast, and the receiver is unregistered in onDestroy.
 */
package com.dalvetor.weishangdaren.wxPay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; unregisterReceiver throws for a receiver that
		// was never registered, so this depends on onCreate having reached that call.
		this.unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // String.valueOf turns a missing extra into the text "null", so the equals chain never
	        // sees null and such an intent falls through to the last branch.
	        String status = String.valueOf(intent.getStringExtra("status"));
	        if (status.equals("success")) {
	            ToastUtil.showToast(context, "success");
	        } else if (status.equals("cancel")) {
	        	ToastUtil.showToast(context, "cancel");
	        	// 取消支付
	        } else if (status.equals("denied")) {
	            ToastUtil.showToast(context, "denied");
	            // 支付失败
	        } else {
	        	ToastUtil.showToast(context, "不知原因");
	            // 不知原因
	        }
	    };
	};
	private Button payButton;
	private Log logger;
	private Context context;
	private String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// The default preferences supply the "userId" sent with each request.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		context =this;
		// Senders must broadcast with this exact action for the receiver to get payment results.
		IntentFilter intentFilter = new IntentFilter("android.wx.pay");
	    this.registerReceiver(myBroadcastReceiver, intentFilter);
		// The app's mark serves as the API app id here and is also sent as the "mark" request
		// parameter.
		api = WXAPIFactory.createWXAPI(this, MyApplication.getInstance().getMark());
		payButton = (Button) this.findViewById(R.id.pay);
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String url = "https://api.payserver.example/api/get/app_pay_paras/";
				// The button stays disabled until onFinish, which runs after both success and
				// failure, so each click has at most one request in flight.
				payButton.setEnabled(false);
				RequestParams params = new RequestParams();
				// The amount and body are fixed values, not read from any input.
				params.put("money", "0.01");
				params.put("body", "test");
				params.put("mark", MyApplication.getInstance().getMark());
				// Sends an empty string when no user id is stored.
				params.put("uid", sp.getString("userId", ""));
				
				HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
					
					
					
					@Override
					public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
						System.out.println("statusCode-----------------------"+statusCode);
				        String resultString = new String(responseBody);
				        try {
				        	JSONObject object = new JSONObject(resultString);
							logger.i("object---", object.toString());
				        	// getInt throws JSONException when status is missing or not numeric,
				        	// and control then goes to the catch below.
				        	if( object.getInt("status")==200){
				        		// The info field holds JSON as a string, so it is parsed a second
				        		// time.
				        		JSONObject info = new JSONObject(object.getString("info"));
				        		if(info!=null){
				        			logger.i("info---", info.toString());
				        			PayReq req = new PayReq();
				        			// getString throws on any missing key, so an incomplete info
				        			// object ends in the exception toast and no partly filled
				        			// request is ever sent.
				        			req.appId = info.getString("appid");
									req.partnerId = info.getString("partnerid");
				        			req.prepayId = info.getString("prepayid");
				        			req.nonceStr = info.getString("noncestr");
				        			
				        			req.timeStamp = info.getString("timestamp");
				        			req.packageValue = info.getString("package");
				        			req.sign = info.getString("sign");
				        			req.extData = "app data";
				        			logger.i("appid---", info.getString("appid"));
				        			logger.i("req---",req.appId);
				        			logger.i("req---",req.partnerId);
				        			logger.i("req---",req.prepayId);
				        			logger.i("req---",req.nonceStr);
				        			logger.i("req---",req.packageValue);
				        			logger.i("req---",req.timeStamp);
				        			logger.i("req---",req.extData );
				        			 toPlay(req);
				        		}else{
				        			Log.d("PAY_GET", "返回错误"+info.getString("retmsg"));
				        			Toast.makeText(context, "返回错误:返回无数据", Toast.LENGTH_SHORT).show();
				        		}
				        	}else{
				        		Log.d("PAY_GET", "服务器请求错误");
				        		Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
				        	}
				        } catch (JSONException e) {
				        	e.printStackTrace();
				        	Toast.makeText(context, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
				        }
				        
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable error) {
						error.printStackTrace();
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						payButton.setEnabled(true);
					}
				});
				
			}
		});
		
	}
	
	public void toPlay(PayReq req){
		// The request is sent only when the installed app reports a supported API level at or
		// above this threshold; otherwise only a toast appears.
		if(api.getWXAppSupportAPI()>=570425345){
			// Registers with the app id from the server reply, which can differ from the mark the
			// api was created with.
			api.registerApp(req.appId);
			api.sendReq(req);
		}else{
			Toast.makeText(context, "您的微信版本不支持微信支付", Toast.LENGTH_SHORT).show();
		}
	}

}
