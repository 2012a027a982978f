/*
 * Starts a payment for any caller that holds a Context. It posts order parameters to the
 * payment-parameter endpoint, turns a successful reply into a PayReq and sends that request
 * through IWXAPI. The no-argument wxPay reads its parameters from default SharedPreferences, so
 * those keys must be written before the call, while the overload posts parameters the caller
 * builds. Both parse the same reply layout, where status 200 with an info JSON string yields the
 * request and other statuses or parse errors show toasts on the held context. Unlike PayActivity,
 * toPlay does not check the installed app's version.
 */
package com.dalvetor.weishangdaren.wxPay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WxPay {

	private Context context;
	private IWXAPI iwxapi;
	private SharedPreferences sp;

	/**
	 * The context is held for the life of this object and used for toasts when the asynchronous
	 * reply arrives.
	 */
	public WxPay(Context context) {
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance()
				.getMark());
	}

	public void wxPay() {

		String url = "https://api.payserver.example/api/get/app_pay_paras/";
		RequestParams params = new RequestParams();
		// Each stored value defaults to an empty string, so unset keys are still posted, only
		// empty.
		params.put("money", this.sp.getString("wx_price", ""));
		params.put("subject", this.sp.getString("wx_subject", ""));
		params.put("body", this.sp.getString("wx_body", ""));
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("uid", sp.getString("userId", ""));
		params.put("attach", sp.getString("wx_attach",""));
		params.put("type", sp.getString("wx_pay_type", ""));
		Log.i("params--", params.toString());

		// Uses POST for the same URL that PayActivity calls with GET.
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {
				System.out.println("statusCode-----------------------"
						+ statusCode);
				String resultString = new String(responseBody);
				try {
					JSONObject object = new JSONObject(resultString);
					Log.i("status----", object.toString());
					// getInt throws JSONException when status is missing or not numeric, which
					// leads to the exception toast below.
					if (object.getInt("status") == 200) {
						// The info field holds JSON as a string, so it is parsed again into its
						// own object.
						JSONObject info = new JSONObject(object
								.getString("info"));
						if (info != null) {

							PayReq req = new PayReq();
							req.appId = info.getString("appid");
							req.partnerId = info.getString("partnerid");
							req.prepayId = info.getString("prepayid");
							req.nonceStr = info.getString("noncestr");

							req.timeStamp = info.getString("timestamp");
							req.packageValue = info.getString("package");
							req.sign = info.getString("sign");
							req.extData = "app data";

							toPlay(req);
						} else {
							Log.d("PAY_GET", "返回错误" + info.getString("retmsg"));
							Toast.makeText(context, "返回错误:返回无数据",
									Toast.LENGTH_SHORT).show();
						}
					} else if (object.getInt("status") == 606) {
						Toast.makeText(context, object.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}else{
						Log.d("PAY_GET", "服务器请求错误");
						Toast.makeText(context, "服务器请求错误",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "异常：" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();
				Toast.makeText(context, "服务器请求错误",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * The caller supplies every field, because unlike the no-argument version this adds no mark,
	 * uid or other stored values.
	 */
	public void wxPay(RequestParams params) {

		String url = "https://api.payserver.example/api/get/app_pay_paras/";
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {
				System.out.println("statusCode-----------------------"
						+ statusCode);
				String resultString = new String(responseBody);
				try {
					JSONObject object = new JSONObject(resultString);
					Log.i("status----", "" + object.getInt("status"));
					if (object.getInt("status") == 200) {
						JSONObject info = new JSONObject(object
								.getString("info"));
						if (info != null) {

							PayReq req = new PayReq();
							req.appId = info.getString("appid");
							req.partnerId = info.getString("partnerid");
							req.prepayId = info.getString("prepayid");
							req.nonceStr = info.getString("noncestr");

							req.timeStamp = info.getString("timestamp");
							req.packageValue = info.getString("package");
							req.sign = info.getString("sign");
							req.extData = "app data";

							toPlay(req);
						} else {
							Log.d("PAY_GET", "返回错误" + info.getString("retmsg"));
							Toast.makeText(context, "返回错误:返回无数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Log.d("PAY_GET", "服务器请求错误");
						Toast.makeText(context, "服务器请求错误",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "异常：" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();
				Toast.makeText(context, "服务器请求错误",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Registers with the app id taken from the reply, then sends the request without checking
	 * which API level the installed app supports.
	 */
	public void toPlay(PayReq req) {
		iwxapi.registerApp(req.appId);
		iwxapi.sendReq(req);
	}

}
