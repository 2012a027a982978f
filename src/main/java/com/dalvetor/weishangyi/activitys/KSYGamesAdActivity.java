/*
 * Shows the web page named by the "url" intent extra, with a top ad image above it and a bottom ad
 * strip below it, and links native buttons to JavaScript functions on that page. onCreate
 * registers a receiver for bottom ad updates, sets up the WebView and its "client" JS interface,
 * loads the top and bottom ads, syncs the stored cookie and only then loads the page. Both kinds
 * of ad are read from ACache first; on a cache miss a network fetch refills the cache for one day
 * and redraws the ad. Bottom ads live in the shared static BottomAD.adData list, and the share
 * buttons pass the current bottom ad and top_ad_id into page scripts. Share results come back
 * through handleMessage, and failures are reported to the server by share_fail.
 */
package com.dalvetor.weishangyi.activitys;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.AdsBean;
import com.dalvetor.weishangyi.bottomAD.BottomAD;
import com.dalvetor.weishangyi.common.CookieHelper;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.customView.SelectPicPopupWindow;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareJs.mJsOperation;
import com.dalvetor.weishangyi.util.showImage;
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
 * The activity is its own click listener for the buttons wired in onCreate and its own
 * Handler.Callback for share results.
 */
@SuppressWarnings("deprecation")
public class KSYGamesAdActivity extends Activity implements View.OnClickListener, Handler.Callback {

	private WebView webView;
	private String share_title;
	private String share_url;
	private String share_descption;
	private String share_imageUrl;
	private Context context;
	private ProgressBar bar;
	/**
	 * Toggle guarding the share button; shareAction resets it to true, so under normal flow every
	 * press reaches shareAction.
	 */
	private boolean touchFlag = true;
	private TextView titleTextView;
	private Handler handler;
	private String version;
	/**
	 * Base address joined with the record, top ad and ad model paths in the request methods below.
	 */
	private String api = "https://api.adcloud.example";
	/**
	 * Starts true and is cleared by WVClient.onPageFinished once a page has loaded.
	 */
	private Boolean isloading = true;
	SelectPicPopupWindow menuWindow;
	int top_ad_edit = 0;
	int bottom_ad_edit = 0;
	private Button btn, btnShare;
	private RelativeLayout real;
	private ImageView show_images;
	private int is_member = 0;
	/**
	 * Id of the current top ad as text; stays empty until a top ad with status 200 is parsed, and
	 * share scripts then receive '' in its place.
	 */
	private String top_ad_id = "";
	private ACache mCache;
	private BottomAD bottomAD;
	private LinearLayout layout;
	private LinearLayout main_layout;
	private LinearLayout top_ad_layout;
	private String bottom_ad_id = "";
	private String bottom_ad_type = "";
	private ImageView img_code;
	private static int editRequestCode = 1;
    private int isShare;
	private TextView tv_title;
	private TextView tv_descption;
	private ScrollView scrollView_index;
	private Boolean showShare;
	private String trade_no;
	private boolean urlFlags;
	public Uri mCameraImageUri;
	private ImageView top;
	private Button top_edit;
	/**
	 * Page address from the launching intent; it also decides which link loads are skipped and
	 * whether the save button acts.
	 */
	private String webUrl;
	public static final String IMAGE_URI = "iamge_uri";
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +"/Camera";
	public static final int REQ_CODE_PHOTO_CROP = 102; // 裁剪完成
	public static final int REQ_CODE_CAMERA = 203; // 拍照
	public static final int REQ_CODE_CROPPhOTO = 204; // 拍照
	public static final int REQ_CODE_GALLERY = 201; // 从相册选取

	/**
	 * Reloads the bottom ads from the network when an "updata_bottom_ad" broadcast arrives;
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("updata_bottom_ad")) {
				loadUserAds();
			}
		}
	};
	/**
	 * When non-empty, the ad with this id is moved to the front of BottomAD.adData on the next
	 * parse, and the value is then cleared.
	 */
	private String locAdID = "";
	
	private SharedPreferences sp;
	@Override
    protected void onStart() {
        Log.d("KSYGamesAdActivity", "onStart");
		super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
		MobclickAgent.onResume(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("KsyGamesAdActivty", "onDestroy");
		// The receiver is registered in onCreate whatever the url, so it is always unregistered
		// here.
		unregisterReceiver(myBroadcastReceiver);
		Log.d("KsyGamesAdActivty", "unregisterReceiver");
		if (webView != null) {
			try {
				webView.setVisibility(View.GONE);
				// The WebView is detached from its parent before destroy(); any exception during
				// teardown is only logged.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksyweb_view_games_ad);
		context = this;
		// The cache and preferences must be ready before loadTopAd and loadData run further down.
		mCache = ACache.get(KSYGamesAdActivity.this);
		sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		//注册广播，底部广告更新广播接收
		IntentFilter intentFilter = new IntentFilter("updata_bottom_ad");
		registerReceiver(myBroadcastReceiver, intentFilter);
		bottomAD = (BottomAD) findViewById(R.id.bottom_ad);
		layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
		main_layout = (LinearLayout) findViewById(R.id.mainLayout);
		top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);

		webView = (WebView) findViewById(R.id.webview);
		//分享按钮监听
		btn = (Button) findViewById(R.id.btn_share);
		btn.setOnClickListener(this);
		//直接分享按钮监听
		btnShare = (Button) findViewById(R.id.btn_directshare);
		btnShare.setOnClickListener(this);

		//分享界面部分
		real = (RelativeLayout) findViewById(R.id.real);
		real.setVisibility(View.GONE);
		show_images = (ImageView) findViewById(R.id.show_images);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_descption = (TextView) findViewById(R.id.tv_descption);
		img_code = (ImageView) findViewById(R.id.img_code);
		showShare = false;

		Intent intent = getIntent();

		webUrl = intent.getStringExtra("url");
		// Page setup runs only for a non-empty url; otherwise only a toast is shown, and bar,
		// titleTextView, top and handler stay null.
		if (!(webUrl ==null||webUrl.length()==0)){

			RelativeLayout back = (RelativeLayout) findViewById(R.id.btn_back);
			back.setOnClickListener(this);
			bar = (ProgressBar) findViewById(R.id.ksy_core_progress);
			titleTextView = (TextView) findViewById(R.id.tvTitle);
			//设置WebView属性，能够执行JavaScript脚本
			webView.getSettings().setJavaScriptEnabled(true);
			webView.requestFocus();
			// http和https 混合加载问题
			if (MyApplication.IS_ANDROID_21) {
				webView.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}

			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setBlockNetworkImage(false);
			webView.getSettings().setBlockNetworkLoads(false);

			// 加载页面的大小
			webView.getSettings().setLoadWithOverviewMode(true);
			// 开启WebView的缩放功能
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			// 通知WebView允许HTML5的本地存储功能
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			//注册供网页调用的JS接口
			webView.addJavascriptInterface(new mJsOperation(KSYGamesAdActivity.this,context,webView, webUrl),"client");
			webView.setWebViewClient(new WVClient());

			WebChromeClient wvcc = new WebChromeClient() {

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					titleTextView.setText(title);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);

					// Progress 0 shows the bar and 100 hides it; any other value, such as 40,
					// makes the bar visible and sets its progress to 40.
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

			// Focus goes to the top ad area, not the WebView.
			top_ad_layout.setFocusable(true);
			webView.setFocusable(false);

			// top must be found before loadTopAd, because that method draws the cached image
			// straight into it.
			top = (ImageView) findViewById(R.id.top_ads);
			top_edit = (Button) findViewById(R.id.top_edit);
			loadTopAd();

			top_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Edit rights are read from preferences at click time, not from the
					// top_ad_edit and is_member fields.
					top_can_edit(sp.getInt("top_ad_edit",
							0), sp.getInt("is_member", 0));
				}
			});
			loadData();

			SharedPreferences spus = PreferenceManager.getDefaultSharedPreferences(this);
			String cookie = spus.getString("cookie", "");
			CookieHelper cookieHelper = new CookieHelper();
			// The cookie is synced for webUrl before loadUrl, so the first page request already
			// carries it.
			cookieHelper.synCookies(context, webUrl, cookie);
			webView.loadUrl(webUrl);
			// Message 12 pushes the version field into the page through its setVersion function.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 12:
							Log.i("setVersion---", "setVersion" + version);
							webView.loadUrl("javascript:setVersion('" + version + "')");
							break;
					}
					super.handleMessage(msg);
				}
			};
		}else {
			Toast.makeText(context, "网络不稳定，请升级网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		int what = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:"+msg.arg2);
		if(what == 1)//分享失败
		{
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			// Reason code 5 is the value sent to the server for a failed share.
			share_fail(5); // 分享失败调取
		} else if (what == 0) //分享成功
		{
			Log.i("msg.obj", "" + msg.obj);
			if(msg.obj != null){
				String plat = msg.obj.toString();
				// A success toast appears only when the platform name contains one of these two
				// class names; other platforms succeed silently.
				if(plat.contains("cn.sharesdk.wechat.moments.WechatMoments")){
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				}
				else if(plat.contains("cn.sharesdk.sina.weibo.SinaWeibo")){
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();

				}
			}

		}

		// Returning false lets any other handling of the message go ahead.
		return false;
	}

	/**
	 * Keeps link handling inside this WebView and sends mail, map and phone links to other apps.
	 */
	final class WVClient extends WebViewClient {

		//该方法的返回值代表是否拦截加载, 也可以跳转到新页面
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("KSYGamesAdActivity ", "shouldOverrideUrlLoading url:" + url);
			//判断网址链接，如果不符合调用系统浏览器
			if (url.contains("mailto:") || url.contains("geo:")
					|| url.contains("tel:")) {
				// Links containing mailto:, geo: or tel: open through ACTION_VIEW, and the WebView
				// does not load them.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
			}else {
				urlFlags = LinkJudge.judge(url);
				// A link loads here only when LinkJudge accepts it and it differs from webUrl; for
				// example, a link equal to webUrl is dropped even if accepted. The method returns
				// true on every path, so the WebView never loads a link on its own.
				if (!(urlFlags && !url.equals(webUrl))) {
					return true;
				}
				view.loadUrl(url);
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
				// The share panel is shown and the current bottom ad's id and type are captured
				// before the script call.
				real.setVisibility(View.VISIBLE);
				bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
				bottom_ad_type = Integer.toString(BottomAD
						.getCurrentBottomAD().getAdvertising_type());
				// Starting from true, this sets false and shareAction puts it back to true, so
				// each press calls shareAction.
				if (touchFlag) {
					touchFlag = false;
					shareAction();
				} else {
					touchFlag = true;
				}
				break;
			case R.id.btn_save_ad:
				// Saving works only when the page is the top ad editor, which is known from its
				// url.
				if (webUrl.contains("/edit_top_gg/")){
					saveTopAds();
				}
				break;
			case R.id.invite_btn: //邀请好友
				share_invite_friend();
				break;
            case R.id.btn_directshare: // 直接分享
				Log.d("CoreWeb","btn_directshare");
				directShare();
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment","requestCode:"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 11:
					// Request 11 matches WEB_SKIP; the page reloads only when the returned "flag"
					// extra is "true".
					if (data.getExtras().getString("flag").equals("true")){
						webView.reload();
					}
					break;
				// After the top ad editor returns OK, the top ad is fetched again, which also
				// refreshes its cache.
				case TOP_UPDATE:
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
		// Clears the whole view tree before finishing, so the WebView is detached before onDestroy
		// runs.
		ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	/**
	 * Calls the page's share_to_friendsCircle with the current bottom ad and top ad. For example,
	 * ad id 7, type 2, an empty top id and isPay 1 give share_to_friendsCircle(7,2,'',1).
	 */
	private void directShare(){
		bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
		bottom_ad_type = Integer.toString(BottomAD
				.getCurrentBottomAD().getAdvertising_type());
		// The isShare flag is 1 only when the stored isPay preference is 1, and 0 otherwise,
		// including when it is missing.
		if (sp.getInt("isPay",
				0) == 1){
			isShare = 1;
		}else {
			isShare = 0;
		}
		webView.loadUrl("javascript:share_to_friendsCircle("+bottom_ad_id+","+bottom_ad_type+","+(top_ad_id.length() == 0 ? "''" : top_ad_id)+","+isShare+")");

	}

	/**
	 * Same argument order as directShare, but calls postShare and uses the ids already captured by
	 * the share button.
	 */
	private void shareAction(){
		touchFlag = true;
		if (sp.getInt("isPay",
				0) == 1){
			isShare = 1;
		}else {
			isShare = 0;
		}
		Log.e("xie","bottom_ad_id"+bottom_ad_id+"bottom_ad_type"+bottom_ad_type+"top_ad_id"+top_ad_id+"isShare"+isShare);
		// An empty top_ad_id is replaced by the literal '' so the call still has four arguments;
		// the ad ids go in unquoted as numbers.
		webView.loadUrl("javascript:postShare("+bottom_ad_id+","+bottom_ad_type+","+(top_ad_id.length() == 0 ? "''" : top_ad_id)+","+isShare+")");
	}

	public void setImageInfo(String title, final String descption, String imageUrl, String url){

	}

	//生成云名片分享
	public void shareYunCard(){
		webView.loadUrl("javascript:shareYuncard()");
	}

	//微主页分享
	public void shareWeiHome(){
		webView.loadUrl("javascript:shareWeiHome()");
	}


	// 邀请好友分享
	public void share_invite_friend(){
		String uid = PreferenceManager.getDefaultSharedPreferences(
				context).getString("userId", "");
		// The user id goes in unquoted, so an empty stored id produces shareFriend() with no
		// argument.
		webView.loadUrl("javascript:shareFriend(" + uid + ")");
	}

	//分享历史
	public void shareHistory(){
		String domain = MyApplication.getInstance().getDomain();
		// Passes the app domain to shareFriend as a quoted string.
		webView.loadUrl("javascript:shareFriend('" + domain + "')");
	}

	//数据榜分享
	public void shareHelp(){
		webView.loadUrl("javascript:dataShare()");
	}

	/**
	 * Asks the page to save the top ad, then returns OK with flag "true" to the caller, in the
	 * form that request 11 in onActivityResult expects.
	 */
	public void saveTopAds() {
		webView.loadUrl("javascript:save_top()");
		Toast toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
		toast.show();
		Intent intent = this.getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("flag", "true");
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		finish();
	}


	/**
	 * Only the first back key event finishes the activity; repeated back events and all other keys
	 * go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}


	/**
	 * Reports a failed share to the server with the user, device, app version, network type and
	 * reason; type is fixed at 2 and url is empty.
	 */
	public void share_fail(int reason) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api +"/api/record/fetch/fail/";
		String version = NetWorkUtil.getVersionName(KSYGamesAdActivity.this);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", version);
		params.put("systemVersion", android.os.Build.VERSION.RELEASE);
		params.put("device", android.os.Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(this));
		params.put("reason", reason);
		params.put("url", "");
		params.put("type", 2);
		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", "" + version);
		Log.i("system_version---", android.os.Build.VERSION.RELEASE);
		Log.i("device---", android.os.Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(this));
		Log.i("reason---", reason + "");
		Log.i("url---", "");
		// The response is only logged; a non-200 status or bad JSON changes nothing.
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("status") == 200) {
						Log.i("success", "200");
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

	/**
	 * Shows the Alipay SDK version reported by PayTask in a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

    public static String PARTNER;
    public static String SELLER;
    public static String RSA_PRIVATE;

	/**
	 * Fetches the user's bottom ads, caches the raw response and rebuilds BottomAD.adData and the
	 * bottom ad view from its "data" array.
	 */
	public void loadUserAds(){
		Log.e("loadUserAds","loadUserAds");
		AsyncHttpClient client = new AsyncHttpClient();
		String  url = "https://api.adcloud.example/api/ad/models/" ;
		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				Log.e("dsdsdsd", data);

				try {
					JSONObject mjson = new JSONObject(data);

					mCache.remove("bottomAdList");
					// The response is cached for 24 * 3600 = 86400 seconds, one day, under the key
					// loadData reads.
					mCache.put("bottomAdList", mjson, 24 * 3600);
					String adslist;
					adslist = mjson.getString("data");
					Log.d("SampleCircles","adslist:" + adslist);
					// The shared list is emptied before refilling; a JSONException in the loop
					// leaves it partly filled and skips refreshBottomAD.
					BottomAD.adData.clear();
					JSONArray jsonAr = new JSONArray(adslist);
					for(int i=0; i< jsonAr.length(); i++){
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
						// When locAdID is set, the matching ad goes to index 0 with page index 0,
						// and the others are appended with their loop index. For example, ids
						// [5,9,3] with locAdID "9" give the list [9,5,3] with page indexes 0, 0
						// and 2.
						if (locAdID.length() > 0){
							if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)){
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
					// Clearing the id makes the reordering apply to one load only.
					locAdID = "";
					refreshBottomAD();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}


	/**
	 * Rebuilds the bottom ads from the cached "bottomAdList" with the same field mapping and
	 * reordering as loadUserAds, and falls back to loadUserAds when the cache has nothing.
	 */
	public void loadData(){
		// 读取缓存的底部广告
		JSONArray mjson = mCache.getAsJSONArray("bottomAdList");
		if (mjson != null){
			// The list is cleared only when cached data exists, so a cache miss keeps the current
			// entries until the network reply arrives.
			BottomAD.adData.clear();
			JSONArray jsonAr = mjson;
			try {
				for(int i=0; i< jsonAr.length(); i++){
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

					if (locAdID.length() > 0){
						if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)){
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
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else {
			loadUserAds();
		}
	}

	/**
	 * Replaces the bottom ad view with a new BottomAD instance instead of updating the old one.
	 */
	private void refreshBottomAD(){

		layout.removeView(bottomAD);
		bottomAD = new BottomAD(context);
		layout.addView(bottomAD);
	}

	//加载头部广告
	public void loadTopAd(){

		// The cached top ad response holds its ad as a JSON string in "msg", which is parsed a
		// second time.
		JSONObject mj = mCache.getAsJSONObject("TopAdList");
		if (mj != null){

			try {
				if (mj.getInt("status") == 200) {
					String msg = new String(mj.getString("msg"));
					JSONObject js2 = new JSONObject(msg);
					top_ad_id = Integer.toString(js2.getInt("ad_id"));
					String top_url;
					// An image path containing "http" is used as it is; any other path, such as
					// "/img/a.png", gets the app base url put in front of it.
					if (js2.getString("ad_img").contains("http")){
						top_url= "" + js2.get("ad_img");
					}else {
						top_url = MyApplication.getInstance().getUrl() + js2.getString("ad_img") ;
					}
					showImage.show(top_url,top,false,true,R.drawable.top_ad_default);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// On a cache miss the top ad is fetched from the network, and that fetch also draws
			// it.
			getTopAd();
		}
	}

	// 拉取头部广告
	public void getTopAd() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/user/top_ad/";
		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String content = new String(responseBody);
				try {
					JSONObject jsObject = new JSONObject(content);

					mCache.remove("TopAdList");
					// The whole response is cached for one day even when its status is not 200, in
					// which case nothing is drawn.
					mCache.put("TopAdList", jsObject, 24 * 3600);
					if (jsObject.getInt("status") == 200) {
						String msg = new String(jsObject.getString("msg"));
						JSONObject js2 = new JSONObject(msg);
						top_ad_id = Integer.toString(js2.getInt("ad_id"));
						String top_url;
						if (js2.getString("ad_img").contains("http")){
							top_url= "" + js2.get("ad_img");
						}else {
							top_url = MyApplication.getInstance().getUrl() + js2.getString("ad_img") ;
						}
						showImage.show(top_url,top,false,true,R.drawable.top_ad_default);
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

	// 判断头部广告位的权限
	public void top_can_edit(int top_ad_edit, int is_member) {

		if (top_ad_edit == 1) {
			Intent intentAddImage = new Intent(context,
					EditTopAdActivity.class);
			startActivityForResult(intentAddImage,TOP_UPDATE);
		} else {
			if (is_member == 1) {
				Toast toast = Toast.makeText(context, "您的广告已被企业主锁定",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				new PayDialog(context).show();
			}
		}

	}
	/**
	 * WEB_SKIP equals the literal 11 handled in onActivityResult, and TOP_UPDATE is the request
	 * code used to start EditTopAdActivity.
	 */
	private static final int WEB_SKIP = 11;
	private static final int TOP_UPDATE = 15;
}
