/*
 * Runs an Alipay SDK payment and routes its result to app screens. pays passes a prebuilt order
 * string from preferences straight to the SDK. get_alipay_account instead posts an order
 * description to the server, receives the signed order back and calls pay, which appends the sign
 * and the sign type. Both run PayTask.pay on a new thread and send the raw result to the handler
 * as an SDK_PAY_FLAG message. The handler reacts according to the ali_pay_type preference with
 * toasts, broadcasts, finishing the activity, logging out, or loading a URL or JavaScript in the
 * WebView. Order fields, prices and result URLs are read from the default SharedPreferences, which
 * must hold them before a payment starts.
 */
package com.dalvetor.weifenshenduokai.alipaySDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.weifenshenduokai.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weifenshenduokai.activitys.TextActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weifenshenduokai.util.Common;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPay {
	/**
	 * Message code that marks a payment result; the handler ignores every other code.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private String PARTNER;
	private String SELLER;
	private String RSA_PRIVATE;
	private String NOTIFY;
	/**
	 * Base address of the server; API paths are appended to it.
	 */
	private String api = "https://api.example";
	private Context context;
	private Activity mActivity;
	private View view;
	private WebView webView;
	/**
	 * payInfo is the string handed to PayTask. info and sign are filled from the server response
	 * in get_alipay_account. trade_no holds the last generated order number.
	 */
	private String payInfo, info, sign, trade_no, extraInfo;
	private static String TAG = "AliPay";
	private ACache mCache;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * The WebView is kept for the result handler, which loads pages into it for type 17 and for
	 * unmatched types, so it must be non-null in those cases.
	 */
	public AliPay(Context context, View alipay_view, Activity mActivity,
			WebView webView) {
		this.context = context;
		this.view = alipay_view;
		this.mActivity = mActivity;
		this.webView = webView;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
	}

	/**
	 * Starts the prebuilt-order flow, which skips the server round trip made by
	 * get_alipay_account.
	 */
	public void callPay() {
		pays(view);
	}

	/**
	 * Created at construction, so it is bound to that thread's Looper. The toasts, broadcasts and
	 * WebView calls below therefore run there, not on the payment thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				mCache = ACache.get(context);
				// PayResult parses the raw string returned by PayTask; only its status code is
				// used below.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {

					// Types 1 and 2 call Common.exit with this context and activity, then toast
					// that payment succeeded and the user must log in again.
					if (sp.getString("ali_pay_type", "").equals("1")
							|| sp.getString("ali_pay_type", "").equals("2")) {

						Common.exit(context, mActivity);
						Toast.makeText(context, "支付成功,请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (sp.getString("ali_pay_type", "").equals("5")) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
								.show();
						// commit writes red_send synchronously, so it is stored before the
						// broadcast goes out.
						editor.putInt("red_send", 1);
						editor.commit();
						Intent intent = new Intent();
						intent.setAction("android.fc.back");
						context.sendBroadcast(intent);
					} else if (sp.getString("ali_pay_type", "").equals("6")) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
						.show();
						// The activity is finished first; the entry_id preference then travels in
						// the broadcast as entryIdShow.
						mActivity.finish();
						Intent intent = new Intent();
						intent.putExtra("entryIdShow", sp.getString("entry_id", ""));
						intent.setAction("android.fc.update.now");
						context.sendBroadcast(intent);
					}else if (sp.getString("ali_pay_type", "").equals("10")) {
						// Types 10 and 12 clear isFromReWard while type 18 sets it; all three send
						// the same android.live.success broadcast.
						editor.putBoolean("isFromReWard", false);
						editor.commit();
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
						.show();
						Intent intent = new Intent();
						intent.setAction("android.live.success");
						context.sendBroadcast(intent);

					} else if (sp.getString("ali_pay_type", "").equals("12")) {
						editor.putBoolean("isFromReWard", false);
						editor.commit();
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
						.show();
						Intent intent = new Intent();
						intent.setAction("android.live.success");
						context.sendBroadcast(intent);

					} else if (sp.getString("ali_pay_type", "").equals("18")) {
						editor.putBoolean("isFromReWard", true);
						editor.commit();
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
						.show();
						Intent intent = new Intent();
						intent.setAction("android.live.success");
						context.sendBroadcast(intent);

					} else if (sp.getString("ali_pay_type", "").equals("19")) {
						ToastUtil.showToast(context, "支付成功");
						Intent intent = new Intent();
						intent.setAction("android.alipay.topic.success");
						context.sendBroadcast(intent);

					} else if (sp.getString("ali_pay_type", "").equals("20")) {
						ToastUtil.showToast(context, "支付成功");
						Intent intent = new Intent();
						intent.setAction("android.alipay.topic.hongbao.success");
						context.sendBroadcast(intent);

					} else if (sp.getString("ali_pay_type", "").equals("17")) {
						ToastUtil.showToast(context, "支付成功");
						// The success URL is built from preferences. With Market_success S,
						// Market_order A1 and userId u7, it loads S?orderNo=A1&exCustId=u7.
						webView.loadUrl(sp.getString("Market_success", "")
								+"?orderNo="
								+sp.getString("Market_order", "")
								+"&exCustId="
								+sp.getString("userId", ""));

					} else if (sp.getString("ali_pay_type", "").equals("21")) {
						// Type 21 only broadcasts; no toast is shown.
						Intent intent = new Intent();
						intent.setAction("android.alipay.super.add.fans.success");
						context.sendBroadcast(intent);

					}else if (sp.getString("ali_pay_type", "").equals("23")) {
						ToastUtil.showToast(context,"支付成功");
						Intent intent = new Intent();
						intent.setAction("android.yunjob.red.success");
						context.sendBroadcast(intent);

					}else {
						// An unmatched or unset type calls the page's paySuccess JavaScript
						// function with 200.
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
								.show();
						webView.loadUrl("javascript:paySuccess(" + 200 + ")");
					}

				} else {
					// Status 8000 only shows a pending toast. The type is not consulted and no
					// broadcast or page call is made.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// For these types, failure hides the calling screen's loading state,
						// chosen by the context's runtime class. From a streaming activity it
						// sends android.live.success instead. Any other context gets only the
						// toast.
						if (sp.getString("ali_pay_type",
								"").equals("5")||sp.getString("ali_pay_type",
								"").equals("6")||sp.getString("ali_pay_type",
								"").equals("10")||sp.getString("ali_pay_type",
								"").equals("12")||sp.getString("ali_pay_type",
										"").equals("18")||sp.getString("ali_pay_type",
										"").equals("19")) {
							if (context instanceof TextActivity) {
								TextActivity textActivity = (TextActivity) context;
								textActivity.hideLoading();

							} else if (context instanceof HomePageActivity) {
								HomePageActivity homePageActivity = (HomePageActivity) context;
								homePageActivity.hindLogin();
							} else if (context instanceof TopicDetailActivity) {
								TopicDetailActivity topicDetailActivity = (TopicDetailActivity) context;
								topicDetailActivity.hideLoading();
							}else if (context instanceof NewStreamingBaseActivity){
								Intent intent = new Intent();
								intent.setAction("android.live.success");
								context.sendBroadcast(intent);
							}
						} else if (sp.getString("ali_pay_type", "").equals("20")) {
							Intent intent = new Intent();
							intent.setAction("android.alipay.topic.hongbao.fail");
							context.sendBroadcast(intent);
						} else if (sp.getString("ali_pay_type", "").equals("17")) {
							System.out.println("sdsd:"+sp.getString("userId", ""));
							System.out.println("sdsd:"+sp.getString("Market_order", ""));
							
							// Uses the same URL shape as the success case, but based on
							// Market_error.
							webView.loadUrl(sp.getString("Market_error", "")
									+"?orderNo="
									+sp.getString("Market_order", "")
									+"&exCustId="
									+sp.getString("userId", ""));
						}else if(sp.getString("ali_pay_type", "").equals("23")){
							Intent intent = new Intent();
							intent.setAction("android.yunjob.red.fail");
							context.sendBroadcast(intent);
						} else {
							// The fallback failure reports 300 to the page's paySuccess function.
							webView.loadUrl("javascript:paySuccess(" + 300
									+ ")");
						}
						// Every result other than 9000 and 8000 ends with this toast, after the
						// type-specific step.
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Asks the server to sign an order. It sends the mark, the sell type, ali_pay_info, a freshly
	 * built order string and ali_attach. On status 200 it stores the returned sign and order and
	 * calls pay. Type 21 with is_mute 1 shows the server message instead and does not pay.
	 */
	public void get_alipay_account(final String type) {
		String url = api + "/api/payment/info/";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("type", 1);
		params.put("sell", type);
		params.put("mypara", sp.getString("ali_pay_info", ""));
		params.put("order", getOrderInfo());
		params.put("extra", sp.getString("ali_attach", ""));
		Log.e("order_c", "" + getOrderInfo());
		Log.e("order_h", params.toString());

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] body) {
				String response_str = new String(body);
				System.out.println("zhifubao:" + response_str);
				try {
					JSONObject data = new JSONObject(response_str);
					// getInt and getString throw JSONException when a key is missing, so a reply
					// without status, sign, order or, for type 21, is_mute ends in the failure
					// toast.
					if (data.getInt("status") == 200) {
						if (type.equals("21") && data.getInt("is_mute") == 1) {
							Toast.makeText(context, data.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							sign = data.getString("sign");
							info = data.getString("order");
							System.out.println("fdfdf:" + info);
							pay(view);
						}
					} else {
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable error) {
				error.printStackTrace();
				// A network failure only shows a toast; nothing is stored and pay is not called.
				Toast.makeText(context, "请检查网络。", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * ali_attach goes to PayTask unchanged, so it must already be the complete order string the
	 * SDK expects.
	 */
	public void pays(View v) {
		payInfo = sp.getString("ali_attach", "");
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				// PayTask.pay blocks on this worker thread, so the result is passed back as a
				// message for the handler to act on.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				Log.i("Result-----", "" + msg.obj);
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void pay(View v) {
		try {
			// The server's sign is URL-encoded before it is placed in the order string.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Example: info a="1" and sign x+y give a="1"&sign="x%2By"&sign_type="RSA".
		payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();
		Log.e("pay_info_c", "" + payInfo);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				Log.i("Result-----", "" + msg.obj);
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the order info. 订单信息
	 */
	private String getOrderInfo() {

		// Builds key="value" pairs joined by &, with every value in double quotes. Subject, body
		// and total_fee come from preferences and default to empty; the other fields are fixed,
		// and it_b_pay is 30m. Each call also makes a new trade number.
		String orderInfo = "";
		orderInfo += "out_trade_no=" + "\"" + getOutTradeNo() + "\"";
		orderInfo += "&subject=" + "\"" + sp.getString("ali_subject", "")
				+ "\"";// 商品名称
		orderInfo += "&body=" + "\"" + sp.getString("ali_body", "") + "\""; // 商品描述
		orderInfo += "&total_fee=" + "\"" + sp.getString("ali_price", "")
				+ "\""; // 商品价格
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		return SignUtils.sign(content, sp.getString("RSA_PRIVATE", ""));
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getOutTradeNo() {
		// MMddHHmmss yields 10 digits and %05d pads the random part to 5, so the key has 15
		// characters and the substring keeps all of them. For example, 0305140709 plus 00042 gives
		// 030514070900042.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + String.format(Locale.US, "%05d", r.nextInt(100000));
		key = key.substring(0, 15);
		// The number is also kept in trade_no, which alipay_sell sends as the trade number.
		trade_no = key;
		return key;
	}

	private void alipay_sell(String code, String message) {
		String url = api + "/api/record/payment/";
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		AsyncHttpClient client = new AsyncHttpClient();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("uid", sp.getString("userId", ""));
		params.put("money", sp.getString("ali_price", ""));
		params.put("subject", sp.getString("ali_subject", ""));
		params.put("body", sp.getString("ali_body", ""));
		params.put("sell_type", 2);
		params.put("time", 365);
		params.put("type", 1);
		params.put("trade_no", trade_no);
		params.put("code", code);
		params.put("message", message);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] body) {
				System.out.println("statusCode------------------" + arg0);
				String response_str = new String(body);
				try {
					JSONObject data = new JSONObject(response_str);
					data.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				arg3.printStackTrace();
			}
		});
	}

}
