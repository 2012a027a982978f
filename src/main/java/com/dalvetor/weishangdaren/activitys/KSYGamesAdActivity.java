/*
 * Shows a web page passed in the "url" extra inside a WebView, with a tappable top ad image above
 * it and a strip of bottom ads below it. Both ad sets are read from an ACache entry when present,
 * or else fetched over HTTP and cached for a day; the bottom ads go into the static list
 * BottomAD.adData and are redrawn by replacing the BottomAD view. The share buttons call
 * JavaScript functions in the page, passing the current bottom ad id and type, the top ad id and a
 * flag derived from the "isPay" preference. An "updata_bottom_ad" broadcast refetches the bottom
 * ads. Editing the top ad goes through EditTopAdActivity, and its result triggers a fresh top ad
 * fetch.
 */
package com.dalvetor.weishangdaren.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.bottomAD.BottomAD;
import com.dalvetor.weishangdaren.common.CookieHelper;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.customView.SelectPicPopupWindow;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareJs.mJsOperation;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page showing game ads, with an editable top ad and a bottom ad strip.
 */
@SuppressLint({ "InlinedApi", "ShowToast", "SetJavaScriptEnabled" })
public class KSYGamesAdActivity extends Activity implements View.OnClickListener, Handler.Callback {

	// Built once when the class loads, from the public DCIM directory plus "/Camera".
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

	// Start URL from the intent; WVClient also compares links against it so the start page is not
	// reloaded on itself.
	private String webUrl;
	private WebView webView;
	// Toggled by the share button; see onClick for how shareAction resets it.
	private boolean touchFlag = true;
	private Button btn, btnShare;
	private Context context;
	private boolean urlFlags;
	// Base address for share_fail and getTopAd; loadUserAds builds its URL from its own literal
	// instead.
	private String api = "https://api.adservice.example";
	// Cleared by WVClient.onPageFinished once a page has loaded.
	private Boolean isloading = true;
	// 分享
	private RelativeLayout real;
	private String share_imageUrl;
	private String share_title;
	private String share_descption;
	private String share_url;
	private TextView tv_title;
	private TextView tv_descption;
	private ImageView img_code;
	private ImageView show_images;
	public static String PARTNER;
	public static String SELLER;
	public static String RSA_PRIVATE;
	// Request code handled in onActivityResult and also a message code in the page handler.
	private static final int WEB_SKIP = 11;
	private static int editRequestCode = 1;

	private String version;
	private String trade_no;
	private int isShare;
	public static final int REQ_CODE_PHOTO_CROP = 102;// 拍照并且裁剪
	public static final int REQ_CODE_GALLERY = 201;// 相册选择照片
	public static final int REQ_CODE_CAMERA = 203;// 调用相机
	public static final int REQ_CODE_CROPPhOTO = 204;// 裁剪照片
	public static final String IMAGE_URI = "iamge_uri";
	public Uri mCameraImageUri;
	private Button top_edit;
	private ImageView top;

	// handler
	private Handler handler;

	private ProgressBar bar;
	private TextView titleTextView;

	private ACache mCache;
	private SharedPreferences sp;
	// Starts as the view from the layout and is swapped for a new instance by each refreshBottomAD
	// call.
	private BottomAD bottomAD;
	private LinearLayout layout;
	private ScrollView scrollView_index;
	private LinearLayout main_layout;
	int top_ad_edit = 0;
	int bottom_ad_edit = 0;
	// 是否是会员 0：不是 1：是
	private int is_member = 0;

	// 顶部广告ID
	private String top_ad_id = "";

	// 底部广告ID
	private String bottom_ad_id = "";
	// 底部广告类型
	private String bottom_ad_type = "";

	private LinearLayout top_ad_layout;

	// 本地广告ID，匹配的广告排在最前
	private String locAdID = "";

	SelectPicPopupWindow menuWindow;

	// 更新顶部广告
	private static final int TOP_UPDATE = 15;

	// Set to false in onCreate.
	private Boolean showShare;
	@Override
	protected void onStart() {
		Log.d("KSYGamesAdActivity", "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		// MobclickAgent统计页面
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("KsyGamesAdActivty", "onDestroy");
		// Balances the registerReceiver call in onCreate, which runs before the url check, so the
		// receiver is registered whenever this runs.
		unregisterReceiver(myBroadcastReceiver);
		Log.d("KsyGamesAdActivty", "unregisterReceiver");
		if (webView != null) {
			try {
				webView.setVisibility(View.GONE);

				// The WebView is detached from its parent before destroy; any exception here is
				// only logged, so teardown continues to System.gc.
				main_layout.removeView(webView);

				webView.destroy();
			} catch (Exception e) {
				Log.d("KSYGamesAdWebView", "onDestroy");
			}
		}
		System.gc();
	}

	// 广播接收器
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered, so this check passes for every delivered broadcast.
			if (intent.getAction().equals("updata_bottom_ad")) {
				loadUserAds();
			}
		}
	};

	@Override
	protected void onRestart() {
		Log.d("KSYGamesAdActivity", "onRestart");
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksyweb_view_games_ad);
		context = this;
		mCache = ACache.get(this);
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		// 创建一个IntentFilter对象
		IntentFilter intentFilter = new IntentFilter("updata_bottom_ad");
		registerReceiver(myBroadcastReceiver, intentFilter);
		bottomAD = (BottomAD) findViewById(R.id.bottom_ad);
		layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
		main_layout = (LinearLayout) findViewById(R.id.mainLayout);
		top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);

		webView = (WebView) findViewById(R.id.webview);
		btn = (Button) findViewById(R.id.btn_share);
		btn.setOnClickListener(this);

		btnShare = (Button) findViewById(R.id.btn_directshare);
		btnShare.setOnClickListener(this);

		real = (RelativeLayout) findViewById(R.id.real);
		real.setVisibility(View.GONE);

		show_images = (ImageView) findViewById(R.id.show_images);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_descption = (TextView) findViewById(R.id.tv_descption);
		img_code = (ImageView) findViewById(R.id.img_code);

		showShare = false;
		// With a missing or empty url, only a toast is shown: no WebView setup, no ad loading, and
		// handler stays null.
		webUrl = getIntent().getStringExtra("url");
		if (webUrl != null && webUrl.length() != 0) {

			RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
			btnBack.setOnClickListener(this);

			bar = (ProgressBar) findViewById(R.id.ksy_core_progress);
			titleTextView = (TextView) findViewById(R.id.tvTitle);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.requestFocus();
			// 如果http和https混合使用 则需要设置
			if (MyApplication.IS_ANDROID_21) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setBlockNetworkImage(false);
			webView.getSettings().setBlockNetworkLoads(false);
			webView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			// Exposes the mJsOperation object to the page's JavaScript under the name "client".
			webView.addJavascriptInterface(new mJsOperation(this, context, webView, webUrl), "client");
			webView.setWebViewClient(new WVClient());
			WebChromeClient wvcc = new WebChromeClient() {
				// 设置网页标题
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					titleTextView.setText(title);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Progress 0 shows the bar; 100 hides it; any other value makes sure it is
					// visible and sets it, e.g. 45 shows the bar at 45.
					if (newProgress == 0) {
						bar.setVisibility(View.VISIBLE);
					}
					if (newProgress == 100) {
						bar.setVisibility(View.GONE);
					} else {
						if (View.VISIBLE != bar.getVisibility()) {
							bar.setVisibility(View.VISIBLE);
						}
						bar.setProgress(newProgress);
					}
				}
			};
			webView.setWebChromeClient(wvcc);
			Log.i("webUrl---", webUrl);

			// Focus goes to the top ad area rather than the WebView.
			top_ad_layout.setFocusable(true);
			webView.setFocusable(false);

			top = (ImageView) findViewById(R.id.top_ads);
			top_edit = (Button) findViewById(R.id.top_edit);
			loadTopAd();
			top_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 设置顶部广告是否可以编辑和是否是会员
					top_can_edit(sp.getInt("top_ad_edit", 0), sp.getInt("is_member", 0));

				}
			});

			// 如果缓存存在则使用缓存
			loadData();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			String cookie = preferences.getString("cookie", "");
			CookieHelper cookieHelper = new CookieHelper();
			// Cookies are synced for webUrl before loadUrl, so they are in place before the first
			// page request.
			cookieHelper.synCookies(context, webUrl, cookie);

			webView.loadUrl(webUrl);

			// Message 12 passes the version field to the page's setVersion function; WEB_SKIP and
			// other codes do nothing.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case WEB_SKIP:
						break;

					case 12:
						Log.i("setVersion---", "setVersion" + version);
						webView.loadUrl("javascript:setVersion('" + version + "')");

						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		} else {
			Toast.makeText(context, "网络不稳定，请升级网络", Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		Log.e("share", "handleMessage");
		int what = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
		if (what == 1) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			share_fail(5);
		} else if (what == 0) {
			Log.i("msg.obj", "" + msg.obj);
			if (msg.obj != null) {
				String plat = msg.obj.toString();
				if (plat.contains("cn.sharesdk.wechat.moments.WechatMoments")) {
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				} else if (plat.contains("cn.sharesdk.sina.weibo.SinaWeibo")) {
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Log.d("GamesAd", "btnBackClick");
			finish();
			break;
		case R.id.btn_share:
			real.setVisibility(View.VISIBLE);
			// The current bottom ad id and type are captured before sharing so shareAction passes
			// the ad being shown.
			bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
			bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
			// shareAction sets touchFlag back to true, so the flag is true again by the next click
			// and each click reaches shareAction.
			if (touchFlag) {
				touchFlag = false;
				shareAction();
			} else {
				touchFlag = true;
			}
			break;
		case R.id.btn_save_ad:
			if (webUrl.contains("/edit_top_gg/")) {
				saveTopAds();
			}
			break;
		case R.id.invite_btn:
			share_invite_friend();
			break;
		case R.id.btn_directshare:
			Log.d("CoreWeb", "btn_directshare");
			directShare();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载完返回 刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A "flag" of "true" in the result, as saveTopAds sets, reloads the page.
			case WEB_SKIP:
				if (data.getExtras().getString("flag").equals("true"))
					webView.reload();
				break;
			case TOP_UPDATE:
				// Fetches from the server rather than the cache, so the edited ad replaces the
				// cached entry.
				getTopAd();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		Log.d("KSYGamesAdActivity", "finish");
		// All views are stripped from the window before the activity finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	// 分享
	private void directShare() {
		bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
		bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
		// isShare is 1 only when the "isPay" preference is exactly 1, otherwise 0.
		if (sp.getInt("isPay", 0) == 1) {
			isShare = 1;
		} else {
			isShare = 0;
		}
		// Ids are inserted unquoted as numbers and an empty top ad id becomes the JS literal '',
		// e.g. ids 7 and 2, no top ad, paid, gives share_to_friendsCircle(7,2,'',1).
		webView.loadUrl("javascript:share_to_friendsCircle(" + bottom_ad_id + "," + bottom_ad_type + "," + (top_ad_id.length() == 0 ? "''" : top_ad_id) + "," + isShare + ")");
	}

	private void shareAction() {
		touchFlag = true;
		if (sp.getInt("isPay", 0) == 1) {
			isShare = 1;
		} else {
			isShare = 0;
		}
		Log.e("xie", "bottom_ad_id" + bottom_ad_id + "bottom_ad_type" + bottom_ad_type + "top_ad_id" + top_ad_id + "isShare" + isShare);

		// Same argument layout as directShare, but calls postShare with the bottom ad fields set
		// in onClick.
		webView.loadUrl("javascript:postShare(" + bottom_ad_id + "," + bottom_ad_type + "," + (top_ad_id.length() == 0 ? "''" : top_ad_id) + "," + isShare + ")");

	}

	public void shareYunCard() {
		webView.loadUrl("javascript:shareYuncard()");
		
	}

	public void shareWeiHome() {
		webView.loadUrl("javascript:shareWeiHome()");

	}

	public void share_invite_friend() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String uid = preferences.getString("userId", "");
		// The user id goes in unquoted, while shareHistory below quotes its domain argument.
		webView.loadUrl("javascript:shareFriend(" + uid + ")");

	}

	public void shareHistory() {
		String domain = MyApplication.getInstance().getDomain();
		webView.loadUrl("javascript:shareFriend('" + domain + "')");
	}

	public void shareHelp() {
		
		webView.loadUrl("javascript:dataShare()");
	}

	// 保存广告内容
	public void saveTopAds() {
		// Runs the page's save_top, then returns flag "true" on the launching intent so a caller
		// waiting on WEB_SKIP reloads.
		webView.loadUrl("javascript:save_top()");
		Toast toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
		toast.show();

		Intent intent = getIntent();
		Bundle data = new Bundle();
		data.putString("flag", "true");
		intent.putExtras(data);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes; repeats from a held key fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 后退键被点击
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void setImageInfo(String title, String descption, String imageUrl, String url) {
	}

	/**
	 * WebView的客户端，用作在本界面内处理页面的跳转
	 */
	final class WVClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("KSYGamesAdActivity ", "shouldOverrideUrlLoading url:" + url);
			if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			} else {
				urlFlags = LinkJudge.judge(url);
				if (urlFlags && !url.equals(webUrl)) {
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("KSYGamesAdActivity ", "onPageFinished :url:" + url);
			isloading = false;
			super.onPageFinished(view, url);
		}
	}

	public void share_fail(int reason) {
		// Reports a share failure to the fetch/fail endpoint with user id, OS, app version, system
		// version, device model, network type, the reason code and type 2; the reply is only
		// logged.
		AsyncHttpClient client = new AsyncHttpClient();

		String url = api + "/api/record/fetch/fail/";

		String version = NetWorkUtil.getVersionName(this);
		RequestParams params = new RequestParams();
		// This local reads the same default preferences as the sp field.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", version);
		params.put("systemVersion", Build.VERSION.RELEASE);
		params.put("device", Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(this));
		params.put("reason", reason);
		params.put("url", "");
		params.put("type", 2);
		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", "" + version);
		Log.i("system_version---", Build.VERSION.RELEASE);
		Log.i("device---", Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(this));
		Log.i("reason---", "" + reason);
		Log.i("url---", "");

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(response);

				try {
					JSONObject jsobject = new JSONObject(data);
					// Only a status of 200 is logged; other statuses and parse errors change
					// nothing.
					if (jsobject.getInt("status") == 200) {
						Log.i("success", "200");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	public void getSDKVersion() {
		// Shows the version string reported by the Alipay PayTask.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	// Fetches the user's bottom ads, caches the whole reply for 86400 seconds (24*60*60), parses
	// its "data" string as an array and rebuilds BottomAD.adData from it.
	public void loadUserAds() {
		Log.e("loadUserAds", "loadUserAds");
		AsyncHttpClient client = new AsyncHttpClient();

		String url = "https://api.adservice.example/api/ad/models/";
		RequestParams params = new RequestParams();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String uid = preferences.getString("userId", "");
		params.put("uid", uid);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(response);
				Log.e("dsdsdsd", data);

				try {
					JSONObject jsobject = new JSONObject(data);
					// The old entry is removed before the new one is stored.
					mCache.remove("bottomAdList");
					mCache.put("bottomAdList", jsobject, 24 * 60 * 60);
					String adslist = jsobject.getString("data");
					Log.d("SampleCircles", "adslist:" + adslist);

					// The shared static list is emptied before refilling, so the entries are those
					// of this reply only.
					BottomAD.adData.clear();
					JSONArray jsonAr = new JSONArray(adslist);
					AdsBean.Ads usAd;
					for (int i = 0; i < jsonAr.length(); i++) {
						JSONObject myjObject = jsonAr.getJSONObject(i);
						usAd = new AdsBean.Ads();
						usAd.setTitle(myjObject.getString("title"));
						usAd.setLink_to(myjObject.getString("link_to"));
						usAd.setShow_image(myjObject.getString("show_image"));
						usAd.setMobile(myjObject.getString("mobile"));
						usAd.setName(myjObject.getString("name"));
						usAd.setAdvertising_type(myjObject.getInt("advertising_type"));
						usAd.setAddress(myjObject.getString("address"));
						usAd.setDescription(myjObject.getString("description"));
						usAd.setAdvertising_id(myjObject.getInt("advertising_id"));
						usAd.setAmount(myjObject.getString("amount"));

						// An ad whose id equals locAdID is inserted at the front with pageIndex 0;
						// the others keep their array index. For locAdID "42" and ids 5, 42, 9,
						// the list becomes 42, 5, 9 with pageIndex 0, 0, 2. A non-empty locAdID
						// must hold digits, since parseInt runs on it for each entry.
						if(locAdID.length() > 0)
						{
							if(usAd.getAdvertising_id() == Integer.parseInt(locAdID))
							{
								usAd.setPageIndex(0);
								BottomAD.adData.add(0,usAd);
							}else {
								usAd.setPageIndex(i);
								BottomAD.adData.add(usAd);
							}
						}else{
							usAd.setPageIndex(i);
							BottomAD.adData.add(usAd);
						}
					}
					// Cleared so the front placement applies to one rebuild only; a JSONException
					// earlier leaves the list partly filled and skips this reset and the refresh.
					locAdID = "";
					refreshBottomAD();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				error.printStackTrace();
			}
		});

	}


	// Rebuilds the bottom ads from the cached "bottomAdList" entry read as a JSONArray, with the
	// same front placement as loadUserAds. When that read gives null, it fetches from the server.
	public void loadData() {
		JSONArray mObject = mCache.getAsJSONArray("bottomAdList");
		if (mObject != null) {
			BottomAD.adData.clear();
			AdsBean.Ads usAd;
			JSONArray jsonAr = mObject;
			try {
				for (int i = 0; i < jsonAr.length(); i++) {
					JSONObject myjObject = jsonAr.getJSONObject(i);
					usAd = new AdsBean.Ads();
					usAd.setTitle(myjObject.getString("title"));
					usAd.setLink_to(myjObject.getString("link_to"));
					usAd.setShow_image(myjObject.getString("show_image"));
					usAd.setMobile(myjObject.getString("mobile"));
					usAd.setName(myjObject.getString("name"));
					usAd.setAdvertising_type(myjObject.getInt("advertising_type"));
					usAd.setAddress(myjObject.getString("address"));
					usAd.setDescription(myjObject.getString("description"));
					usAd.setAdvertising_id(myjObject.getInt("advertising_id"));
					usAd.setAmount(myjObject.getString("amount"));


					if(locAdID.length() > 0)
					{
						if(usAd.getAdvertising_id() == Integer.parseInt(locAdID))
						{
							usAd.setPageIndex(0);
							BottomAD.adData.add(0,usAd);
						}else {
							usAd.setPageIndex(i);
							BottomAD.adData.add(usAd);
						}
					}else{
						usAd.setPageIndex(i);
						BottomAD.adData.add(usAd);
					}
				}
				locAdID = "";
				refreshBottomAD();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			loadUserAds();
		}
	}


	// Takes the current BottomAD out of layout and adds a newly built one, which the field then
	// refers to.
	private void refreshBottomAD()
	{
		layout.removeView(bottomAD);
		bottomAD = new BottomAD(context);
		layout.addView(bottomAD);
	}

	// Shows the cached top ad. A status of 200 means "msg" holds a JSON string that is parsed
	// again for ad_id and ad_img. With any other cached status, nothing is shown and nothing is
	// fetched.
	public void loadTopAd() {
		JSONObject mObject = mCache.getAsJSONObject("TopAdList");
		if (mObject != null) {
			try {
				int status = mObject.getInt("status");
				if (status == 200) {
					String msg = new String(mObject.getString("msg"));
					JSONObject object2 = new JSONObject(msg);
					top_ad_id = Integer.toString(object2.getInt("ad_id"));
					String top_url;
					// An image path containing "http" is used as is; otherwise it is appended to
					// MyApplication's base URL, e.g. "/img/a.png" becomes getUrl() + "/img/a.png".
					if (object2.getString("ad_img").contains("http")) {
						top_url = "" + object2.get("ad_img");
					} else {
						top_url = MyApplication.getInstance().getUrl() + object2.getString("ad_img");
					}

					showImage.show(top_url, top, false, true, R.drawable.top_ad_default);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			getTopAd();
		}

	}

	// Fetches the top ad, caches the whole reply for a day whatever its status, then parses it the
	// same way loadTopAd does. Without a 200 status, top_ad_id keeps its earlier value.
	public void getTopAd() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/user/top_ad/";
		RequestParams params = new RequestParams();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String uid = preferences.getString("userId", "");
		params.put("uid", uid);

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String data = new String(response);
				try {
					JSONObject jsobject = new JSONObject(data);

					mCache.remove("TopAdList");
					mCache.put("TopAdList", jsobject, 24 * 60 * 60);
					int status = jsobject.getInt("status");
					if (status == 200) {
						String msg = new String(jsobject.getString("msg"));
						JSONObject object2 = new JSONObject(msg);
						top_ad_id = Integer.toString(object2.getInt("ad_id"));

						String top_url;
						if (object2.getString("ad_img").contains("http")) {
							top_url = "" + object2.get("ad_img");
						} else {
							top_url = MyApplication.getInstance().getUrl() + object2.getString("ad_img");
						}

						showImage.show(top_url, top, false, true, R.drawable.top_ad_default);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * 设置顶部广告是否可以编辑和是否是会员
	 * 
	 * @param top_ad_edit
	 * @param is_member
	 */
	public void top_can_edit(int top_ad_edit, int is_member) {
		// 顶部广告是否可以编辑(0:不可以 1：可以)
		// 是否是会员 0：不是 1：是
		if (top_ad_edit == 1) {// 可以编辑
			//修改顶部广告
			Intent intentAddImage = new Intent(context, EditTopAdActivity.class);
			// TOP_UPDATE makes onActivityResult refetch the top ad after a successful edit.
			startActivityForResult(intentAddImage, TOP_UPDATE);
		} else {
			// When editing is not allowed, members get a locked-ad toast and non-members get the
			// pay dialog.
			if (is_member == 1) {
				// 会员 不可点击
				Toast toast = Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// 非会员 需要支付
				new PayDialog(context).show();
			}
		}
	}

}
