/*
 * Hosts the login or register web page and binds the signed-in account to this device. onCreate
 * picks the page from the "register" extra, enables JavaScript with the JsOperation bridge named
 * "client", clears all WebView cookies and derives a device id. When the page calls userInfo, the
 * user id is saved, the MainActivity flags are raised and send_uuid reports the device id. The
 * server's status then either opens MainActivity or undoes the login. Same-site links load in
 * place, and others leave the app.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.Tag;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.LoginBean;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.apache.http.Header;

/**
 * 登录页面
 */
public class Login extends Activity implements Handler.Callback{

	private WebView login;
	private String url;private String register;
	/**
	 * Read when the instance is created, before onCreate runs, so MyApplication must already hold
	 * its URL by then.
	 */
	private String original_url=MyApplication.getInstance().getUrl();
	private Handler handler;
	private String version;
	private Context context;
	private String DeviceId;
	public String  mark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The caller must pass a "register" extra: an empty string opens the login page, any other
		// value opens the register page, and a missing extra throws.
		register = getIntent().getExtras().getString("register");

		if (register.equals("")){
			url=original_url+"/login/?vl=1";
		}else {
			url=original_url+"/register/?vl=1";

		}
		context=this;
		mark= MyApplication.getInstance().getMark();
		login = (WebView) findViewById(R.id.ksy_login);
		login.requestFocus();

		WebSettings webSettings = login.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		login.addJavascriptInterface(new JsOperation(this), "client");

		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		// 设置能打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		login.loadUrl(url);
		
		login.setWebViewClient(new webViewClient());
		// Bridge calls arrive off the main thread, so getVersion posts message 12 here and the
		// page script runs from this handler on the main thread.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 12:
					login.loadUrl("javascript:setVersion('"+version+"')");					
					break;
				case 22:
					String userId=(String)msg.obj;
					
					break;

				}
				super.handleMessage(msg);
			}
		};
		// Clears every WebView cookie, so each visit starts without an earlier session.
		removeCookie(Login.this);
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null id into the text "null", so hashCode is never called
		// on null.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + android.provider.Settings.Secure.getString(
				getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The ANDROID_ID hash fills the high 64 bits. The device id hash shifted left 32 bits,
		// OR'd with the SIM serial hash, fills the low 64 bits. The same inputs always give the
		// same id string.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		DeviceId = deviceUuid.toString();
	}

	
	@Override
	// 自定义返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; with no history it finishes the screen. The method
		// returns false in that case and for all other keys.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && login.canGoBack()) {
			login.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}	
	class JsOperation {

		Activity mActivity;

		public JsOperation(final Activity activity) {
			this.mActivity = activity;
		}

		@JavascriptInterface
		public void getVersion(){
			version=MyApplication.getInstance().getMark();
			Message message= new Message();
			message.what=12;
			handler.sendMessage(message);
			Log.e("getversion", "getversion");
			Log.e("version", version);
		}
		@JavascriptInterface
		public void userInfo(int userId, String tags) {
			Log.e("userInfo", "userId:" + userId);
			Log.e("userInfo", "tags:" + tags);
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(Login.this); // 把字符串保存在SharedPreferences中
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("userId", userId + "");
			editor.commit();
			MainActivity.isLogin = true;
		 	// These static flags tell MainActivity that the user is signed in and its data should
		 	// be reloaded.
		 	MainActivity.isRefreshDate =true;
		 	
		 	//发送广播更新底部广告文案
		 	Login.this.sendBroadcast(new Intent().setAction("updata_bottom_ad"));
		 	
		 	String tel=preference.getString("userId", "");
		 	Log.d("userid", "userid:"+tel);
		 	//保存个推tag
		 	String[] strings = tags.split(",");
			Tag[] params = new Tag[strings.length];
			int i =0;
			for (String string : strings) {
				Tag tag = new Tag();
				tag.setName(string);
				params[i++] = tag;
			}
			String settagResult = "ERROR";
			Log.e("userInfo", "settagResult:" + settagResult);
		 	
		 	// Binding runs last, after the user id is saved; a status of 300 later removes that id
		 	// again.
		 	send_uuid(DeviceId,userId+"");
		}
		
		//结束页面
		@JavascriptInterface
		public void closeAction(){
			// Returns to MainActivity marked as signed out with a refresh pending, then closes
			// this page.
			Intent  login2=new Intent(Login.this,MainActivity.class);
			startActivity(login2);
			MainActivity.isLogin = false;
			 MainActivity.isRefreshDate =true;
			finish();
		
		}
		
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		
		int what = msg.what;
		
		Log.e("handleMessage", " msg.what:" + msg.what);

		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:"
				+ msg.arg2);

		// A what of 1 shows a failure toast. A what of 0 shows success only when obj's text
		// contains the class name checked below, and a null obj is ignored. Returns false in every
		// case.
		if (what == 1) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		} else if (what == 0) {
			if (msg.obj == null) {

			} else {
				if (msg.obj.toString().contains(
						"cn.sharesdk.wechat.moments.WechatMoments")) {
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				} 
			}

		}
		return false;
	}

	/**
	 * Sends clientId (the device id), mark and uid as a GET query; results come back on the
	 * response handler below.
	 */
	public void send_uuid(final String uuid,String uid) {

		AsyncHttpClient client = new AsyncHttpClient();
		// 请求url地址
		String putUrl = "https://api.service.example/api/binding/equipment/";
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.put("clientId", uuid);// 把客户端唯一id传过去
		params.put("mark", mark);
		params.put("uid", uid);// 用户id号
		// 传数据给后台
		client.get(putUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				Gson gson = new Gson();
				LoginBean info = gson.fromJson(resultStr, LoginBean.class);
				// Status 200 means bound: a toast shows, MainActivity opens and this page closes.
				// Status 300 means the account is bound to another device: cookies and the saved
				// userId are removed, and the user stays here signed out. Other statuses do
				// nothing.
				if(info.getStatus()==200){
					Intent  main=new Intent(Login.this,MainActivity.class);
					Toast toast2 = Toast.makeText(Login.this, "登陆成功", Toast.LENGTH_SHORT);
					toast2.show();
					System.out.println("asa:" + resultStr);
					startActivity(main);
					finish();
				}else if(info.getStatus()==300){
					// 消除cookie 缓存
					removeCookie(Login.this);
					
					Toast toast2=Toast.makeText(Login.this, "此账号已绑定其他设备", Toast.LENGTH_SHORT);
					toast2.show();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Login.this);
					SharedPreferences.Editor editor = sp.edit();
					editor.remove("userId");
					editor.commit();
					MainActivity.isLogin = false;
					}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(Login.this, "绑定设备失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 消除webview Cookie
	 * 
	 * @param context
	 */
	private void removeCookie(Context context) {
		// createInstance must run before CookieSyncManager.getInstance, which throws otherwise;
		// sync then flushes the removal.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	

	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Same-site links load in this WebView and any other site goes to openOutside.
			// Returning true stops the WebView from loading the URL on its own.
			if (!LinkJudge.isOtherSite(original_url, url)) {
				view.loadUrl(url);
			} else {
				LinkJudge.openOutside(Login.this, url);
			}
			return true;

		}
	}
}
