/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript on and a "client"
 * bridge object, framed by a top banner ad and a bottom ad strip. onCreate wires the views and
 * loads both ads, first from the ACache copy and otherwise from HTTP endpoints. It then syncs the
 * stored cookie and loads the page. Share, save and invite actions reach the page as "javascript:"
 * URLs built from the current bottom ad, top_ad_id and the stored pay flag. An "updata_bottom_ad"
 * broadcast refetches the bottom ads, and results from the edit screen refetch the top ad or
 * reload the page.
 */
package com.dalvetor.weifenshenduokai.activitys;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.bottomAD.BottomAD;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.customView.SelectPicPopupWindow;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareJs.mJsOperation;
import com.dalvetor.weifenshenduokai.util.showImage;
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
 * Acts as its own click listener for the back, share and save buttons, and as a Handler.Callback
 * that turns share results into toasts or a failure report.
 */
public class KSYGamesAdActivity extends Activity implements View.OnClickListener, Handler.Callback {

	// 需要排在首位的底部广告ID
	private String locAdID = "";
	private ProgressBar bar;

	private Handler handler;

	private Button top_edit;

	private String webUrl;
	private ImageView img_code;

	/**
	 * Checked by the btn_share click; shareAction sets it back to true before it builds its page
	 * call.
	 */
	private boolean touchFlag = true;

	/**
	 * Base address for the share-failure and top-ad requests; loadUserAds uses its own full
	 * address instead.
	 */
	private String api = "https://api.adcloud.example";

	SelectPicPopupWindow menuWindow;

	private Context context;

	private WebView webView;
	private TextView titleTextView;

	private String share_url;
	private String share_title;
	private String share_descption;
	private String share_imageUrl;

	private ImageView show_images;
	private Button btnShare;
	private Button btn;
	private ScrollView scrollView_index;
	private RelativeLayout real;
	private Boolean showShare;
	private TextView tv_title;
	private TextView tv_descption;
	private LinearLayout main_layout;
	private LinearLayout top_ad_layout;
	private SharedPreferences sp;
	private ACache mCache;
	private ImageView top;

	/**
	 * Result of LinkJudge.judge for the most recent navigation that was not a mailto, geo or tel
	 * link.
	 */
	private boolean urlFlags;

	/**
	 * Starts true and is cleared once the WebView reports any page finished.
	 */
	private Boolean isloading = true;
	private String version;
	int top_ad_edit = 0;
	int bottom_ad_edit = 0;
	private int is_member = 0;
	/**
	 * Stays empty until a top-ad response with status 200 is parsed; the share calls send '' in
	 * its place while it is empty.
	 */
	private String top_ad_id = "";
	/**
	 * Both bottom-ad strings are refreshed from BottomAD.getCurrentBottomAD() just before each
	 * share, so they follow the ad currently on screen.
	 */
	private String bottom_ad_id = "";
	private String bottom_ad_type = "";
	/**
	 * Set to 1 when the "isPay" preference is 1, otherwise 0, and passed as the last argument of
	 * the share calls.
	 */
	private int isShare;
	private String trade_no;
	private LinearLayout layout;
	private BottomAD bottomAD;

	public static String PARTNER;
	public static String SELLER;
	public static String RSA_PRIVATE;

	//拍照相关变量
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_GALLERY = 201;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	private static int editRequestCode = 1;
	/**
	 * Built once when the class loads, as the public DCIM directory plus "/Camera".
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

	public Uri mCameraImageUri;
	public static final String IMAGE_URI = "iamge_uri";
	public static final int REQ_CODE_CROPPhOTO = 204;

	/**
	 * Request codes that onActivityResult switches on; TOP_UPDATE is used when the top-ad editor
	 * is started.
	 */
	private static final int WEB_SKIP = 11;
	private static final int TOP_UPDATE = 15;


	@Override
	protected void onStart() {
		Log.d("KSYGamesAdActivity", "onStart");
		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers only the
		// time in the foreground.
		MobclickAgent.onResume(this);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();

		Log.d("KsyGamesAdActivty","onDestroy");
		// Matches the registerReceiver call in onCreate, which runs before the url check, so a
		// receiver is registered in every case.
		unregisterReceiver(myBroadcastReceiver);
		Log.d("KsyGamesAdActivty","unregisterReceiver");
		if (webView != null) {
			try {
				webView.setVisibility(View.GONE);
				// The WebView is hidden and detached from its layout before destroy() is called on
				// it; an exception in these steps is only logged.
				main_layout.removeView(webView);
				webView.destroy();
			} catch (Exception e) {
				Log.d("KSYGamesAdWebView", "onDestroy");
			}
		}
		System.gc();
	}

	@Override
    protected void onRestart() {
		Log.d("KSYGamesAdActivity", "onRestart");
		super.onRestart();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksyweb_view_games_ad);
		context = this;
		mCache = ACache.get(this);
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		//注册广播
		IntentFilter intentFilter = new IntentFilter("updata_bottom_ad");
		// Registered before the url check, so bottom-ad refresh broadcasts are received even when
		// no page is loaded.
		registerReceiver(myBroadcastReceiver, intentFilter);

		bottomAD =(BottomAD)findViewById(R.id.bottom_ad);
		layout = (LinearLayout)findViewById(R.id.bottom_id_layout);
		main_layout = (LinearLayout) findViewById(R.id.mainLayout);
		top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);
		webView = (WebView) findViewById(R.id.webview);
		// 分享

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


		webUrl = getIntent().getStringExtra("url");
		// When the url extra is missing or empty only a toast appears; the WebView, progress bar
		// and handler are left unset.
		if (webUrl == null || webUrl.length() == 0) {
			Toast.makeText(context, "网络不稳定，请升级网络", Toast.LENGTH_SHORT).show();
		} else {
			((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
			bar = (ProgressBar) findViewById(R.id.ksy_core_progress);
			titleTextView = (TextView) findViewById(R.id.tvTitle);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.requestFocus();

			// Mixed-content mode exists only from API 21, so it is set only when the application's
			// flag says the device has that level.
			if (MyApplication.IS_ANDROID_21) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			//图片加载
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setBlockNetworkImage(false);
			webView.getSettings().setBlockNetworkLoads(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			//webview支持缩放
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			//dom存储API是否启用
			webView.getSettings().setDomStorageEnabled(true);

			webView.getSettings().setUseWideViewPort(true);

			// 页面在当前WebView中进行跳转
			webView.addJavascriptInterface(
					new mJsOperation(this, context, webView,
							webUrl), "client");
			// WVClient decides every navigation itself, so links stay inside this view or go to an
			// external app.
			webView.setWebViewClient(new WVClient());
			// Puts the page title into the title bar and drives the progress bar from load
			// progress.
			WebChromeClient wvcc = new WebChromeClient() {

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					titleTextView.setText(title);

				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Example: progress 0 shows the bar, 40 keeps it visible and sets it to 40,
					// and 100 hides it without updating the value.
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
				};

			};
			webView.setWebChromeClient(wvcc);

			Log.i("webUrl---", webUrl);
			top_ad_layout.setFocusable(true);
			// Focus goes to the top-ad layout, not the WebView.
			webView.setFocusable(false);

			top = (ImageView) findViewById(R.id.top_ads);
			top_edit = (Button) findViewById(R.id.top_edit);

			//载入顶部广告
			loadTopAd();
			//顶部广告编辑按钮
			top_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the edit permission and membership from preferences at click time, not
					// from the fields of the same names.
					top_can_edit(sp.getInt("top_ad_edit", 0), sp.getInt("is_member", 0));
				}
			});

			// The bottom ads are loaded before the page so the strip fills from the cache while
			// the page loads.
			loadData();

			// The stored cookie is synced for webUrl before loadUrl, so the first request already
			// carries it.
			String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", "");
			CookieHelper cookieHelper = new CookieHelper();
			cookieHelper.synCookies(context,webUrl,cookie);

			webView.loadUrl(webUrl);

			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Message 12 passes the version field to the page's setVersion function as a
					// quoted string.
					switch (msg.what) {

						case 12:
							Log.i("setVersion---", "setVersion" + version);
							webView.loadUrl("javascript:setVersion('" + version
									+ "')");

							break;

					}
					super.handleMessage(msg);
				}

			};

		}
	}

	// 装载Ads
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "updata_bottom_ad" action is handled; it refetches the bottom ads from the
			// network and skips the cache.
			if (intent.getAction().equals("updata_bottom_ad")) {
				loadUserAds();
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		int what = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
		// what 1 is a failed share: a toast, then a failure report with reason code 5.
		if (what == 1) {
			Toast.makeText(KSYGamesAdActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			share_fail(5);
		} else if (what == 0) {
			Log.i("msg.obj", "" + msg.obj);
			// A success toast appears only when msg.obj's text names one of the two listed share
			// platform classes; other platforms pass silently.
			if (msg.obj != null) {
				String plat = msg.obj.toString();
				if (plat.contains("cn.sharesdk.wechat.moments.WechatMoments")) {
					Toast.makeText(KSYGamesAdActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
				} else if (plat.contains("cn.sharesdk.sina.weibo.SinaWeibo")) {
					Toast.makeText(KSYGamesAdActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

    @Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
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
			// The current bottom ad is read before the share call so the page receives the ad the
			// user is viewing.
			bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
			bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
			if(touchFlag) {
				touchFlag = false;
				shareAction();
			} else {
				touchFlag = true;
			}
			break;
		case R.id.btn_save_ad:
			// Saving applies only when the loaded page is the top-ad edit page, detected by
			// "/edit_top_gg/" in its url.
			if (webUrl.contains("/edit_top_gg/")) {
				saveTopAds();
			}
			break;

		case R.id.invite_btn:
			share_invite_friend();
			break;

	        case R.id.btn_directshare:
	        {
			               Log.d("CoreWeb", "btn_directshare");
			               directShare();
	        }
	               break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on; cancelled results change nothing.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case TOP_UPDATE:{
						// Calls getTopAd directly so the new top ad is fetched from the network,
						// not from the day-long cache.
						getTopAd();
					}break;
					case WEB_SKIP:
						// Expects the result intent to carry a "flag" extra; the page is reloaded
						// only when it is exactly "true".
						Bundle extras = data.getExtras();
						String flag = extras.getString("flag");
						if (flag.equals("true")) {
							webView.reload();
						}

						break;

				}
				break;
		}

	}

	@Override
    public void finish() {
		Log.d("KSYGamesAdActivity", "finish");
		// All views are removed from the window's decor view before the activity finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	//直接分享到朋友圈
		private void directShare() {
			bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
			bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
			// Paid users, whose "isPay" preference is 1, send 1 as the share flag.
			if(sp.getInt("isPay", 0) == 1) {
				isShare = 1;
			}else{
				isShare = 0;
			}

			// Example: bottom ad 12 of type 3, no top ad and isShare 0 give
			// "javascript:share_to_friendsCircle(12,3,'',0)"; the ids are numeric and are sent
			// unquoted.
			webView.loadUrl("javascript:share_to_friendsCircle("+ bottom_ad_id+","+bottom_ad_type+","+(top_ad_id.length() == 0 ? "''" : top_ad_id)+","+isShare+")");
		}


	private void shareAction() {
		touchFlag = true;
		if(sp.getInt("isPay",0) == 1){
			isShare = 1;
		}else{
			isShare = 0;
		}

		Log.e("xie", "bottom_ad_id" + bottom_ad_id + "bottom_ad_type"+bottom_ad_type+"top_ad_id"+top_ad_id+"isShare"+isShare);
		// Builds the same four arguments as directShare but calls the page's postShare function.
		webView.loadUrl("javascript:postShare("+ bottom_ad_id+","+bottom_ad_type+","+(top_ad_id.length() == 0 ? "''" : top_ad_id)+","+isShare+")");
	}

	public void shareYunCard() {
		webView.loadUrl("javascript:shareYuncard()");
	}
	public void shareWeiHome () {
		webView.loadUrl("javascript:shareWeiHome()");
	}
	//分享给好友
	public void share_invite_friend(){
		String uid = PreferenceManager.getDefaultSharedPreferences(
				context).getString("userId", "");
		// The user id goes into the call unquoted, while shareHistory quotes the domain it passes.
		webView.loadUrl("javascript:shareFriend("+uid+")");
	}

	//分享历史
	public void shareHistory () {
		String domain = MyApplication.getInstance().getDomain();
		webView.loadUrl("javascript:shareFriend('"+domain+"')");
	}

	public void shareHelp(){
		webView.loadUrl("javascript:dataShare()");
	}

	// 保存编辑的顶部广告并返回结果
	public void saveTopAds(){
		// The page's save_top is only triggered; the success toast and the result do not wait for
		// the page to finish saving.
		webView.loadUrl("javascript:save_top()");
		Toast toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
		toast.show();

		Intent intent1 = getIntent();
		Bundle bundle1 = new Bundle();
		// Sends flag "true" back on the launching intent with RESULT_OK, the shape the WEB_SKIP
		// branch of onActivityResult reads.
		bundle1.putString("flag", "true");
		intent1.putExtras(bundle1);
		setResult(RESULT_OK, intent1);
		finish();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of the back key closes the activity at once instead of going back
		// through the WebView's history; repeated key events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
    
    /**
     * Reports a failed share through a GET request that carries the user id, app and OS versions,
     * device model, network type, the reason code and type 2; a JSON status of 200 in the reply is
     * only logged.
     */
    public void share_fail(int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/record/fetch/fail/";
		String version = NetWorkUtil.getVersionName(this);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", version);
		params.put("systemVersion", android.os.Build.VERSION.RELEASE);
		params.put("device", android.os.Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(this));
		params.put("reason", type);
		params.put("url", "");
		params.put("type", 2);
		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", version + "");
		Log.i("system_version---", android.os.Build.VERSION.RELEASE);
		Log.i("device---", android.os.Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(this));

		Log.i("reason---", type + "");
		Log.i("url---", "");

		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
            public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String date = new String(responseBody);

				try {
					JSONObject jb = new JSONObject(date);
					int status = jb.getInt("status");
					if (status == 200) {
						Log.i("success", "200");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}
		});

	}


	public void setImageInfo(String title, String descption, String image, String url) {
	}
	
	final class WVClient extends WebViewClient {
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("KSYGamesAdActivity ", "shouldOverrideUrlLoading url:" +url);
			if ( url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				urlFlags = LinkJudge.judge(url);
				if (urlFlags) {
					if (!url.equals(webUrl)) {
					view.loadUrl(url);
					}
				}
			}
			return true;
		}
		@Override
		 public void onPageFinished(WebView view, String url) {
			Log.e("KSYGamesAdActivity ", "onPageFinished :url:" +url);
            isloading = false;
            super.onPageFinished(view, url);
		 }
	}
	
	/**
	 * Shows the payment SDK's version string in a toast.
	 */
	public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }


	/**
	 * Fetches the user's ad models and caches the whole response for 86400 seconds. It then
	 * rebuilds BottomAD.adData from the response's "data" array and replaces the bottom-ad view.
	 */
	public void loadUserAds() {
		Log.e("loadUserAds", "loadUserAds");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.adcloud.example/api/ad/models/";
		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				System.out.println("statusCode-------------------" + statusCode);
				String date = new String(responseBody);
				Log.e("dsdsdsd",date);
				try {

					JSONObject responseFullObj = new JSONObject(date);
					mCache.remove("bottomAdList");
					mCache.put("bottomAdList", responseFullObj, 86400);
					String adslist = responseFullObj.getString("data");
					Log.d("SampleCircles","adslist:"+ adslist);
					// adData is cleared only after the response parses, so a malformed reply
					// leaves the old list in place.
					BottomAD.adData.clear();
					JSONArray jsonAr = new JSONArray(adslist);

					// Loop through all ads
					for (int i = 0; i < jsonAr.length(); i++) {
						JSONObject myjObject = jsonAr.getJSONObject(i);

						AdsBean.Ads userAd = new AdsBean.Ads();
						userAd.setTitle(myjObject.getString("title"));
						userAd.setLink_to(myjObject.getString("link_to"));
						userAd.setShow_image(myjObject.getString("show_image"));
						userAd.setMobile(myjObject.getString("mobile"));
						userAd.setName(myjObject.getString("name"));
						userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
						userAd.setAddress(myjObject.getString("address"));
						userAd.setDescription(myjObject.getString("description"));
						userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
						userAd.setAmount(myjObject.getString("amount"));


						// An ad whose id equals locAdID moves to the front with pageIndex 0, and
						// the others keep their array index. Example: locAdID "7" and ids [3,7,9]
						// give the order [7,3,9] with page indices 0, 0 and 2.
						if (locAdID.length() > 0 ) {
							if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)) {
								userAd.setPageIndex(0);
								BottomAD.adData.add(0,userAd);
							}else {
								userAd.setPageIndex(i);
								BottomAD.adData.add(userAd);
							}
						}else {
							userAd.setPageIndex(i);
							BottomAD.adData.add(userAd);
						}
					}
					// locAdID is cleared after one pass, so the promotion applies to a single load
					// only.
					locAdID = "";
					refreshBottomAD();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e)
			{
				e.printStackTrace();
			}
		});
	}

	public void loadData(){
		// Builds the bottom ads from the cached list when there is one; on a cache miss it falls
		// back to the network load.
		JSONArray mJsonObject = mCache.getAsJSONArray("bottomAdList");
		if (mJsonObject != null) {
			BottomAD.adData.clear();
			try {
				// Loop through all ads
				for (int i = 0; i < mJsonObject.length(); i++) {
					JSONObject myjObject = mJsonObject.getJSONObject(i);

					AdsBean.Ads userAd = new AdsBean.Ads();
					userAd.setTitle(myjObject.getString("title"));
					userAd.setLink_to(myjObject.getString("link_to"));
					userAd.setShow_image(myjObject.getString("show_image"));
					userAd.setMobile(myjObject.getString("mobile"));
					userAd.setName(myjObject.getString("name"));
					userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
					userAd.setAddress(myjObject.getString("address"));
					userAd.setDescription(myjObject.getString("description"));
					userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
					userAd.setAmount(myjObject.getString("amount"));

					// Uses the same front-promotion rule as loadUserAds, keyed on locAdID.
					if (locAdID.length() > 0 ) {
						if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)) {
							userAd.setPageIndex(0);
							BottomAD.adData.add(0,userAd);
						}else {
							userAd.setPageIndex(i);
							BottomAD.adData.add(userAd);
						}
					}else {
						userAd.setPageIndex(i);
						BottomAD.adData.add(userAd);
					}
				}
				locAdID = "";
				refreshBottomAD();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			loadUserAds();
		}
	}

	/**
	 * Swaps the bottom-ad view for a new BottomAD instance created after adData has been refilled.
	 */
	private void refreshBottomAD(){
		layout.removeView(bottomAD);
		bottomAD=new BottomAD(context);
		layout.addView(bottomAD);
	}

	/**
	 * On a cache hit the top ad is shown from the cached response; on a miss it is fetched with
	 * getTopAd.
	 */
	public void loadTopAd() {
		JSONObject mObject = mCache
				.getAsJSONObject("TopAdList");
		if (mObject != null) {

			try {

				int status = mObject.getInt("status");

				if (status == 200) {
					// The "msg" field holds JSON as a string, so it is parsed a second time to
					// reach ad_id and ad_img.
					String msg = new String(
							mObject.getString("msg"));

					JSONObject object2 = new JSONObject(msg);
					top_ad_id = Integer.toString(object2.getInt("ad_id"));
					String top_url;
					// An ad_img that contains "http" is used as it is, otherwise it is prefixed
					// with the application's base url. For example, "/img/a.jpg" becomes getUrl()
					// + "/img/a.jpg".
					if (object2.getString("ad_img").contains("http")) {
						top_url = "" + object2.get("ad_img");
					} else {
						top_url = MyApplication.getInstance().getUrl() + object2.getString("ad_img");
					}

					showImage.show(top_url, top,
							false, true, R.drawable.top_ad_default);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			getTopAd();
		}
	}

	/**
	 * Fetches the top ad and stores the full response in the cache before the status is checked,
	 * so a non-200 reply is cached for a day as well. Only a status of 200 updates top_ad_id and
	 * the banner image.
	 */
	public void getTopAd(){

		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/user/top_ad/";
		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);

				try {
					JSONObject responseFullObj = new JSONObject(data);
					mCache.remove("TopAdList");
					mCache.put("TopAdList", responseFullObj, 86400);

					int status = responseFullObj.getInt("status");

					if(status==200){
						String msg =new String(responseFullObj.getString("msg"));

						JSONObject object2 = new JSONObject(msg);
						top_ad_id = Integer.toString(object2.getInt("ad_id"));
						String top_url;
						if ( object2.getString("ad_img").contains("http") ){
							top_url = "" + object2.get("ad_img");
						}else{
							top_url = MyApplication.getInstance().getUrl()+ object2.getString("ad_img");
						}
						showImage.show(top_url , top,
								false, true, R.drawable.top_ad_default);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});


	}

	/**
	 * An edit flag of 1 opens EditTopAdActivity, whose result returns under TOP_UPDATE. Without
	 * it, members get a toast saying the ad is locked, and everyone else gets the payment dialog.
	 */
	public void top_can_edit(int edit,int is_member) {

		if (edit == 1) {

			Intent intentAddImage1 = new Intent(context,
					EditTopAdActivity.class);

			startActivityForResult(intentAddImage1,TOP_UPDATE);
		} else {
			if (is_member == 1 ) {
				Toast toast = Toast.makeText(context, "您的广告已被企业主锁定",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				PayDialog bottom = new PayDialog(context);
				bottom.show();
			}
		}
	}
}
