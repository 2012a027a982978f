/*
 * Loads the site's login page, or its registration page, in a WebView with a JavaScript bridge
 * named "client", after clearing all cookies. When the page reports a login through userInfo, the
 * user id is saved to preferences and login flags are set on MainActivity. It then sends a device
 * id, a hash of the telephony device id, SIM serial and ANDROID_ID, to a binding endpoint. A 200
 * reply opens MainActivity and closes this screen. A 300 reply logs the user out again. Links to
 * other hosts leave the WebView through LinkJudge.openOutside.
 */
package com.dalvetor.weishangyi.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.LoginBean;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.apache.http.Header;

/**
 * 此页面只加载注册和登陆页
 * 
 */
public class Login extends Activity implements Handler.Callback{

	private Context context;
	private WebView login;
	private Handler handler;
	public String mark;
	private String version;
	/**
	 * Set when the object is constructed, before onCreate runs; it is the base for the login and
	 * register URLs and the host used by isOwnPage.
	 */
	private String original_url =MyApplication.getInstance().getUrl();
	private String url;
	private String DeviceId;
	private String register;
	private String domain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Bundle bundle = this.getIntent().getExtras();
		// An empty "register" extra selects original_url + "/login/?vl=1"; any other value selects
		// the register page.
		if(bundle.getString("register").equals("")){
			url = original_url + "/login/?vl=1";
		}else{
			url = original_url + "/register/?vl=1";
		}
		context = this;
		mark = MyApplication.getInstance().getMark();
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
		webSettings.setBuiltInZoomControls(true);// 显示放大缩小 controler
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		login.loadUrl(url);
		login.setWebViewClient(new webViewClient());
		// Created on the main thread, so messages posted from bridge methods are handled where the
		// WebView may be used.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 22:
						String id = (String) msg.obj;
						break;

					case 12:
						login.loadUrl("javascript:setVersion('" + version + "')");
						break;
				}
				super.handleMessage(msg);
			}
		};
		// Clears every WebView cookie, so the page starts with no earlier session.
		removeCookie(this);
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so the hashCode calls
		// below always have a string.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The UUID takes the ANDROID_ID hash as its upper 64 bits; the lower 64 bits are the
		// device id hash shifted left 32 and ORed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		DeviceId = deviceUuid.toString();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. With no history left it finishes, and
		// every path returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && login.canGoBack()) {
			login.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		final int what = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
		// what 1 shows a failure toast. what 0 shows a success toast only when obj names the
		// WechatMoments platform. The method returns false in every case.
		if (what == 1) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		} else if (what == 0) {
			if (msg.obj != null && msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				return false;
			}
		}


		return false;
	}
	/**
	 * Sends clientId, mark and uid as GET parameters. Status 200 and 300 in the parsed LoginBean
	 * are handled, and any other status does nothing.
	 */
	public void send_uuid(String clientId, String uid) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.backend.example/api/binding/equipment/";
		RequestParams params = new RequestParams();
		params.put("clientId", clientId);
		params.put("mark", mark);
		params.put("uid", uid);
		client.get(url, params, new AsyncHttpResponseHandler() {


			@Override
			public void onSuccess(int i, Header[] headers, byte[] response) {
				String str = new String(response);
				Gson gson = new Gson();
				LoginBean bean = gson.fromJson(str, LoginBean.class);
				if (bean.getStatus() == 200) {
					Intent intent = new Intent(Login.this , MainActivity.class);
					Toast toast = Toast.makeText(Login.this, "登陆成功", Toast.LENGTH_SHORT);
					toast.show();
					System.out.println("asa:" + str);
					Login.this.startActivity(intent);
					Login.this.finish();
				}else if (bean.getStatus() == 300){
					// Status 300 undoes the login: it clears cookies, removes the stored userId
					// and sets MainActivity.isLogin to false.
					removeCookie(Login.this);
					Toast toast = Toast.makeText(Login.this, "此账号已绑定其他设备", Toast.LENGTH_SHORT);
					toast.show();
					SharedPreferences sp = 	PreferenceManager.getDefaultSharedPreferences(Login.this);
					SharedPreferences.Editor editor = sp.edit();
					editor.remove("userId");
					editor.commit();
					MainActivity.isLogin = false;
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] response, Throwable throwable) {
				throwable.printStackTrace();
				Toast.makeText(Login.this, "绑定设备失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Compares only hosts, ignoring case; a null URL or a URL with no host gives false.
	 */
	private boolean isOwnPage(String pageUrl) {
		if (original_url == null || pageUrl == null) {
			return false;
		}
		String host = Uri.parse(original_url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	private void removeCookie(Context context) {
		// createInstance must come before CookieSyncManager.getInstance, which otherwise throws.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	class JsOperation {
		Activity mActivity ;
		public JsOperation(Activity activity ){
			mActivity = activity ;
		}
		@JavascriptInterface
		public void userInfo(int userId , String tags) {
			Log.e("userInfo", "userId:" + userId);
			Log.e("userInfo", "tags:" + tags);
			SharedPreferences sp = 	PreferenceManager.getDefaultSharedPreferences(Login.this);
			SharedPreferences.Editor editor =sp.edit();
			editor.putString("userId", userId+"");
			editor.commit();
			MainActivity.isLogin = true ;
			MainActivity.isRefreshDate = true ;
			Login.this.sendBroadcast(new Intent().setAction("updata_bottom_ad"));
			String tel = sp.getString("userId", "");
			Log.d("userid", "userid:" + tel);
			// Splitting "a,b" gives two names, so two Tag objects.
			String[] tagArr = tags.split(",");
			Tag[] tg = new Tag[tagArr.length];
			for (int i = 0; i < tagArr.length; i++) {
				Tag tag = new Tag();
				tag.setName(tagArr[i]);
				tg[i] = tag;
			}

			String settagResult = "ERROR";
			Log.e("userInfo", "settagResult:" + settagResult);
			String uid = userId + "";
			send_uuid(DeviceId, uid);
		}
		@JavascriptInterface
		public void closeAction() {
			Intent intent = new Intent(Login.this , MainActivity.class);
			Login.this.startActivity(intent);
			MainActivity.isLogin = false ;
			MainActivity.isRefreshDate = true ;
			Login.this.finish();
		}

		@JavascriptInterface
		public void getVersion() {
			// version is set before the message is sent, so the handler's setVersion call on the
			// main thread reads the new value.
			version = MyApplication.getInstance().getMark();
			Message msg = new Message();
			msg.what = 12;
			handler.sendMessage(msg);
			Log.e("getversion", "getversion");
			Log.e("version", version);
		}
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Pages on the site's host reload in this WebView. Every other URL is opened outside,
			// and returning true stops default navigation.
			if (isOwnPage(url)) {
				view.loadUrl(url);
			} else {
				LinkJudge.openOutside(Login.this, url);
			}
			return true;

		}
	}
}
