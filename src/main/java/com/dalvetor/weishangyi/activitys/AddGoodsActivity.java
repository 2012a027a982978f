/*
 * Hosts a web page, loaded from the posturl extra, in a WebView that exposes a JavaScript bridge
 * named client and reports native events back to the page. Page calls to takePicture are posted to
 * a main-thread Handler, which clears the stored commitType preference and opens the video
 * recorder with the same URL. Upload broadcasts from elsewhere in the app become acceptImg and
 * upLoading calls into the page, and links that leave the page's site are handed to LinkJudge
 * instead of loading here. init must run before initdata, because it finds the WebView and reads
 * the posturl that initdata uses; the receiver registered in initdata is unregistered in
 * onDestroy. Further helpers send share counts, failure reports and a stream lookup to HTTP
 * endpoints.
 */
package com.dalvetor.weishangyi.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangyi.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsActivity extends Activity{
	private RelativeLayout btn_back;
	private RelativeLayout top_add_goods;
	/**
	 * Base address used only by share_fail; the other requests build full URLs of their own.
	 */
	private String api = "https://api.kuosanyun.cn";
	private SharedPreferences preferences;
	private Context context;
	private Handler handler;
	/**
	 * Filled by postShare from the arguments the page passes in.
	 */
	private String shareUrl;
	private String ShareText;
	private String posturl;
	private String shareImageurl;
	/**
	 * Starts false in onCreate; postShare looks up the share view only while it is false.
	 */
	private Boolean showShare;
	private String shareTitle;


	private WebView webview_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods);
		showShare = false;
		context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		init();
		initdata();
		
		// Handles message 66, which JsOperation.takePicture posts; other codes reach only the base
		// handleMessage.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 66:		//小视频录制
						//移除commitType
						SharedPreferences.Editor editor = preferences.edit();
						editor.remove("commitType");
						editor.commit();
						// The recorder gets the same posturl the page was loaded from, plus a
						// defaultCamera extra.
						Intent intent = new Intent(context, NewRecordVideoActivity.class);
						intent.putExtra("url", posturl);
						intent.putExtra("defaultCamera","defaultCamera");
						Log.i("AddGoodsActivity---",posturl);
						startActivity(intent);

						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Reads posturl, the address later used by loadUrl, the site check in WVClient, the recorder
	 * intent and getMark.
	 */
	private void init() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		top_add_goods = (RelativeLayout) findViewById(R.id.top_add_goods);
		webview_add = (WebView) findViewById(R.id.webView_addgoods);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_add_goods.setBackgroundColor(getResources().getColor(R.color.index_top_color));

		Intent intent = getIntent();
		posturl = intent.getStringExtra("posturl");
	}

	/**
	 * Sets up JavaScript, DOM storage, zoom and wide viewport, then attaches the bridge and link
	 * handler and registers the upload receiver, and loads posturl last so the bridge is present
	 * when the page runs.
	 */
	private void initdata() {
		WebSettings settings = webview_add.getSettings();
		settings.setJavaScriptEnabled(true);
		webview_add.requestFocus();

		// setMixedContentMode exists only from API 21, hence the guard; compatibility mode lets an
		// https page load some http content.
		if(MyApplication.IS_ANDROID_21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);   //也是加载https使用的
		}

		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setDefaultFontSize(16);
		//js与本地交互
		webview_add.addJavascriptInterface(new JsOperation(this), "client");
		WebViewClient client = new WVClient();
		webview_add.setWebViewClient(client);

		final WebChromeClient webChromeChient = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		};

		//初始化拍照上传本地广播
		final IntentFilter intentFilter = new IntentFilter();
		// Both actions are handled by mBroadcastReceiver below, which forwards them into the page.
		intentFilter.addAction("android.live.uploding");
		intentFilter.addAction("android.live.uploding.chatlog");
		// From Android 13 a receiver flag is required; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app, while older versions use the two-argument form.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver,intentFilter);
		}

		webview_add.loadUrl(posturl);
	}

	/**
	 * Turns upload broadcasts into JavaScript calls on the page. The chatlog action needs both
	 * description and murl extras, because toString is called on each; both pass through jsString
	 * so their text cannot end the string literal.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()){
				case "android.live.uploding.chatlog":
					Log.i("Receiver---","mBroadcastReceiverchatlog");
					String base =intent.getExtras().get("description").toString();
					String url = intent.getExtras().get("murl").toString();
					Log.e("base---",base);
					Log.e("url---",url);
					webview_add.loadUrl("javascript:acceptImg("+jsString(base)+","+jsString(url)+")");
					Log.i("czxcz","已经开始了");
					Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
					break;
				case "android.live.uploding":
					Log.i("mBroadcastReceiver---", "mBroadcastReceiverloding");
					String msg = "正在上传中";
					// The message is a fixed literal wrapped in single quotes directly, so it does
					// not go through jsString.
					webview_add.loadUrl("javascript:upLoading("+"'"+msg+"'"+")");
					break;
			}
		}
	};


	private static String jsString(String value) {
		return JSONObject.quote(value)
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	//js与本地交互
	class JsOperation{
		Activity mActivity;
		public JsOperation(Activity activity) {
			mActivity = activity;
		}
		/**
		 * Bridge calls arrive off the main thread, so the activity is not started here; the work
		 * is handed to the Handler as message 66.
		 */
		@JavascriptInterface
		public void takePicture(){
			Message ms = new Message();
			ms.what = 66;
			handler.sendMessage(ms);
		}

		/**
		 * Broadcasts android.create_room_success within the app and then closes this screen.
		 */
		@JavascriptInterface
		public void shareIntoRoom(String Url,String lb_mark){
			Intent intent = new Intent("android.create_room_success");
			context.sendBroadcast(intent);
			finish();
		}

		@JavascriptInterface
		public void postShare(String wx_title,String wx_description,String wx_imgUrl,String wx_link){
			Log.d("shareAritcle","shareAritcle");
			shareUrl = wx_link;
			Log.i("shareUrl",shareUrl);
			ShareText = wx_description;
			shareImageurl = wx_imgUrl.replace("https","http");
			shareTitle = wx_title;

			Log.i("descption",ShareText);
			Log.i("shareImageurl",shareImageurl);
			Log.i("shareTitle",shareTitle);
			Log.i("shareUrl",shareUrl);

			if(!showShare){
				View share_view = findViewById(R.id.view);
			}
		}
	}


	class WVClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
			if (LinkJudge.isOtherSite(posturl, url)) {
				LinkJudge.openOutside(AddGoodsActivity.this, url);
				// Returning true stops the WebView loading the URL itself; same-site URLs fall
				// through to the default and load here.
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Session start and end are reported to the analytics agent in matching onResume and
		// onPause calls.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initdata; after this the page gets no more upload calls,
		// and the WebView is then passed to KSYCoreWebViewActivity.webviewDestroy.
		unregisterReceiver(mBroadcastReceiver);

		KSYCoreWebViewActivity.webviewDestroy(webview_add);
	}


	//分享次数统计
	public void share_count(){
		// Reports one share with the mark taken from posturl and type 4; a reply is only logged
		// and a failure only prints its stack trace.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.kanhuo.la/api/count/after/lb/";
		RequestParams params = new RequestParams();
		params.put("lb_mark",getMark(posturl));  //createlive/?lb=ggggg
		params.put("type",4);
		client.get(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("status-----------------"+statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

		});
	}

	//获取mark//    "yunrl/live/?lb="
	public String getMark(String posturl){
		// Returns everything after the first /?lb= in the address. Example: for a/?lb=xyz indexOf
		// gives 1, the substring starts at 6 and the result is xyz; if the marker is absent
		// indexOf gives -1 and the substring starts at index 4.
		int beginIndex = posturl.indexOf("/?lb=");
		System.out.println(""+beginIndex);
		int endIndex = posturl.length();
		return posturl.substring(beginIndex+5,endIndex);
	}

	/**
	 * 开始播放
	 */
	private void startPlayerActivity (final String lb_mark, String uid, final String chat_url) {
		// POSTs lb_mark and uid to the stream endpoint. An empty rtmp value only shows a toast;
		// otherwise online is read too, BrandPlayerActivity starts with the mark, stream address,
		// chat_url and online count, and this screen finishes. A reply lacking rtmp or online
		// throws JSONException, which is caught and printed without any message to the user.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = "https://api.kanhuo.la/api/rtmp/stream/";
		RequestParams params = new RequestParams();
		params.put("mark", lb_mark);
		params.put("uid", uid);

		Log.i("mark---",lb_mark);
		Log.i("uid---",uid);
		Log.i("chat_url---",chat_url);

		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("statusCode----------share---------"+statusCode);
				String responseString = new String(responseBody);
				try {
					JSONObject object = new JSONObject(responseString);
					String videoPath = object.getString("rtmp");		//RTMP拉流地址
					Log.e("xie_share", videoPath);
					if (videoPath.equals("")) {
						Toast.makeText(AddGoodsActivity.this, "当前没有直播节目", Toast.LENGTH_LONG).show();
					}else {
						int online = object.getInt("online");			//直播间在线人数
						Intent intent = new Intent(AddGoodsActivity.this, BrandPlayerActivity.class);
						intent.putExtra("lb_mark", lb_mark);
						intent.putExtra("videoPath", videoPath);
						intent.putExtra("chat_url", chat_url);
						intent.putExtra("online", online);
						intent.putExtra("isCreateShop", true);			//直播间创建完成
						startActivity(intent);
						Log.e("go_into_brandplayer",chat_url);
						finish();
					}
				} catch (JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(AddGoodsActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	//上报失败信息
	public void share_fail(final int reason){
		// Sends a failure report by GET with the stored userId (empty if none), app and system
		// versions, device model, network type, the given reason, an empty url and type 2. Status
		// 200 in the reply is logged, other values are ignored and unparsable JSON prints a stack
		// trace.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api+"/api/record/fetch/fail/";
		String version = NetWorkUtil.getVersionName(context);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os","android");
		params.put("app_version",version);
		params.put("systemVersion",android.os.Build.VERSION.RELEASE);
		params.put("device",android.os.Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(context));
		params.put("reason",reason);
		params.put("url","");
		params.put("type",2);
		Log.i("uid---",sp.getString("userId",""));
		Log.i("os---","android");
		Log.i("app_version----",""+version);
		Log.i("system_version---",android.os.Build.VERSION.RELEASE);
		Log.i("device---",android.os.Build.MODEL);
		Log.i("net_status---",NetWorkUtil.GetNetworkType(context));
		Log.i("reason---",""+reason);
		Log.i("url---","");
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				String responseString = new String(responseBody);
				try {
					JSONObject object = new JSONObject(responseString);
					int status = object.getInt("status");
					if(status == 200){
						Log.i("success","200");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
}
