/*
 * Opens the URL passed in the "posturl" extra and either hands it to a native screen or shows it
 * in one of two WebViews with extra toolbar buttons. onCreate tests the URL against a long,
 * ordered list of substrings. A matching route starts another activity, often behind a login
 * check, and finishes. The fall-through path configures webView or webView_index, registers
 * JavaScript bridges named "client", syncs cookies and loads the page. Pages and native code talk
 * both ways: bridge methods start screens or build share images, while the activity calls page
 * functions through "javascript:" URLs for payment results, shares and uploaded image URLs. A
 * clipboard "paste link" flow downloads a page, posts it to the server and opens the created post
 * in a new instance, guarded by a 20-second timer and the isFetch flag; worker threads return to
 * the UI through handler, which exists only after the fall-through path of onCreate has run.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.dalvetor.weifenshenduokai.NewArticleAds.AdsListActivity;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleFriendsActivity;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.VideoMake.OneMinuteVideoActivity;
import com.dalvetor.weifenshenduokai.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weifenshenduokai.WecatAddFans.WecatSuperAddFansActivity;
import com.dalvetor.weifenshenduokai.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weifenshenduokai.activitys.accounting.AccountActivity;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.bean.ArticleBean;
import com.dalvetor.weifenshenduokai.bean.PostBean;
import com.dalvetor.weifenshenduokai.beautyArticle.EditArticleActivity;
import com.dalvetor.weifenshenduokai.bottomAD.BottomAD;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.common.ServerProxy;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.customView.SelectPicPopupWindow;
import com.dalvetor.weifenshenduokai.forwardVideo.ForwardVideoActivity;
import com.dalvetor.weifenshenduokai.helpDialog.GamesHelpDialog;
import com.dalvetor.weifenshenduokai.helpDialog.HotArcitleHelpDialog;
import com.dalvetor.weifenshenduokai.helpDialog.VideoHelpDialog;
import com.dalvetor.weifenshenduokai.homepage.FetchArticleDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareAction.CreateQRImage;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.shareJs.BaseJsOperation;
import com.dalvetor.weifenshenduokai.shareJs.mJsOperation;
import com.dalvetor.weifenshenduokai.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weifenshenduokai.util.AsyncUtil;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.FileUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.LiveUtil;
import com.dalvetor.weifenshenduokai.util.LogUtil;
import com.dalvetor.weifenshenduokai.util.ScreenShotView;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.dalvetor.weifenshenduokai.video.play.PLVerticalPlayActivity;
import com.dalvetor.weifenshenduokai.video.play.PLVideoPlayActivity;
import com.dalvetor.weifenshenduokai.yunJob.LinePathActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tk.mediapicker.MediaPicker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because handler and mHandler are anonymous Handler subclasses that
 * hold a reference to this activity for as long as they live.
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class KSYCoreWebViewActivity extends BaseActivity implements OnClickListener
{

	// Message codes for mHandler: SHOW_LOGO reveals loading_layout, and HIDE_LOGO hides it and
	// also cancels the 4-second timeOut that the btn_share_ad click starts.
	private static final int HIDE_LOGO =  101;
	private static final int SHOW_LOGO =  100;
	// what-code posted to handler after the upload for request 267 completes; the handler then
	// passes picurl to the page's signCloudWork function.
	private static final int SINGPICTURE= 10086;
	// Request code for the vhomeEdit screen opened from btn_add_s; onActivityResult reloads
	// webView when that screen returns the extra "flag" equal to "true".
	private static final int WEB_SKIP = 11;
	// Request code used by both top_can_edit methods for EditTopAdActivity; its result makes
	// onActivityResult call getTopAd, so the top banner is fetched and cached again.
	private static final int TOP_UPDATE = 15;
    // Extra key under which readLocalImage passes the picked image Uri to KSYCropPhotoActivity;
    // the receiving side must read it through this constant, spelling included.
    public static final String IMAGE_URI = "iamge_uri";
	public static final String TMP_PATH = "clip_temp.jpg";
	// Request code used by handler message 24 when it opens EditTopAdActivity.
	public static final int TOP_EDIT = 13;
	// Request code for KSYEditAriticleActivity. onActivityResult tests it with an if before its
	// switch, so if it ever equalled one of the switch's case codes, both handlers would run for
	// one result.
	private static int editRequestCode=1;

	public static final int REQ_CODE_PHOTO_CROP = 102;
	public final static int REQ_CODE_GALLERY = 201;
	public final static int REQ_CODE_CAMERA = 203;
	// Request code for KSYCropPhotoActivity; its result carries the cropped image as encoded bytes
	// in the "bitmap" extra, which onActivityResult decodes with BitmapFactory and uploads.
	public final static int REQ_CODE_CROPPhOTO = 204;
	// Used twice: as the MediaPicker request code in onActivityResult and as a handler what-code
	// that opens AccountActivity. The two uses reach different dispatchers, so sharing the value 4
	// causes no clash.
	public static final int KSYTAKEPHOTO = 4;

	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
	// Directory where getBitmap writes "mingpian.png"; the trailing slash matters because the file
	// name is appended by plain string concatenation.
	private String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

	private ImageView myImageView;
	private BottomAD bottomAD;
	private Context context;
	private ImageView show_images;
	private ImageView img_code;


	private String ShareText;
	private String fetchUrl;
	private String fetchContent;
	private RelativeLayout loading_layout;
	ScreenShotView screenShotView;
	private String service_tel;
	// Fallback timer started by the btn_share_ad click. If hideLoading runs within 4 seconds,
	// mHandler cancels and nulls it; otherwise it hides the loading layer and shows an error
	// toast.
	private Timer timeOut;
	private RelativeLayout pasteLayout;
	private LinearLayout pasteButton;
	private LinearLayout createButton;
	private RelativeLayout back;
	private RelativeLayout user_help;
	private RelativeLayout real;
	private RelativeLayout teach_course;
	private WebView webView;
	private ProgressBar bar;
	private RelativeLayout mainLayout;
	private String TAG = "KSYCoreWebViewActivity";
	private Boolean flag;
	private String  share_url;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	// Hidden preloading WebView; fetchContenst points it at the server's image-fetch endpoint for
	// a newly created post. It is looked up only on the page-setup path, so it stays null after an
	// early route, which webviewDestroy accepts.
	private WebView pweb;
	// Guard for the index-page share. btn_share_ad sets it false just before calling shareAction,
	// which sets it back to true; a tap that finds it false only flips it to true without sharing.
	private boolean touchFlag =true;
	// Drives routing in onCreate and the later URL-based choices of buttons, back handling and
	// share targets. Logged-in /index/ pages get "&hidead=1" appended before loading, and an
	// article-edit result may swap the post id inside it.
	private String webUrl;
	// Base URL from MyApplication, read once in onCreate; fetchContenst builds the new post's page
	// from it as base + "/index/" + post_id + "?vl=1".
	private String original_url;
	// Holds the last result of LinkJudge.judge. Every branch that reads it first recomputes it for
	// its own URL, so no branch depends on the value a previous check left behind.
	private boolean urlFlags;
	private String share_imageUrl;
	private RelativeLayout rlTitle;
	// Base for the fetch, post-id, image-fetch, failure-record and top-ad endpoints; the other
	// endpoints in this class are written out in full.
	private String api="https://api.sharehub.example";
	// Image count reported by the fetch reply; LoadNumber is derived from it.
	private int count;
	private Map<String, String> map;
	private String filename;
	private String token;
	private String src;
	private String base64IMG;
	private ACache mCache;
	// Set to 1 when the "isPay" preference equals 1 and to 0 otherwise. It is recomputed before
	// each index-page share and passed as the last argument of the page's share function.
	private int isShare;
	// Written by the getPostId thread from the server reply and read by handler case
	// HANDLE_CODE_GETPOSTID, which is posted only after the write; dofetch resets it to 0.
	private int post_id;
	// URL returned by the upload-token endpoint. It is copied into picurl when the upload
	// completes and then cleared.
	private String uploadedUrl;

	private String rtmp;
	private TextView titleTextView;
	private Handler handler;
	private Button top_edit;
	private LinearLayout layout;
	private ScrollView scrollView_index;
	private LinearLayout top_ad_layout;
	int top_ad_edit=0;
	int bottom_ad_edit=0;
	private  int is_member=0;
	private WebView webView_index;
	// Id of the user's top ad, filled by loadTopAd or getTopAd. While it is empty, the share calls
	// put the JavaScript literal '' in its place.
	private String top_ad_id="";
	// Id and type of the bottom ad currently on screen. They are read from
	// BottomAD.getCurrentBottomAD right before a share and passed to the page unquoted, as
	// numbers.
	private String bottom_ad_id="";
	private String bottom_ad_type="";
	private TextView tv_title;
	private TextView tv_descption;
	private ImageView top;
	private Boolean showShare;
	private String alipay_url;
	String singUrl;
	// Image URL handed to the page by handler messages 345 (acceptImg) and SINGPICTURE
	// (signCloudWork). Upload callbacks set it and post the message 500 ms later.
	private String picurl;
	private String base64;
	private ImageView iv_back;
	private String version;
	// Paste-fetch state. It is cleared when a fetch starts, and set once a failure dialog has been
	// shown or the new post page opened. fetchFail, run by the 20-second timer, shows its dialog
	// only while this is still false, so the timeout dialog is skipped when another path has
	// already reported.
	private boolean isFetch;
	private Boolean isloading = true;
	private final int HANDLE_CODE_COPYURL = 241;
	private final int HANDLE_CODE_GETPOSTID = 240;
	public Uri		mCameraImageUri;

	// Per-fetch scratch state, reset by dofetch before each new fetch.
	private int uploadcount=0;
	private List<String> urls = new ArrayList<String>();
	private List<String> uploadImages = new ArrayList<String>();
	private Bitmap downloadBitmap=null;
	// Number of article images downloaded and re-uploaded: count capped at 3. A count of 7 gives
	// 3, a count of 2 gives 2, and 0 gives none.
	private int LoadNumber;
 	// what-code posted by the dofetch timer after 20 seconds; handled by fetchFail and then
 	// timer.cancel.
 	private final int HANDLE_CODE_FETCH = 11111;

	private String share_title;
	private String share_descption;

	SelectPicPopupWindow menuWindow;

	// Each time the activity becomes visible, the paste button is shown again and the progress
	// indicator hidden. A fetch left unfinished while another screen was open therefore doesn't
	// leave the progress state showing on return.
	@Override
	protected void onStart() {
		Log.d(TAG,"onStart");
		createButton.setVisibility(View.INVISIBLE);
		pasteButton.setVisibility(View.VISIBLE);
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Destroys webView and finishes without calling super. onKeyDown consumes most back presses
	// itself; this runs when it passes the key on to super, as on a /plugin/ page whose WebView
	// has no history left.
	@Override
	public void onBackPressed() {
		webView.destroy();
		finish();
	}
	// The receiver was registered three times with different filters, and one unregisterReceiver
	// call removes all of its filters. webviewDestroy ignores null, which covers pweb when
	// onCreate routed away before creating it.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
		webviewDestroy(webView_index);
		webviewDestroy(webView);
		webviewDestroy(pweb);
	}



	// Detaches the WebView from its parent before destroying it, then hides it and drops its child
	// views; a null argument is ignored.
	public static void webviewDestroy(WebView web){
		if (web!=null){
			ViewGroup parent = (ViewGroup) web.getParent();
			if (parent!=null){
				parent.removeView(web);
			}
			web.setVisibility(View.GONE);
			web.removeAllViews();
			web.destroy();
		}

	}




	// Delegates to the shared exit helper; the receiver calls it when a payment broadcast reports
	// success with wx_pay_type "2".
	public void exit(){
		com.dalvetor.weifenshenduokai.util.Common.exit(context,this);
	}

	@Override
	protected void onRestart() {
		Log.d(TAG,"onRestart");
		super.onRestart();
	}

	// Sets up views and receivers, then routes by webUrl. Early routes start another screen and
	// finish, usually with return. The last section configures and loads the WebViews, requests
	// the share configuration and creates handler. The order of the checks decides the route,
	// because the first matching substring wins.
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{


		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksycore_webview);


		Log.d(TAG,"oncrreat");
		Log.i(TAG, TAG);



		// One receiver serves four actions: payment results and training submissions here, and
		// bottom-ad refresh and course refresh below. onReceive tells them apart by action.
		IntentFilter intentFilter1 = new IntentFilter("android.wx.pay");
		intentFilter1.addAction("android.ws.train.submit");
		registerReceiver(myBroadcastReceiver,intentFilter1);

		context = KSYCoreWebViewActivity.this;

		// mCache stores the bottom and top ad lists for 86400 seconds, one day; sp and editor are
		// the default preferences used throughout the class.
		mCache = ACache.get(KSYCoreWebViewActivity.this);
		sp = PreferenceManager.getDefaultSharedPreferences(KSYCoreWebViewActivity.this);
		editor = sp.edit();
		sp = PreferenceManager.getDefaultSharedPreferences(KSYCoreWebViewActivity.this);
		editor = sp.edit();

		IntentFilter updata_bottom_ad = new IntentFilter("updata_bottom_ad");
		registerReceiver(myBroadcastReceiver,updata_bottom_ad);

		IntentFilter Teach_Refresh = new IntentFilter("Teach_course_Refresh");
		registerReceiver(myBroadcastReceiver,Teach_Refresh);

		// Views are looked up before any routing, so fields such as pasteButton and createButton
		// are set even on paths that finish early.
		bottomAD=(BottomAD)findViewById(R.id.bottom_ad);
		teach_course = (RelativeLayout)findViewById(R.id.teach_course);



		layout = (LinearLayout)findViewById(R.id.bottom_id_layout);
		rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
		original_url = MyApplication.getInstance().getUrl();
		pasteButton = (LinearLayout) findViewById(R.id.pasteLayoutID);
		pasteLayout = (RelativeLayout) findViewById(R.id.paste_id);
		createButton = (LinearLayout) findViewById(R.id.progressBarLayoutID);
		pasteLayout.setOnClickListener(this);
		real = (RelativeLayout) findViewById(R.id.real);
		real.setVisibility(View.GONE);
		loading_layout = (RelativeLayout)findViewById(R.id.loading_layout);
		show_images = (ImageView)findViewById(R.id.show_images);

		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_descption=(TextView)findViewById(R.id.tv_descption);
		img_code=(ImageView)findViewById(R.id.img_code);
		mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);

		top_ad_layout=(LinearLayout)findViewById(R.id.top_ad_layout);
		scrollView_index=(ScrollView)findViewById(R.id.scrollView_id);
		webView=(WebView)findViewById(R.id.webview);
		webView_index=(WebView)findViewById(R.id.webview_index);
		titleTextView=(TextView)findViewById(R.id.tvTitle);
		webView.setVisibility(View.VISIBLE);
		scrollView_index.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		back = (RelativeLayout) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		showShare= false;

		Intent intent = getIntent();

		teach_course.setVisibility(View.GONE);
		// webUrl is null when the caller sent no "posturl" extra. That case is handled below by a
		// toast and nothing else, so handler is never created.
		String posturl = intent.getStringExtra("posturl");
		webUrl = posturl;

		// Broadcast on every launch, before routing decides whether this activity stays open.
		Intent closeintent = new Intent();
		closeintent.setAction("com.into.hide");
		context.sendBroadcast(closeintent);

		MyApplication.getInstance().addActivityToArray(this);

		// A null or empty URL gets only a toast: no page loads, and none of the buttons, WebViews
		// or handler are set up.
		if (webUrl == null || webUrl.length() == 0){
			Toast.makeText(context,"网络不稳定，请升级网络",Toast.LENGTH_SHORT).show();
		}else {

			// Three URL kinds get the dark title bar early; pages that reach the loading stage get
			// the same styling again further down.
			if (webUrl.contains("/zb.m.sharehub.example/")){
				iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
				rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
				titleTextView.setTextColor(getResources().getColor(R.color.white));
			}else if (webUrl.contains("/feedback/?vl=1")){
				iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
				rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
				titleTextView.setTextColor(getResources().getColor(R.color.white));
			}else if (webUrl.contains("/pay/zfb")){
				iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
				rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
				titleTextView.setTextColor(getResources().getColor(R.color.white));
			}

			// Teaching home pages get a button that asks the page to run nativeShowAddCourse. No
			// return follows, so the URL still goes through the checks below.
			if (webUrl.contains("/teaching/home/")){
				urlFlags = LinkJudge.judge(webUrl);
				if (urlFlags){
					Log.i("flag","true");
					teach_course.setVisibility(View.VISIBLE);
					iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
					titleTextView.setTextColor(getResources().getColor(R.color.white));
					rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
					teach_course.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							webView.loadUrl("javascript:nativeShowAddCourse()");
						}
					});
				}
			}

			// URLs marked systemBrowser are passed to whatever app handles ACTION_VIEW, and this
			// activity closes; every other check lives in the following else.
			if (webUrl.contains("systemBrowser")){
				Uri uri = Uri.parse (webUrl);
				Intent  in = new Intent ( Intent . ACTION_VIEW ,uri );
				startActivity (in);
				finish();
			}
			else {
				// Each route tests a substring, asks LinkJudge.judge about the URL, opens a native
				// screen and finishes with return, so later patterns are not tested. A URL holding
				// two patterns takes the first: one with both "KSYImageAD" and "/user/shop/" that
				// LinkJudge accepts opens AddImageActivity.
				if (webUrl.contains("KSYImageAD")){
					urlFlags = LinkJudge.judge(webUrl);
					if (urlFlags){
						Log.i("flag","true");
						startActivity(new Intent(this, AddImageActivity.class));
						finish();
						return;
					}
				}
				if (webUrl.contains("/user/shop/")){
					urlFlags = LinkJudge.judge(webUrl);
					if (urlFlags){
						Log.i("flag","true");
						// Login gate shared by many routes: a logged-in user goes to the target,
						// otherwise LoginAndRegisterActivity opens with login_register "login".
						// Either way this activity finishes.
						if (MainActivity.isLogin){
							Intent intent1 = new Intent(this,BrandActivity.class);
							intent1.putExtra("chat_url",webUrl);
							intent1.putExtra("isShowShop",true);
							startActivity(intent1);

						}else {
							Intent in = new Intent(this,LoginAndRegisterActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("login_register","login");
							in.putExtras(bundle);
							startActivity(in);
						}
						finish();
						return;
					}
				}

				if (webUrl.contains("/activity/topic")){
					urlFlags = LinkJudge.judge(webUrl);
					Log.i("urlFlags",""+urlFlags);
					if (urlFlags){
						Log.i("flag","true");
						// The topic id is the second "&"-separated piece, so "…/activity/topic&42"
						// gives "42". A URL without "&" throws ArrayIndexOutOfBoundsException
						// here.
						String topic_id = webUrl.split("&")[1];
						System.out.println("topicid:"+topic_id);
						Intent intent1 = new Intent(this, TopicDetailActivity.class);
						intent1.putExtra("topicId",topic_id);
						startActivity(intent1);
						finish();
						return;
					}
				}


				if (webUrl.contains("/onlive/watch")){
					urlFlags = LinkJudge.judge(webUrl);
					Log.i("urlFlags",""+urlFlags);
					if (urlFlags){

						int begin_index = webUrl.indexOf("/watch");
						int end_index = webUrl.length();

						// The room mark is everything after the 6 characters of "/watch" plus 7
						// more. If the text from "/watch" on is "/watch1234567R9", room_mark is
						// "R9". The listen route below calls the same method with true.
						String room_mark = webUrl.substring(begin_index+13,end_index);
						LiveUtil liveUtil = new LiveUtil(context,this);
						liveUtil.startIntoLiveActivity(room_mark,false);
						finish();
						return;
					}
				}

				if (webUrl.contains("/community/push")){
					urlFlags = LinkJudge.judge(webUrl);
					Log.i("urlFlags",""+urlFlags);
					if (urlFlags){
						String entry_id = webUrl.split("&")[1];
						Log.i("flag","true");
						System.out.println("sdfkjbnsdfk_she:"+entry_id);
						// The entry id travels through default preferences under "entry_id"
						// instead of as an intent extra.
						editor.putString("entry_id", entry_id).commit();
						Intent adIntent = new Intent(context,HomePageActivity.class);
						startActivity(adIntent);

						finish();
						return;
					}
				}

				if (webUrl.contains("/community/task")){
					urlFlags = LinkJudge.judge(webUrl);
					Log.i("urlFlags",""+urlFlags);
					if (urlFlags){
						if(MainActivity.isLogin){
							String entry_id = webUrl.split("&")[1];
							Log.i("flag","true");
							System.out.println("sdfkjbnsdfk_task:"+entry_id);

							Intent Intent_t = new Intent(this, HomePageActivity.class);
							Intent_t.putExtra("Task_msg_id",entry_id);
							Intent_t.putExtra("TYPE","task");
							startActivity(Intent_t);

						}else{
							Intent in = new Intent(this,LoginAndRegisterActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("login_register","login");
							in.putExtras(bundle);
							startActivity(in);
						}

						finish();
						return;
					}
				}

				// Only the exact application base URL matches. A logged-out user is sent to login
				// and finish is called, but no return follows, so the later checks still run on
				// the finishing activity.
				if (webUrl.equals(MyApplication.getInstance().getUrl())){
					urlFlags = LinkJudge.judge(webUrl);
					Log.i("urlFlags",""+urlFlags);
					if (urlFlags){
						if(!MainActivity.isLogin){
							Intent in = new Intent(this,LoginAndRegisterActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("login_register","login");
							in.putExtras(bundle);
							startActivity(in);
							finish();
						}


					}
				}

				if (webUrl.contains("/community/personal")){
					urlFlags = LinkJudge.judge(webUrl);
					Log.i("urlFlags",""+urlFlags);
					if (urlFlags){
						String Myself_uid = webUrl.split("&")[1];
						Log.i("flag","true");
						System.out.println("sdfkjbnsdfk_per:"+Myself_uid);
						Intent adIntent = new Intent(context,HomePageActivity.class);
						adIntent.putExtra("TYPE", "Myself");
						adIntent.putExtra("ifHead","isHead");
						adIntent.putExtra("Myself_uid",Myself_uid);


						startActivity(adIntent);

						finish();
						return;
					}
				}

				if (webUrl.contains("/train/push")){
					urlFlags = LinkJudge.judge(webUrl);
					Log.i("urlFlags",""+urlFlags);
					if (urlFlags){
						// Train push URLs carry teachId, then courserId: "/train/push&7&3" gives
						// teachId "7" and courserId "3". courseToplay below reads the two in the
						// opposite order.
						String[] split = webUrl.split("&");
						String teachId = split[1];
						String courserId = split[2];
						Log.i("flag","true");
						Intent intentr = new Intent(context,ShowTrainActivity.class);
						intentr.putExtra("teachId",teachId);
						intentr.putExtra("courserId",courserId);
						startActivity(intentr);
						finish();
						return;
					}
				}

				if (webUrl.contains("/onlive/openLive")){
					urlFlags = LinkJudge.judge(webUrl);
					if (urlFlags){
						if (MainActivity.isLogin){
							LiveUtil liveUtil = new LiveUtil(context,this);
							liveUtil.startLiveActivity(false);
						}
						else {
							Intent in = new Intent(this,LoginAndRegisterActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("login_register","login");
							in.putExtras(bundle);
							startActivity(in);
						}

						finish();
						return ;
					}
				}

				if (webUrl.contains("/onlive/listen")){
					urlFlags = LinkJudge.judge(webUrl);
					if (urlFlags){
						Log.i("flag","true");
						int begin_index = webUrl.indexOf("/listen");
						int end_index = webUrl.length();

						// Same scheme as the watch route, with "/listen" (7 characters) plus 7
						// more skipped: "/listen1234567R9" gives "R9". true is passed where the
						// watch route passes false.
						String room_mark = webUrl.substring(begin_index+14,end_index);
						LiveUtil liveUtil = new LiveUtil(context,this);
						liveUtil.startIntoLiveActivity(room_mark,true);
						finish();
						return ;
					}
				}

				// This route opens MineActivity, or login, without consulting LinkJudge.
				if (webUrl.contains("/into/myself/community")){
					if (MainActivity.isLogin){
						Intent intent2 = new Intent(context,MineActivity.class);
						context.startActivity(intent2);
					}else {
						Intent intent2 = new Intent(context,LoginAndRegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("login_register","login");
						intent2.putExtras(bundle);
						startActivity(intent2);
					}
					finish();
					return;
				}

				if (webUrl.contains("/onlive/openAudio/")){
					urlFlags = LinkJudge.judge(webUrl);
					if (urlFlags){
						if(MainActivity.isLogin){
							LiveUtil liveUtil = new LiveUtil(context,this);
							liveUtil.startLiveActivity(true);
						}else{
							Intent in = new Intent(this,LoginAndRegisterActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("login_register","login");
							in.putExtras(bundle);
							startActivity(in);
						}

						finish();
						return;
					}

				}

				if (webUrl.contains("/circle/of/friends")){
					urlFlags = LinkJudge.judge(webUrl);
					if (urlFlags){
						Log.i("flag","true");
						if(MainActivity.isLogin){

							Intent intent1 = new Intent(this,CircleFriendsActivity.class);
							startActivity(intent1);
						}else{
							Intent in = new Intent(this,LoginAndRegisterActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("login_register","login");
							in.putExtras(bundle);
							startActivity(in);
						}
						finish();
						return;
					}

				}
				// An else-if chain begins here: a match starts a screen and finishes without
				// return, and page setup lives only in its final else. The third piece selects the
				// player: "videotoplay&v9&1" opens PLVerticalPlayActivity, while
				// "videotoplay&v9&2" opens PLVideoPlayActivity. A non-number there throws
				// NumberFormatException.
				if (webUrl.contains("videotoplay")){
					String[] split = webUrl.split("&");
					String videoId = split[1];
					int type = Integer.parseInt(split[2]);
					if (type == 1){
						Intent toPlay = new Intent(this, PLVerticalPlayActivity.class);
						toPlay.putExtra("videoId",videoId);
						startActivity(toPlay);
					}else {
						Intent toPlay = new Intent(this, PLVideoPlayActivity.class);
						toPlay.putExtra("videoId",videoId);
						startActivity(toPlay);
					}
					finish();
				}
				else if (webUrl.contains("courseToplay")){
					String[] split = webUrl.split("&");
					String courserId = split[1];
					String teachId = split[2];
					Intent intentr = new Intent(this,ShowTrainActivity.class);
					intentr.putExtra("teachId",teachId);
					intentr.putExtra("courserId",courserId);
					startActivity(intentr);
					finish();
				}else if (webUrl.contains("goToVideos")){
					Intent toAll = new Intent(this, AllVideoActivity.class);
					startActivity(toAll);
					finish();
				}
				else if (webUrl.contains("recording10s")){
					Intent intent1 = new Intent(this, TenSecondTemplateActivity.class);
					startActivity(intent1);
					finish();
				}
				else if (webUrl.contains("recording60s")){
					// A logged-out user gets the login screen, but this activity doesn't finish
					// and stays underneath it with no page set up.
					if (MainActivity.isLogin){
						Intent intent1 = new Intent(this, OneMinuteVideoActivity.class);
						startActivity(intent1);
						finish();
					}else {
						Intent in = new Intent(this,LoginAndRegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("login_register","login");
						in.putExtras(bundle);
						startActivity(in);
					}
				}

				else {
					// Brand center pages are only login-gated; a logged-in user falls through to
					// the normal page setup.
					if (webUrl.contains("/v11/brand/center/")){
						urlFlags = LinkJudge.judge(webUrl);
						Log.i("flag","true");
						if (urlFlags){
							if (!MainActivity.isLogin){
								Intent in = new Intent(this,LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register","login");
								in.putExtras(bundle);
								startActivity(in);
								finish();
								return;
							}
						}
					}
					if (webUrl.contains("/account")){
						urlFlags = LinkJudge.judge(webUrl);
						if (urlFlags){
							Intent intent2 = new Intent(getBaseContext(), AccountActivity.class);

							if (MainActivity.isLogin){
								startActivity(intent2);
							}else {
								Intent in = new Intent(this,LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register","login");
								in.putExtras(bundle);
								startActivity(in);
							}

							finish();
							return;
						}
					}

					if (webUrl.contains("WecatAddFans")){
						urlFlags = LinkJudge.judge(webUrl);
						Log.i("flag",""+urlFlags);
						if (urlFlags){
							System.out.println("denglu:"+MainActivity.isLogin);
							if (MainActivity.isLogin){
								Intent  in = new Intent(this, WecatSuperAddFansActivity.class);
								startActivity(in);
							}else {
								Intent in = new Intent(this,LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register","login");
								in.putExtras(bundle);
								startActivity(in);
							}

							finish();
							return;
						}
					}

					if (webUrl.contains("BeautyArticle")){
						urlFlags = LinkJudge.judge(webUrl);
						Log.i("flag",""+urlFlags);
						if (urlFlags){
							if (MainActivity.isLogin){
								sp.edit().putBoolean("ISMEIPIANSHEQU",false).commit();
								Intent intent1 = new Intent(this, EditArticleActivity.class);
								startActivity(intent1);
							}else {
								Intent in = new Intent(this,LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register","login");
								in.putExtras(bundle);
								startActivity(in);
							}

							finish();
							return;
						}
					}

					if (webUrl.contains("/card/cardedit/list/")){
						urlFlags = LinkJudge.judge(webUrl);
						if (urlFlags){
							Intent intent1 = new Intent(this,End_WebActivity.class);
							intent1.putExtra("url",webUrl);

							if (MainActivity.isLogin){
								startActivity(intent1);
							}else {
								Intent in = new Intent(this,LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register","login");
								in.putExtras(bundle);
								startActivity(in);
							}
							finish();
							return;
						}
					}

					if (webUrl.contains("to_hot_article")){
						Intent ii=new Intent(context, AdsListActivity.class);
						startActivity(ii);
						finish();
					}


					else if (webUrl.contains("/forward_video")){
						Intent intent6 = new Intent(context, ForwardVideoActivity.class);
						startActivity(intent6);
						finish();
					}else {

						if (webUrl.contains("/one/key/personal/")){
							urlFlags = LinkJudge.judge(webUrl);
							if (urlFlags){
								Intent intent1 = new Intent(this,OneKeyVideoActivity.class);
								intent1.putExtra("url",webUrl);
								startActivity(intent1);
								finish();
								return;
							}
						}

						if (webUrl.contains("little_article")){
							Log.i("llll----",webUrl);
							Intent intent2=new Intent(context, CircleFriendsActivity.class);
							intent2.putExtra("select",1);
							startActivity(intent2);
							finish();
						}else {
						// A URL containing "history" that LinkJudge accepts opens the two-tab
						// KSYSegmentWebActivity. The first tab shows this URL, the second a fixed
						// coupon-log page.
						if (webUrl.contains("history")){
							urlFlags = LinkJudge.judge(webUrl);
							if (urlFlags){
								Bundle bundle = new Bundle();
								bundle.putString("sideName","数据统计");
								bundle.putString("url", webUrl);
								bundle.putString("url2", "https://h5.m.sharehub.example/ad/coupon/log/?vl=1");
								bundle.putString("name2", "优惠券领取");
								Intent _intent = new Intent(this, KSYSegmentWebActivity.class);
								_intent.putExtras(bundle);
								startActivity(_intent);
								finish();
								return ;
							}
						}

						// Page setup, reached only when no route finished the activity. pweb needs
						// JavaScript and DOM storage because fetchContenst later loads a server
						// page in it.
						pweb = (WebView)findViewById(R.id.preloadweb);
						pweb.getSettings().setJavaScriptEnabled(true);
						pweb.requestFocus();
						pweb.getSettings().setLoadWithOverviewMode(true);
						pweb.getSettings().setSupportZoom(true);
						pweb.getSettings().setBuiltInZoomControls(true);
						pweb.getSettings().setDomStorageEnabled(true);
						pweb.getSettings().setUseWideViewPort(true);

						bar = (ProgressBar)findViewById(R.id.ksy_core_progress);

						webView.getSettings().setJavaScriptEnabled(true);
						webView.requestFocus();
						// Guarded by MyApplication.IS_ANDROID_21 because setMixedContentMode
						// exists only from API 21; compatibility mode lets the secure page load
						// some insecure subresources.
						if(MyApplication.IS_ANDROID_21)
						{
							webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
						}
						webView.getSettings().setLoadsImagesAutomatically(true);
						webView.getSettings().setBlockNetworkImage(false);
						webView.getSettings().setBlockNetworkLoads(false);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setSupportZoom(true);
						webView.getSettings().setBuiltInZoomControls(true);
						webView.getSettings().setDomStorageEnabled(true);
						webView.getSettings().setUseWideViewPort(true);
						// Both WebViews expose a bridge named "client", but to different objects:
						// pages in webView reach KSYcoreJsOperation, and pages in webView_index
						// reach mJsOperation. Both bridges receive webUrl as it stands here, so an
						// /index/ bridge sees it without the "&hidead=1" added below.
						webView.addJavascriptInterface(new KSYcoreJsOperation(this, context, webView,webView_index, webUrl), "client");
						// WVClient sends in-app links to new instances instead of navigating in
						// place; see shouldOverrideUrlLoading.
						webView.setWebViewClient(new WVClient());
						// One chrome client serves both WebViews: the page title becomes the
						// toolbar title, and progress drives bar. For progress events 0, 45 and
						// 100, the bar is shown at 0, shown with value 45, then hidden at 100.
						final WebChromeClient wvcc = new WebChromeClient() {
							@Override
							public void onReceivedTitle(WebView view, String title) {
								super.onReceivedTitle(view, title);
								Log.i("title",title);

								titleTextView.setText(title);


							}

							@Override
							public void onProgressChanged(WebView view, int newProgress) {
								super.onProgressChanged(view, newProgress);
								if (newProgress == 0){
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

						webView_index.getSettings().setJavaScriptEnabled(true);
						webView_index.requestFocus();
						if(MyApplication.IS_ANDROID_21)
						{
							webView_index.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
						}
						webView_index.getSettings().setLoadsImagesAutomatically(true);
						webView_index.getSettings().setBlockNetworkImage(false);
						webView_index.getSettings().setBlockNetworkLoads(false);
						webView_index.getSettings().setLoadWithOverviewMode(true);
						webView_index.getSettings().setSupportZoom(true);
						webView_index.getSettings().setBuiltInZoomControls(true);
						webView_index.getSettings().setDomStorageEnabled(true);
						webView_index.getSettings().setUseWideViewPort(true);
						webView_index.addJavascriptInterface(new mJsOperation(this, context, webView,webView_index, webUrl), "client");
						webView_index.setWebViewClient(new WVClient());
						webView_index.setWebChromeClient(wvcc);

						// Toolbar buttons are chosen by URL. Most share buttons route their clicks
						// to onClick, which picks the share action from webUrl again.
						if (webUrl.contains("/beautiful/home")){
							Button btn = (Button)findViewById(R.id.btn_share);
							btn.setVisibility(View.VISIBLE);
							btn.setOnClickListener(this);
						}

						if (webUrl.contains("yunCard")){
							Button btnShare_ad = (Button)findViewById(R.id.btn_share_ad);
							btnShare_ad.setVisibility(View.VISIBLE);
							btnShare_ad.setOnClickListener(this);
						}
						else if(webUrl.contains("/to_hot_article/")){
							Log.i("to_hot_article","to_hot_article");

							user_help = (RelativeLayout)findViewById(R.id.user_help_id);
							user_help.setVisibility(View.VISIBLE);
							pasteLayout.setVisibility(View.VISIBLE);
							user_help.setOnClickListener(this);
							initHotArticle();
						}
						else if(webUrl.contains("/games/list/")){
							user_help = (RelativeLayout)findViewById(R.id.user_help_id);
							user_help.setVisibility(View.VISIBLE);
							user_help.setOnClickListener(this);
							initGames();

						}  else if(webUrl.contains("/videos/list/")){
							user_help = (RelativeLayout)findViewById(R.id.user_help_id);
							user_help.setVisibility(View.VISIBLE);
							user_help.setOnClickListener(this);
							initVideos();
						}
						else if (webUrl.contains("/index/")){
							if(MainActivity.isLogin){
								// Appended before the cookie sync and loadUrl below, so both use
								// the longer form: ".../index/55?vl=1" becomes
								// ".../index/55?vl=1&hidead=1".
								webUrl += "&hidead=1";
								Log.i("webUrl---",webUrl);
								Button setAd_btn = (Button)findViewById(R.id.btn_share_ad);
								setAd_btn.setVisibility(View.VISIBLE);
								setAd_btn.setOnClickListener(this);
								top_ad_layout.setFocusable(true);
								webView_index.setFocusable(false);
								if (webUrl.contains("/index/")){
									Button article_edit = (Button) findViewById(R.id.btn_article_edit);
									article_edit.setVisibility(View.VISIBLE);
									article_edit.setOnClickListener(this);
								}
								Button btnShare = (Button)findViewById(R.id.btn_directshare);
								btnShare.setVisibility(View.GONE);
								btnShare.setOnClickListener(this);
								// Index pages swap views: the scroll view with webView_index, the
								// top ad and the bottom ad strip become visible, and webView is
								// hidden.
								layout.setVisibility(View.VISIBLE);
								scrollView_index.setVisibility(View.VISIBLE);
								webView.setVisibility(View.GONE);
								top = (ImageView)findViewById(R.id.top_ads);
								top_edit =(Button)findViewById(R.id.top_edit);
								// Shows the cached or freshly fetched top ad in top. Tapping
								// top_edit checks the "top_ad_edit" and "is_member" preferences
								// through top_can_edit.
								loadTopAd();
								top_edit.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										top_can_edit(sp.getInt("top_ad_edit",0),sp.getInt("is_member",0));
									}
								});
								// Fills BottomAD.adData from cache or network and rebuilds the
								// strip.
								loadBottomAd();
							}else{

								Intent in = new Intent(this,LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register","login");
								in.putExtras(bundle);
								startActivity(in);
								finish();
							}
						}else if (webUrl.contains("/vhome/")){

							if (MainActivity.isLogin){
								Log.i("AAA", "onCreate: vhome"+webUrl);
								iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
								titleTextView.setTextColor(getResources().getColor(R.color.white));
								rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
								Button btnShare_vl = (Button)findViewById(R.id.btn_share);
								btnShare_vl.setVisibility(View.VISIBLE);
								btnShare_vl.setOnClickListener(this);

								// The add button opens the vhomeEdit version of this URL; see
								// btn_add_s in onClick.
								RelativeLayout vhomeAdd = (RelativeLayout) findViewById(R.id.rl_btn_add);
								vhomeAdd.setVisibility(View.VISIBLE);
								Button btnAdd_s = (Button) findViewById(R.id.btn_add_s);
								btnAdd_s.setOnClickListener(this);
							}else {
								Intent in = new Intent(this,LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register","login");
								in.putExtras(bundle);
								startActivity(in);
								finish();
							}

						}
						else if (webUrl.contains("/spgs/mark/")){
							Button btn = (Button)findViewById(R.id.btn_share);
							btn.setVisibility(View.VISIBLE);
							btn.setOnClickListener(this);
						}else if (webUrl.contains("/edit_top_gg/")){
							// On the top-ad editor page, the share button is hidden and a save
							// button calls saveTopAds.
							Button invate = (Button)findViewById(R.id.btn_share_ad);
							invate.setVisibility(View.GONE);
							Button save_ad = (Button)findViewById(R.id.btn_save_ad);
							save_ad.setVisibility(View.VISIBLE);
							save_ad.setOnClickListener(this);

						}else if (!webUrl.contains("/help/")){

							if (webUrl.contains("/plugin/")){
								Button Share_H = (Button)findViewById(R.id.btn_share_ad);
								Share_H.setVisibility(View.VISIBLE);
								Share_H.setOnClickListener(this);
							}else if (webUrl.contains("/invite/award/")){
								if(MainActivity.isLogin){
									RelativeLayout invite_btn = (RelativeLayout)findViewById(R.id.invite_btn);
									invite_btn.setVisibility(View.GONE);
									invite_btn.setOnClickListener(this);
								}else {
									Intent in = new Intent(this,LoginAndRegisterActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("login_register","login");
									in.putExtras(bundle);
									startActivity(in);
									finish();
								}


							}else if (webUrl.contains("/invite/award2/")){
								if(MainActivity.isLogin){
									iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
									rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
									titleTextView.setTextColor(getResources().getColor(R.color.white));
								}else {
									Intent in = new Intent(this,LoginAndRegisterActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("login_register","login");
									in.putExtras(bundle);
									startActivity(in);
									finish();
								}

							}
							else if (webUrl.contains("/invite_friend/")){
								if(MainActivity.isLogin){
									RelativeLayout invite_btn = (RelativeLayout)findViewById(R.id.invite_btn);
									invite_btn.setVisibility(View.VISIBLE);
									invite_btn.setOnClickListener(this);
								}else{
									Intent in = new Intent(this,LoginAndRegisterActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("login_register","login");
									in.putExtras(bundle);
									startActivity(in);
									finish();
								}

							}else if(webUrl.contains("/test/invite")){
								RelativeLayout invite_btn = (RelativeLayout)findViewById(R.id.invite_btn);
								invite_btn.setVisibility(View.VISIBLE);
								invite_btn.setOnClickListener(this);
							}
							else if(webUrl.contains("/vshang/story/detail/")){
								Button btn = (Button)findViewById(R.id.btn_share);
								iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
								titleTextView.setTextColor(getResources().getColor(R.color.white));
								rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
								btn.setVisibility(View.VISIBLE);
								btn.setOnClickListener(this);
							}
							else{
								Button Share_H = (Button)findViewById(R.id.btn_share_ad);
								Share_H.setVisibility(View.GONE);
							}
						}
						// Cookies must be synced before the loadUrl below, so the first request
						// already carries the stored "cookie" value.
						String cookie = sp.getString("cookie", "");
						CookieHelper cookieHelper = new CookieHelper();
						cookieHelper.synCookies(context, webUrl, cookie);

						service_tel = sp.getString("service_tel", "");
						Log.i("service----", "service_tel:"+service_tel);
						Log.i("service----", "service_tel:"+webView.getWidth());


						// Index pages load into webView_index and everything else into webView.
						// Most javascript: calls elsewhere target webView, so they reach index
						// pages only where webView_index is named.
						if (webUrl.contains("/index/")){
							webView_index.loadUrl(webUrl);
						}else{
							webView.loadUrl(webUrl);
						}


						// Applied to every page that gets this far, after any earlier per-URL
						// styling.
						iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
						titleTextView.setTextColor(getResources().getColor(R.color.white));
						rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));

						// Asks the server for this URL's share configuration for the current user.
						// A reply with status 200 reveals btn_share, and the parsed reply stays in
						// backBean for that button's default branch.
						HttpUtil.get("https://api.sharehub.example/api/get/share_conf/?uid="+sp.getString("userId",""), new RequestParams("url", webUrl),
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int i, Header[] headers, byte[] bytes) {


										String str = new String(bytes);

										// backBean is assigned whatever the status, so the
										// btn_share click checks for status 200 again before
										// building a share picture.
										backBean = new Gson().fromJson(str, BackBean.class);

										if (backBean != null){


											if (backBean.getStatus() == 200){
												KSYCoreWebViewActivity.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Button btn = (Button)findViewById(R.id.btn_share);
														btn.setVisibility(View.VISIBLE);
														btn.setOnClickListener(KSYCoreWebViewActivity.this);
													}
												});
											}

										}

									}

									@Override
									public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
										Toast.makeText(KSYCoreWebViewActivity.this,"当前网络不稳定请升级网络",Toast.LENGTH_SHORT).show();
									}
								});

						// handler is created last and only on this path. The paste, screenshot,
						// fetch and upload flows post to it, so they depend on this setup having
						// run.
						handler = new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{


								switch (msg.what)
								{
							case KSYTAKEPHOTO:
								Intent intent6= new Intent(getBaseContext(),AccountActivity.class);
								KSYCoreWebViewActivity.this.startActivity(intent6);

								break;

							// Pushes the version string into both WebViews through the page's
							// setVersion function.
							case 12:
								Log.i("setVersion---","setVersion"+version);
								webView.loadUrl("javascript:setVersion('"+version+"')");
								webView_index.loadUrl("javascript:setVersion('"+version+"')");

								break;
							case 24:
								Log.i("top_edit","top_edit");
								Intent intent = new Intent(KSYCoreWebViewActivity.this,EditTopAdActivity.class);
								startActivityForResult(intent,TOP_EDIT);
								break;
							// Post id resolved for a link from this site: the paste UI resets, and
							// a new instance opens the post page, e.g. post_id 812 gives
							// "/index/812?vl=1" on the fixed host.
							case HANDLE_CODE_GETPOSTID:
								createButton.setVisibility(View.INVISIBLE);
								pasteButton.setVisibility(View.VISIBLE);
								String url1 = "https://h5.m.sharehub.example/index/"+post_id+"?vl=1";
								Intent intent2=new Intent(KSYCoreWebViewActivity.this.context,KSYCoreWebViewActivity.class);
								intent2.putExtra("posturl",url1);
								KSYCoreWebViewActivity.this.startActivity(intent2);
								isFetch = true;
								break;
							// Sent by the paste click, so clipboard reading happens in clipAction
							// on the main thread.
							case HANDLE_CODE_COPYURL:
								isFetch = false;
								clipAction();
								break;
							case 333:
								Log.i("show_images2222",share_imageUrl);
								showImage.show("https://cdn.sharehub.example/20160911/23544431c814d3921b9f2c17fe472458?imageView2/1/w/200/h/200",show_images,false,true,0);
								break;
							// Runs 500 ms after a MediaPicker upload completes and hands picurl to
							// the page's acceptImg; SINGPICTURE below does the same for the
							// request-267 upload through signCloudWork.
							case 345:
								System.out.println("iank:"+picurl);
								webView.loadUrl("javascript:acceptImg('"+picurl+"')");
								break;
							case SINGPICTURE:
								webView.loadUrl("javascript:signCloudWork('"+picurl+"')");
								break;
							// The fetch has timed out after 20 seconds; fetchFail decides whether
							// to show the dialog.
							case HANDLE_CODE_FETCH:
								fetchFail();
								timer.cancel();
								break;
							default:
								break;
								}
								super.handleMessage(msg);
							}
						};
						}
					}
				}
			}


		}


	}
	// Dispatches by action through independent ifs. Only "android.wx.pay" reads an extra, so its
	// sender must include "status".
	private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("updata_bottom_ad")){
				loadUserAds();
			}
			if (intent.getAction().equals("android.ws.train.submit")){
				webView.reload();
			}
			if (intent.getAction().equals("Teach_course_Refresh")){
				System.out.println("shuaixn course");
				webView.reload();
			}
			if(intent.getAction().equals("android.wx.pay")){
				String status = intent.getStringExtra("status");
				if (status.equals("success")){
					// Success handling depends on the stored "wx_pay_type": "2" exits through
					// exit(), and "1", "5" and "6" do nothing here. Any other value shows a toast
					// and sends paySuccess(200) to the page. Cancelled and unknown statuses both
					// send 300.
					if(!sp.getString("wx_pay_type","").equals("1")
							&&!sp.getString("wx_pay_type","").equals("2")
							&&!sp.getString("wx_pay_type","").equals("5")
							&&!sp.getString("wx_pay_type","").equals("6")){
						Toast.makeText(KSYCoreWebViewActivity.this,"\u652f\u4ed8\u6210\u529f",Toast.LENGTH_SHORT).show();
						webView.loadUrl("javascript:paySuccess(200)");
					}else if(sp.getString("wx_pay_type","").equals("2")){
						exit();
					}

				}else if(status.equals("cancel")){
					Toast.makeText(KSYCoreWebViewActivity.this,"已取消",Toast.LENGTH_SHORT).show();
					webView.loadUrl("javascript:paySuccess(300)");
				}else {
					Toast.makeText(KSYCoreWebViewActivity.this,"不知原因",Toast.LENGTH_SHORT).show();
					webView.loadUrl("javascript:paySuccess(300)");
				}
			}
		}
	};
	// Public hooks that report a payment result to the page with the receiver's codes: 200 for
	// success, 300 for failure.
	public void webViewPaySuccess(){
		webView.loadUrl("javascript:paySuccess(200)");
	}

	public void webViewPayFail(){
		webView.loadUrl("javascript:paySuccess(300)");
	}
	// Builds a shareable card. It stores the four values and fills the hidden "real" panel with
	// title, description, a QR code of url and the share image. Once the image loads, it copies
	// the text to the clipboard, renders the panel to a file and opens the system share chooser.
	// It can be called from any thread, since the view work is posted with runOnUiThread.
	public void setImageInfo(String title,String descption,String imageUrl,String url)
	{
		share_title = title;
		share_descption = descption;
		share_imageUrl = imageUrl;
		share_url = url;
		Log.i("title---",title);
		Log.i("descption---",descption);
		Log.i("imageUrl---",imageUrl);
		Log.i("url---",url);
		KSYCoreWebViewActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				real.setVisibility(View.VISIBLE);
				tv_title.setText(share_title);
				tv_descption.setText(share_descption);
				Log.i("share_url",share_imageUrl);
				Log.i("imageView",""+show_images);
				Log.i("share_title",""+share_title);
				CreateQRImage qrImageCreator =new CreateQRImage();
				try {
					// A WriterException leaves the QR view unchanged, and the card is still
					// produced.
					img_code.setImageBitmap(qrImageCreator.createQRImage(share_url));
				} catch (WriterException e) {
					e.printStackTrace();
				}

				DisplayImageOptions options = showImage.getDisplayImageOptions(false, true, 0);

				Log.i("haihaohihao", "haihaohiahao");
				ImageLoader.getInstance().displayImage(share_imageUrl, show_images, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
						Log.i("onLoadingStarted","onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						Log.i("onLoadingFailed","onLoadingFailed");
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						// Rendering waits for the image, so the captured panel contains it.
						// showImage.getPic receives the panel, the "device_proportion" preference
						// (default 1) and 1080 by 1920. The text reaches the chooser both through
						// the clipboard and as the "Kdescription" extra.
						loading_layout.setVisibility(View.GONE);
						if (android.os.Build.VERSION.SDK_INT > 11) {
							ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(share_title + share_descption + share_url);
						} else {
							android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
							c.setText(share_title + share_descption + share_url);
						}
						Toast.makeText(context,"文字标题及链接已复制请粘贴到朋友圈",Toast.LENGTH_SHORT).show();
						Log.i("onLoadingComplete","onLoadingComplete");
						String path = showImage.getPic(real, sp.getInt("device_proportion", 1), context, 1080, 1920,0);
						File f = new File(path);
						Log.i("path1---", path);
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						Uri uri = Uri.fromFile(f);
						Log.i("uri1---", "" + uri);
						sendIntent.setType("image/*");
						sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
						sendIntent.putExtra("Kdescription", share_title + share_descption+share_url);
						sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(sendIntent, "发送至"));
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
						Log.i("onLoadingCancelled","onLoadingCancelled");
					}
				});
			}
		});
	}

	private boolean  isFirstIn = false ;
	// Starts a paste fetch from the clipboard. An empty clipboard gets the failure dialog and
	// fetch_fail reason 3. A link to this site's posts resolves its id through getPostId. Other
	// text of at least 3 characters after getRightPasteUrl goes to dofetch, and shorter text gets
	// the dialog and reason 3.
	private void clipAction(){
		isFetch = false;
		if (android.os.Build.VERSION.SDK_INT > 11) {
			System.out.println("新的");
			ClipboardManager mClipboard = (ClipboardManager)getSystemService(KSYCoreWebViewActivity.this.CLIPBOARD_SERVICE);
			if (!mClipboard.hasPrimaryClip()) {
				isFetch = false;
				createButton.setVisibility(View.INVISIBLE);
				pasteButton.setVisibility(View.VISIBLE);
				FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
				dialog.show();
				isFetch = true;
				Log.e("xie","paste_error_4");
				fetch_fail("",3);
			}else{
				ClipData clipData = mClipboard.getPrimaryClip();
				int count = clipData.getItemCount();
				// Only the first clip item is read; coerceToText turns non-text items, such as
				// URIs, into text.
				ClipData.Item item = clipData.getItemAt(0);
				CharSequence str = item.coerceToText(context);
				fetchUrl = str.toString();
				// getRightPasteUrl returns "" for text without "http", which the length check
				// below then rejects.
				fetchUrl = getRightPasteUrl(fetchUrl);
				Log.i("fetchurl-----",fetchUrl);
				if(fetchUrl.contains("m.sharehub.example/post")){
					Log.d("contain", "ShareHub自己的fetchUrl:" + fetchUrl);
					getPostId();
				}else{
					Log.e("copy dsdsd fetchUrl", fetchUrl);
					if (fetchUrl == null || fetchUrl.length() < 3){
						createButton.setVisibility(View.INVISIBLE);
						pasteButton.setVisibility(View.VISIBLE);
						FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
						dialog.show();
						isFetch = true;
						Log.e("xie","paste_error_5");
						fetch_fail(fetchUrl,3);
					}else {
						dofetch();
					}

				}
			}
		} else {
			System.out.println("旧的");
			// Path for API 11 and older: no post-id shortcut and no length check, so any non-null
			// text goes straight to dofetch.
			android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(KSYCoreWebViewActivity.this.CLIPBOARD_SERVICE);
			if (c.getText() == null) {
				createButton.setVisibility(View.INVISIBLE);
				pasteButton.setVisibility(View.VISIBLE);
				FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
				dialog.show();
				Log.e("xie","剪切板没有内容");
				fetch_fail("",3);
				isFetch = true;
			}else {
				fetchUrl = c.getText().toString();
				fetchUrl = getRightPasteUrl(fetchUrl);
				Log.i("fetchurl-----",fetchUrl);
				dofetch();
			}
		}
	}

	// Returns the text from the start of the last "http" run to the end of the input, or "" if
	// there is none. Runs are maximal stretches of printable non-space ASCII. For "abc httpxyz def
	// httpuvw", matches start at 4 and 16 and the result is "httpuvw"; any text after the link is
	// kept.
	public String getRightPasteUrl(String old){
		String url = "";
		if (old.contains("http")){
			// 取最后一个链接的开头，链接里面的http不算
			Matcher m = Pattern.compile("http[\\x21-\\x7e]*").matcher(old);
			int start = 0;
			while (m.find()) {
				start = m.start();
			}
			url = old.substring(start);
		}
		return url;
	}

	private Timer timer;

	// Starts a fetch: schedules HANDLE_CODE_FETCH 20 seconds out, resets per-fetch state and
	// downloads the page on a new thread. The timer still fires when the post page has already
	// opened, and fetchFail then finds isFetch true and only resets the paste UI.
	public void dofetch(){
		isFetch = false;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = HANDLE_CODE_FETCH;
				handler.sendMessage(message);
			}
		}, 1000 * 20);


		base64IMG = "";
		src = "";
		post_id = 0;
		uploadcount = 0;
		urls.clear();
		uploadImages.clear();
		downloadBitmap = null;
		new Thread(new Runnable() {
			public void run() {
				try {
					getURLContent(fetchUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	// Fills fetchContent with the page text. getEncode downloads the page once with the platform
	// default charset and detects the declared one. When that isn't UTF-8 after trim and
	// upper-casing, the page is downloaded again and decoded with it. An unknown charset name
	// throws an IOException, which the calling thread only prints, leaving the timer to report the
	// failure.
	private void getURLContent(final String url_string) throws IOException {
		URL url = new URL(url_string);
		URLConnection urlConn = url.openConnection();
		String str_code1 =getEncode(url_string).trim();

		String str_code = str_code1.toUpperCase();


		Log.e("xie", "str_code = " + str_code);

		if (!str_code.equals("UTF-8")) {
			BufferedReader reader1 = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), str_code));
			StringBuilder sb = new StringBuilder();
			String s_temp;
			try {
				while ((s_temp = reader1.readLine()) != null) {
					sb.append(s_temp);
				}
			} finally {
				reader1.close();
			}
			fetchContent = sb.toString();
		}
		Log.i("title--", fetchContent);

		fetchContenst();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	// Reads the whole page, joining lines without separators, and stores it in fetchContent as a
	// side effect. The charset comes from the first pattern that matches: an XML declaration's
	// encoding, then a Content-Type meta tag, then a meta charset tag; with no match it is
	// "UTF-8". For '<meta charset="gbk">' it returns "gbk", which the caller upper-cases to "GBK".
	private String getEncode(String url_string) throws IOException {
		String encode = "UTF-8";
		URL url = new URL(url_string);
		URLConnection urlConn = url.openConnection();
		BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
		StringBuilder sb = new StringBuilder();
		String s_temp;
		try {
			while ((s_temp = reader.readLine()) != null) {
				sb.append(s_temp);
			}
		} finally {
			reader.close();
		}
		String inStr = sb.toString();
		fetchContent = inStr;
		Log.e("xie", "fetchContent" + fetchContent);
		Pattern p = Pattern.compile("xml.*?encoding=\"(.*?)\"");
		Matcher m2 = p.matcher(inStr);
		if (m2.find()) {
			encode = m2.group(1);
			Log.e("xie", "fetchContent" + encode);
		} else {

			Pattern pp = Pattern.compile("meta http-equiv=\"Content-Type\" content=\".*?charset=(.*?)\"");
			Matcher pm = pp.matcher(inStr);
			if (pm.find()) {
				encode = pm.group(1);
			} else {
				pp = Pattern.compile("meta charset=\"(.*?)\"");
				pm = pp.matcher(inStr);
				if (pm.find()) {
					encode = pm.group(1);
				}

			}

		}
		return encode;
	}

	// Posts the link, page text and user id to the fetch endpoint in the background and handles
	// the reply in the callback. On success it re-uploads up to three article images, points pweb
	// at the image-fetch endpoint for the new post and opens that post in a new instance. A null
	// reply or a processing error shows the failure dialog and records reason 2.
	private void fetchContenst() {
		doAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Log.d("fetchContent", "fetchContent");

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
				Log.d("userid", "userid:"+userId);

				params.add(new BasicNameValuePair("url", fetchUrl));
				params.add(new BasicNameValuePair("content", fetchContent));
				params.add(new BasicNameValuePair("user_id", userId));
				String json = ServerProxy.invokes(api + "/api/url/fetch/", params);
				Log.e("doAsync", "doAsync");
				Log.i("json----",json);
				return json;
			}
		}, new AsyncUtil.Callback<String>() {
			@Override
			public void onCallback(String json) {
				if (json == null){
					Log.d("onCallback","json"+" == null");
					// A null reply shows the dialog only when isFetch is already true, that is,
					// after the timer has run. Otherwise the report is left to the timer.
					if (isFetch){
						createButton.setVisibility(View.INVISIBLE);
						pasteButton.setVisibility(View.VISIBLE);
						FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
						dialog.show();
						isFetch = true;
						fetch_fail(fetchUrl ,2);
						Log.e("xie","paste_error_1");
						Log.e("doAsync","null");
					}

				} else {
					try {

						Gson gson = new Gson();
						ArticleBean bean = gson.fromJson(new String(json), ArticleBean.class);
						ArticleBean.Article article = bean.article;
						// This local post_id shadows the field of the same name; the field is not
						// changed here.
						String post_id = article.post_id;


						count=article.count;
						System.out.println("count:"+count);
						List<ArticleBean.Article.UrlsBean> urls = article.urls;
						// map is replaced on each pass, so the field ends up holding the last
						// image's entry. list keeps one map per image with token, filename and
						// o_url.
						map = new HashMap<String, String>();
						final List<Map> list = new ArrayList<Map>();
						for (int k = 0; k < urls.size(); k++) {
							map = new HashMap<String, String>();
							String d_url = urls.get(k).d_url;
							String o_url = urls.get(k).o_url;
							String r_url = urls.get(k).r_url;
							filename =urls.get(k).filename;
							token = urls.get(k).token;
							System.out.println("tokden received");
							map.put("token",token);
							map.put("filename",filename);
							map.put("o_url",o_url);
							list.add(k,map);

							System.out.println("filename:"+filename);
						}
						// LoadNumber is read by the thread below. It assumes count is no larger
						// than the number of urls, since list.get runs for indexes 0 to LoadNumber
						// - 1.
						if (count>3){
							LoadNumber=3;
						}else {
							LoadNumber=count;
						}

						Log.i("LoadNumber---",""+LoadNumber);
						new Thread(new Runnable() {
									@Override
									public void run() {
										// For each of the first LoadNumber images, it loads a
										// bitmap for o_url and saves it locally as filename plus
										// index. It then requests the token endpoint and uploads
										// under key filename with the token from the fetch reply.
										// For filenames "a", "b" and "c", the local files are
										// "a0", "b1" and "c2".
										for (int g=0;g<LoadNumber;g++){
											Map map = list.get(g);
											final String o_url = (String) map.get("o_url");
											final String filename = (String) map.get("filename");
											final String token = (String) map.get("token");
											Bitmap bitmap = showImage.loadBitmap(o_url,false,false,0);
											final String filenames = filename+g;
											System.out.println("cishu:"+g);
									try {
										FileUtils.savaBitmap(filenames,bitmap);

									} catch (IOException e) {
										e.printStackTrace();
									}
									AsyncHttpClient client = new AsyncHttpClient();
									client.post("https://api.goodsview.example/api/qiniu/token/", new RequestParams(), new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int i, Header[] headers, byte[] bytes) {
											final UploadManager uploadManager = new UploadManager();
											// The token endpoint's reply body is not read; the
											// upload uses the token that came with the fetch
											// reply. The local copy in
											// FileUtils.getStorageDirectory is deleted once the
											// upload completes, whatever its status.
											uploadManager.put(filenames, filename, token,
													new UpCompletionHandler() {
														@Override
														public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
															System.out.println("返回信息:"+responseInfo.statusCode);
															boolean delete = new File(FileUtils.getStorageDirectory() + File.separator + filenames).delete();
															System.out.println("delete:"+delete);
														}
													}, null);
										}

										@Override
										public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
											throwable.printStackTrace();
										}
									});

								}
									}
								}
						).start();







						// Asks the server, through the hidden pweb, to fetch the images of the new
						// post.
						pweb.loadUrl(api+"/api/post/image/fetch/?post_id="+post_id);
						// The new post opens as base + "/index/" + post_id + "?vl=1". isFetch
						// becomes true only when LinkJudge accepts that URL.
						String url1 = original_url+"/index/"+post_id+"?vl=1";
						urlFlags = LinkJudge.judge(url1);
						if (urlFlags){
							Intent intent2=new Intent(KSYCoreWebViewActivity.this.context,KSYCoreWebViewActivity.class);
							intent2.putExtra("posturl",url1);
							startActivity(intent2);
							isFetch = true;
						}



					} catch (Exception e1) {
						// An exception while parsing or processing the reply, including a missing
						// field, shows the dialog and records reason 2.
						createButton.setVisibility(View.INVISIBLE);
						pasteButton.setVisibility(View.VISIBLE);
						FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
						dialog.show();
						fetch_fail(fetchUrl ,2);
						Log.e("xie","paste_error_2");
						isFetch = true;
						Log.d("Exception", "Exception?/" + e1.toString());
						LogUtil.e(e1);
					}
				}
			}
		});
	}

	// Resolves the post id of a pasted link from this site on a background thread, with the link
	// URL-encoded into the query. HTTP 200 stores PostBean.getMsg in post_id and posts
	// HANDLE_CODE_GETPOSTID; any other status or exception goes to postIdFail.
	private void getPostId() {
		Log.i("PostId-------", fetchUrl);
		new Thread() {
			@Override
			public void run() {
				String uriAPI = api + "/api/post/id/?url=" + Uri.encode(fetchUrl);
				HttpGet httpRequest = new HttpGet(uriAPI);
				Log.e("uriAPI", "uriAPI:" + uriAPI);
				try {
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					Log.d("request", "code:" + httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Log.e("result", strResult);
						Gson gson = new Gson();
						post_id = gson.fromJson(strResult, PostBean.class).getMsg();
						Log.i("psoettttttttt",""+post_id);
						Message message = new Message();
						message.what = HANDLE_CODE_GETPOSTID;
						handler.sendMessage(message);
					} else {
						postIdFail();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					postIdFail();
				} catch (IOException e) {
					e.printStackTrace();
					postIdFail();
				} catch (Exception e) {
					e.printStackTrace();
					postIdFail();
				}
			}
		}.start();

	}

	// Failure path for getPostId, moved to the main thread: it resets the paste UI, shows the
	// dialog, sets isFetch and records reason 2.
	private void postIdFail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createButton.setVisibility(View.INVISIBLE);
				pasteButton.setVisibility(View.VISIBLE);
				FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
				dialog.show();
				isFetch = true;
				fetch_fail(fetchUrl ,2);
			}
		});
	}
	// Gson model of the share-configuration reply. Status 200 enables btn_share, and the data
	// fields feed NewShareAction.getPicWithBack as text, background image, link, and QR size and
	// position.
	class BackBean {



		private int status;
		private String msg;
		private DataBean data;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public DataBean getData() {
			return data;
		}

		public void setData(DataBean data) {
			this.data = data;
		}

		public class DataBean {

			private String share_doc;
			private String qrcode_url;
			private String share_pic;
			private String qrcode_y;
			private String qrcode_x;
			private String qrcode_size;

			public String getQrcode_size() {
				return qrcode_size;
			}

			public void setQrcode_size(String qrcode_size) {
				this.qrcode_size = qrcode_size;
			}

			public String getShare_doc() {
				return share_doc;
			}

			public void setShare_doc(String share_doc) {
				this.share_doc = share_doc;
			}

			public String getQrcode_url() {
				return qrcode_url;
			}

			public void setQrcode_url(String qrcode_url) {
				this.qrcode_url = qrcode_url;
			}

			public String getShare_pic() {
				return share_pic;
			}

			public void setShare_pic(String share_pic) {
				this.share_pic = share_pic;
			}

			public String getQrcode_y() {
				return qrcode_y;
			}

			public void setQrcode_y(String qrcode_y) {
				this.qrcode_y = qrcode_y;
			}

			public String getQrcode_x() {
				return qrcode_x;
			}

			public void setQrcode_x(String qrcode_x) {
				this.qrcode_x = qrcode_x;
			}
		}
	}
	// Timer path of a paste fetch, run on the main thread from handler. The paste UI is reset in
	// every case; the dialog and fetch_fail reason 4 follow only while isFetch is still false.
	private void fetchFail(){
		createButton.setVisibility(View.INVISIBLE);
		pasteButton.setVisibility(View.VISIBLE);
		if (isFetch == false){
			createButton.setVisibility(View.INVISIBLE);
			pasteButton.setVisibility(View.VISIBLE);
			FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
			dialog.show();
			isFetch = true;
			fetch_fail(fetchUrl , 4);
			Log.e("xie","paste_error_3");
		}

	}

	private boolean isFirst=false;

	// what-codes for mHandler that open the first-visit help dialogs.
	private static final int GO_HOT_ARTICLE = 1001;
	private static final int GO_GAMES = 1002;
	private static final int GO_VIDEOS = 1003;

	// Shows the hot-article help dialog once. The "isFirstIn" flag lives in its own preferences
	// file, so hot articles, games and videos each show their dialog on first visit. The message
	// is queued, so the dialog appears after onCreate returns.
	private void initHotArticle(){
		SharedPreferences perPreferences = getSharedPreferences("hotArticle", MODE_PRIVATE);

		isFirstIn = perPreferences.getBoolean("isFirstIn",true);
		if(isFirstIn){
			Message message=Message.obtain();
			message.what=GO_HOT_ARTICLE;
			mHandler.sendMessage(message);
			SharedPreferences.Editor editor = perPreferences.edit();
			editor.putBoolean("isFirstIn",false);
			editor.commit();
		}
	}

	// Same first-visit pattern with the "Videos" file and GO_VIDEOS.
	private void initVideos(){
		SharedPreferences perPreferences = getSharedPreferences("Videos", MODE_PRIVATE);

		isFirstIn = perPreferences.getBoolean("isFirstIn",true);
		if(isFirstIn){
			Message message=Message.obtain();
			message.what=GO_VIDEOS;
			mHandler.sendMessage(message);
			SharedPreferences.Editor editor = perPreferences.edit();
			editor.putBoolean("isFirstIn",false);
			editor.commit();
		}
	}

	// Same first-visit pattern with the "games" file and GO_GAMES.
	private void initGames(){
		SharedPreferences perPreferences = getSharedPreferences("games", MODE_PRIVATE);

		isFirstIn = perPreferences.getBoolean("isFirstIn",true);
		if(isFirstIn){
			Message message=Message.obtain();
			message.what=GO_GAMES;
			mHandler.sendMessage(message);
			SharedPreferences.Editor editor = perPreferences.edit();
			editor.putBoolean("isFirstIn",false);
			editor.commit();
		}
	}

	// Entry points for other classes to toggle the loading layer from any thread; both go through
	// mHandler.
	public void showLoading(){
		mHandler.sendEmptyMessage(SHOW_LOGO);
	}

	public void hideLoading(){
		mHandler.sendEmptyMessage(HIDE_LOGO);
	}

	// Main-thread handler for the loading layer and help dialogs; HIDE_LOGO also stops the pending
	// 4-second share fallback.
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what)
			{
				case SHOW_LOGO:
					loading_layout.setVisibility(View.VISIBLE);
					break;
				case HIDE_LOGO:
					loading_layout.setVisibility(View.GONE);
					if (timeOut!=null){
						timeOut.cancel();
						timeOut = null;
					}

					break;
				case GO_HOT_ARTICLE:
					new HotArcitleHelpDialog(context,webView).show();
					break;
				case GO_GAMES:
					new GamesHelpDialog(context,webView).show();
					break;
				case GO_VIDEOS:
					new VideoHelpDialog(context,webView).show();
					break;
				default:
					break;

			}
		};
	};


	// Builds the share picture for /vshang/story/detail/ pages. On a new thread, it posts the app
	// mark and the "itemID" extra to the story share endpoint. It then passes the reply's text
	// plus link, image, link, and QR size and position to getPicWithBack. SyncHttpClient runs its
	// callbacks on this worker thread, so the failure toast is posted with runOnUiThread.
	private void shareStart(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String itemUrl = "https://api.sharehub.example/app/share/wcmstory/";
				String id = getIntent().getStringExtra("itemID");
				String oemMark = MyApplication.getInstance().getMark();

				RequestParams params = new RequestParams();
				params.put("mark",oemMark);
				params.put("wcm",id);


				SyncHttpClient client = new SyncHttpClient();
				client.post(itemUrl, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						String data = new String(bytes);
						Log.i("AAA", "onSuccess: " + data);

						ItemBean itemBean = new Gson().fromJson(data, ItemBean.class);
						ItemBean.InfoBean info = itemBean.getInfo();


						NewShareAction newShareAction = new NewShareAction(context,KSYCoreWebViewActivity.this);
						newShareAction.getPicWithBack(info.getShare_doc()+info.getLink(),info.getShare_pic(),info.getLink(),info.getQrcode_size(),info.getQrcode_x(),info.getQrcode_y());
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						KSYCoreWebViewActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Toast.makeText(KSYCoreWebViewActivity.this,"当前网络不稳定请升级网络",Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		}).start();
	}


	// Gson model of the story share reply; InfoBean holds the values passed to getPicWithBack.
	class ItemBean{


		private int status;
		private String msg;
		private InfoBean info;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public InfoBean getInfo() {
			return info;
		}

		public void setInfo(InfoBean info) {
			this.info = info;
		}

		public class InfoBean {

			private String share_doc;
			private String link;
			private String share_pic;
			private String qrcode_size;

			private String qrcode_y;
			private String qrcode_x;
			public String getQrcode_size() {
				return qrcode_size;
			}

			public void setQrcode_size(String qrcode_size) {
				this.qrcode_size = qrcode_size;
			}

			public String getShare_doc() {
				return share_doc;
			}

			public void setShare_doc(String share_doc) {
				this.share_doc = share_doc;
			}

			public String getLink() {
				return link;
			}

			public void setLink(String link) {
				this.link = link;
			}

			public String getShare_pic() {
				return share_pic;
			}

			public void setShare_pic(String share_pic) {
				this.share_pic = share_pic;
			}
			public String getQrcode_y() {
				return qrcode_y;
			}

			public void setQrcode_y(String qrcode_y) {
				this.qrcode_y = qrcode_y;
			}

			public String getQrcode_x() {
				return qrcode_x;
			}

			public void setQrcode_x(String qrcode_x) {
				this.qrcode_x = qrcode_x;
			}
		}
	}

	// Null until the share-configuration reply arrives; btn_share's default branch requires it to
	// be non-null with status 200.
	private BackBean backBean;

	// Click dispatcher for the toolbar and page buttons. Most branches pick their action from
	// webUrl, so the same button does different things on different pages.
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// Logged-in users share according to the page: the JavaScript postShare, shareStart,
			// nativeShare or meipianShare. Otherwise a picture is built from backBean on a worker
			// thread, which is skipped when the configuration is missing or not 200. Logged-out
			// users are sent to login, and this activity closes.
			case R.id.btn_share:
				if (MainActivity.isLogin){
					if (webUrl.contains("/vhome/")){
						loading_layout.setVisibility(View.VISIBLE);
						real.setVisibility(View.VISIBLE);
						Log.i("AAA", "onClick: 心情日记");
						webView.loadUrl("javascript:postShare()");
						break;
					}else if (webUrl.contains("/vshang/story/detail/")){
						loading_layout.setVisibility(View.VISIBLE);
						real.setVisibility(View.VISIBLE);
						Log.i("AAA", "onClick: 微商故事");
						shareStart();
						break;
					}else if (webUrl.contains("/spgs/mark/")){
						loading_layout.setVisibility(View.VISIBLE);
						Log.i("AAA", "onClick: 看货详情---等待网页端完成。。。");
						webView.loadUrl("javascript:nativeShare()");
						break;
					}else if (webUrl.contains("/beautiful/home")){
						Log.i("AAA", "onClick: 美文美篇");
						webView.loadUrl("javascript:meipianShare()");
						break;
					}else if (backBean == null || backBean.getStatus() != 200){
						break;
					}
					loading_layout.setVisibility(View.VISIBLE);
					real.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							BackBean.DataBean dataBean = backBean.getData();
							NewShareAction newShareAction = new NewShareAction(context,KSYCoreWebViewActivity.this);
							newShareAction.getPicWithBack(dataBean.getShare_doc()+dataBean.getQrcode_url(),dataBean.getShare_pic(),dataBean.getQrcode_url(),dataBean.getQrcode_size(),dataBean.getQrcode_x(),dataBean.getQrcode_y());
						}
					}).start();

				}
				else {

					Intent in = new Intent(this,LoginAndRegisterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("login_register","login");
					in.putExtras(bundle);
					startActivity(in);
					finish();
				}
				break;

			case R.id.btn_add_s:

				Intent intent1=new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
				// String.replace swaps every "vhome", so ".../vhome/3" becomes ".../vhomeEdit/3".
				// The child is started for WEB_SKIP so its "flag" result can trigger a reload.
				String url = webUrl.replace("vhome","vhomeEdit");
				Log.i("vhomeedit",""+url);
				urlFlags = LinkJudge.judge(url);
				Log.i("add-----","add");
				Log.i("posturl-----",url);
				if (urlFlags){
					intent1.putExtra("posturl",url);
					startActivityForResult(intent1,WEB_SKIP);
				}

				break;

			case R.id.btn_article_edit:
				// Editing needs the "article_edit" preference equal to 1; otherwise the pay dialog
				// opens. ".../index/55?vl=1&hidead=1" becomes ".../post/edit/55?vl=1&hidead=1".
				if (sp.getInt("article_edit",0)==1){
					Intent intent3=new Intent(KSYCoreWebViewActivity.this,KSYEditAriticleActivity.class);
					String editUrl = webUrl.replace("index","post/edit");
					urlFlags = LinkJudge.judge(editUrl);
					if (urlFlags){
						intent3.putExtra("posturl",editUrl);
						startActivityForResult(intent3, editRequestCode);
					}
				}else{
					new PayDialog(context).show();
				}
				break;
			case R.id.btn_save_ad:
				if (webUrl.contains("/edit_top_gg/")){
					saveTopAds();
				}

				break;
			// A paste is accepted only for a logged-in user with "can_paste_link" 1, and only
			// while the paste button is visible, so a tap during a running fetch does nothing.
			// Logged-out users go to the register form rather than login.
			case R.id.paste_id:
				if (MainActivity.isLogin){
					if (sp.getInt("can_paste_link",0)==1){
						Log.i("11111111",""+pasteButton.isShown());
						if (pasteButton.isShown() ){
							Log.i("111111","22222");
							pasteButton.setVisibility(View.INVISIBLE);
							createButton.setVisibility(View.VISIBLE);
							Message message = new Message();
							message.what = HANDLE_CODE_COPYURL;
							handler.sendMessage(message);
						}
					}
					else {
						new PayDialog(context).show();
					}
				}else {
					Intent in = new Intent(this,LoginAndRegisterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("login_register","register");
					in.putExtras(bundle);
					startActivity(in);
					finish();
				}

				break;

			case R.id.btn_back:

				// /plugin/ pages step back through WebView history first. Other pages return
				// RESULT_OK with flag "false", which tells a WEB_SKIP caller not to reload.
				if (webUrl.contains("/plugin/")){
					if (webView.canGoBack()){
						webView.goBack();
					}else {
						finish();
					}
				}else{

					Log.d("CoreWeb","btnBackClick");
					Intent intent2 = getIntent();
					Bundle bundle2 = new Bundle();
					bundle2.putString("flag","false");
					intent2.putExtras(bundle2);
					setResult(RESULT_OK,intent2);
					finish();
				}

				break;

			// Shows the loading layer with a 4-second fallback that hides it and shows a toast
			// unless hideLoading cancels timeOut first. It then picks the share action from
			// webUrl. A URL matching none of the listed parts only shows the loading layer, which
			// the fallback then hides.
			case R.id.btn_share_ad:
				Log.i("AAA", "onClick: 111");
				loading_layout.setVisibility(View.VISIBLE);
				timeOut  = new  Timer();
				timeOut.schedule(new TimerTask() {

					@Override
					public void run() {

						KSYCoreWebViewActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.i("AAA", "onClick: 222");
								loading_layout.setVisibility(View.GONE);

								Toast.makeText(KSYCoreWebViewActivity.this,"操作异常,请重试",Toast.LENGTH_SHORT).show();


							}
						});

					}
				}, 4 * 1000);
				real.setVisibility(View.VISIBLE);
				if (webUrl.contains("yunCard") ){
					shareYunCard();
				}
				else if(webUrl.contains("/to_hot_article/")){
					shareHistory();
				}

				else if(webUrl.contains("/index/")){
					real.setVisibility(View.VISIBLE);
					// Reads the current bottom ad just before sharing, so the page receives the ad
					// on screen at tap time.
					bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
					bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
					if (touchFlag){
						touchFlag = false;

						shareAction();
					}else {
						touchFlag = true;
					}
				}else if(webUrl.contains("/vhome/")){
					shareWeiHome();
				}
				else if(webUrl.contains("/help/")){
					shareHelp();
				}else if(webUrl.contains("/plugin/")){
					sharehsangdian();
				}
				break;

			case R.id.invite_btn:
				share_invite_friend();
				break;
			case R.id.user_help_id:
				if (webUrl.contains("/to_hot_article/")){
					new HotArcitleHelpDialog(context,webView).show();
				}
				else if (webUrl.contains("/games/list/")){
					new GamesHelpDialog(context,webView).show();
				}
				else if (webUrl.contains("/videos/list/")){
					new VideoHelpDialog(context,webView).show();
				}
				break;

		}
	}

	// Clears the WebView cache, disk files included, before asking the page to run oneKeyShare.
	private void sharehsangdian() {
		webView.clearCache(true);
		webView.loadUrl("javascript:oneKeyShare()");
	}

	// Handles results from editors, uploads and pickers. The first three checks are independent
	// ifs, so a request code matching one of them and a switch case would run both.
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data)
	{
		Log.e("QRCodeFragment","requestCode:"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// After an edit, the segment between "index/" and "?vl" (or the end) is replaced by the
		// returned id. With ".../index/55?vl=1&hidead=1" and postadId "60", sub is "55" and the
		// URL becomes ".../index/60?vl=1&hidead=1". String.replace changes every occurrence of
		// sub. Without a returned id, the page just reloads.
		if (requestCode==editRequestCode){
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("postadId"))){
				String postadId = data.getStringExtra("postadId");

				Log.i("webUrl----",webUrl);
				Log.i("postadId",postadId);
				int indx = webUrl.indexOf("index/");
				Log.e("Index","indx:"+indx);
				int endindex = webUrl.indexOf("?vl");
				if (endindex == -1) {
					endindex = webUrl.length();
				}
				Log.e("Index","endindex:"+endindex);
				if (indx != -1 && endindex > indx + 6) {
					String sub = webUrl.substring(indx+6,endindex);
					Log.e("Index","sub:"+sub);
					webUrl = webUrl.replace(sub,postadId);
				}
				webView.loadUrl(webUrl);
				webView_index.loadUrl(webUrl);
			}else {
				webView.reload();
			}

		}

		// Upload for request 267 with result 100: on a new thread it requests an upload token and
		// uploads the file at LinePathActivity.path. The returned URL reaches the page 500 ms
		// later through SINGPICTURE. SyncHttpClient keeps the whole exchange on that thread.
		if(requestCode == 267 && resultCode == 100){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "https://api.sharehub.example/api/create/token/";
					SyncHttpClient client = new SyncHttpClient();
					RequestParams params = new RequestParams();

					params.put("policy", "KSY_AUDIO");
					params.put("origin", "CUSTOMER");
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

							System.out.println("statusCode-------" + new String(responseBody));
							String data = new String(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(data);
								Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
								if (jsonObject.getInt("status") == 200) {
									String token = jsonObject.getString("info");
									String key = jsonObject.getString("key");
									uploadedUrl = jsonObject.getString("url");
									UploadManager uploadManager = new UploadManager();
									System.out.println("dsdsd："+new File(LinePathActivity.path));
									uploadManager.put(new File(LinePathActivity.path), key,
											token, new UpCompletionHandler() {
												@Override
												public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
													Log.i("qiniu_key---", "" + responseInfo);
													picurl = uploadedUrl;
													handler.sendEmptyMessageDelayed(SINGPICTURE,500);
													uploadedUrl = "";
												}
											}, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							error.printStackTrace();
							System.out.println("上传图片失败");
						}
					});

				}
			}).start();
		}


		// The cropped image is decoded, re-encoded as JPEG at quality 100 and uploaded with a
		// token for policy KSY_IMAGE; the returned URL is passed to acceptImg. Unlike the other
		// uploads, it calls the page directly from the upload callback.
		if (requestCode == REQ_CODE_CROPPhOTO && data != null){
			Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
			byte[] b=data.getByteArrayExtra("bitmap");


			if (b!=null){
				Bitmap bitmap= BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap!=null){

					Log.i("size22:", ""+showImage.getBitmapsize(bitmap));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					final byte[] datas = baos.toByteArray();
					String url = "https://api.sharehub.example/api/create/token/";
					RequestParams params = new RequestParams();

					params.put("policy", "KSY_IMAGE");
					params.put("origin", "CUSTOMER");
					HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

							System.out.println("statusCode-------" + new String(responseBody));
							String data = new String(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(data);
								Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
								if (jsonObject.getInt("status") == 200) {
									String token = jsonObject.getString("info");
									String key = jsonObject.getString("key");
									final String new_url = jsonObject.getString("url");
									UploadManager uploadManager = new UploadManager();
									uploadManager.put(datas, key,
											token, new UpCompletionHandler() {
												@Override
												public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
													Log.i("qiniu_key---", "" + responseInfo);
													if (!TextUtils.isEmpty(new_url)){
														Log.d("new_url",new_url);
														webView.loadUrl("javascript:acceptImg('"+new_url+"')");
													}

												}
											}, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							error.printStackTrace();
							System.out.println("上传图片失败");
						}
					});
				}
			}
		}

		switch(requestCode)
		{

			// Single file picked through MediaPicker: same token-and-upload sequence as request
			// 267, delivered to acceptImg through handler message 345. The multi-file callback
			// does nothing.
			case KSYTAKEPHOTO:
				Log.d("KSY","最新的选取照片");
				MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
					@Override
					public void onComplete(final File source) {
						Thread newThread = new Thread(new Runnable() {
							@Override
							public void run() {
								String url = "https://api.sharehub.example/api/create/token/";
								SyncHttpClient client = new SyncHttpClient();
								RequestParams params = new RequestParams();
								params.put("policy", "KSY_AUDIO");
								params.put("origin", "CUSTOMER");
								client.post(url, params, new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
										System.out.println("statusCode-------" + new String(responseBody));
										String data = new String(responseBody);
										try {
											JSONObject jsonObject = new JSONObject(data);
											Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
											if (jsonObject.getInt("status") == 200) {
												String token = jsonObject.getString("info");
												String key = jsonObject.getString("key");
												uploadedUrl = jsonObject.getString("url");
												UploadManager uploadManager = new UploadManager();
												System.out.println("dsdsd：" + source);
												uploadManager.put(source, key, token, new UpCompletionHandler() {
													@Override
													public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
														Log.i("qiniu_key---", "" + responseInfo);
														picurl = uploadedUrl;
														KSYCoreWebViewActivity.this.handler.sendEmptyMessageDelayed(345, 500);
														uploadedUrl = "";
													}
												}, null);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
										error.printStackTrace();
										System.out.println("上传图片失败");
									}
								});

							}
						});
						newThread.start();
					}
					@Override
					public void onComplete(List<File> sourceList) {

					}
				});

				break;

			case WEB_SKIP:
				// Assumes data and its extras are present. btn_back, onKeyDown and saveTopAds each
				// set "flag" before finishing, and only "true" reloads webView.
				Bundle bundle = data.getExtras();
				String flag = bundle.getString("flag");
				if (flag.equals("true")){
					webView.reload();
				}
				break;

			// Gallery picks go to the crop screen, with "isGallery" passed where the camera path
			// passes a file path.
			case REQ_CODE_GALLERY:
				if(data != null){
					Uri imageUri = data.getData();
					if (imageUri != null) {
						readLocalImage(imageUri,"isGallery");
					}
				}
				break;

			// The camera Uri and file path are read back from preferences, where
			// vhomePickPhotoAction saved them before launching the camera, so they survive if this
			// activity is recreated in between.
			case REQ_CODE_CAMERA:
				Log.d("CardAd", "mCameraImageUri:" + sp.getString("tempPhotoPath", ""));
				if (resultCode == RESULT_OK) {
					readLocalImage(Uri.parse(sp.getString("web_card_camera_uri", "")), sp.getString("tempPhotoPath", ""));
				}
				break;
			// Fetches the top ad again after EditTopAdActivity returns.
			case TOP_UPDATE:
				getTopAd();
				break;


		}
	}

	// Opens the crop screen for an image Uri with type 3, the given path and the "proportion"
	// preference as scale; a null Uri does nothing.
	private void readLocalImage(Uri uri,String tempPhotoPath){
		Log.i("uri--",""+uri);
		if(uri != null){
			Intent intent = new Intent(context,KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("path", tempPhotoPath);
			intent.putExtra("scale", sp.getString("proportion", ""));
			Log.i("scale", sp.getString("proportion", ""));
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}

	// Sends the same arguments as shareAction to the page's share_to_friendsCircle. Bottom ad 12
	// of type 2, no top ad and a paying user give "share_to_friendsCircle(12,2,'',1)".
	private void directShare(){
		bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
		bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
		if (sp.getInt("isPay", 0) == 1){
			isShare = 1;
		}else {
			isShare = 0;
		}

		webView_index.loadUrl("javascript:share_to_friendsCircle("+bottom_ad_id+","+bottom_ad_type+","+(top_ad_id.length() == 0 ? "''" : top_ad_id)+","+isShare+")");
	}

	// Calls the index page's postShare with bottom ad id, bottom ad type, top ad id (or '' when
	// empty) and isShare; touchFlag is restored first.
	private void shareAction(){
		touchFlag = true;
		if (sp.getInt("isPay", 0) == 1){

			isShare = 1;
		}else {

			isShare = 0;
		}
		Log.e("xie","bottom_ad_id"+bottom_ad_id+"bottom_ad_type"+bottom_ad_type+"top_ad_id"+top_ad_id+"isShare"+isShare);
		webView_index.loadUrl("javascript:postShare("+bottom_ad_id+","+bottom_ad_type+","+(top_ad_id.length() == 0 ? "''" : top_ad_id)+","+isShare+")");
	}

	public void shareYunCard(){
		webView.loadUrl("javascript:shareYuncard()");
	}

	public void shareWeiHome(){
		webView.loadUrl("javascript:shareWeiHome()");
	}

	public void share_invite_friend(){

		String  uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
		// The user id is inserted unquoted, so the page receives it as a number: "123" gives
		// shareFriend(123).
		webView.loadUrl("javascript:shareFriend("+uid+")");
	}


	public void shareHistory(){
		MyApplication instance = MyApplication.getInstance();
		String domain = instance.getDomain();

		// Unlike share_invite_friend, this passes the domain as a quoted string.
		webView.loadUrl("javascript:shareFriend('" + domain + "')");
	}

	public void shareHelp(){
		webView.loadUrl("javascript:dataShare()");
	}

	// Asks the page to save, then, without waiting, shows a toast, returns RESULT_OK with flag
	// "true" and finishes, so a WEB_SKIP caller reloads.
	public void saveTopAds(){
		webView.loadUrl("javascript:save_top()");
		Toast toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
		toast.show();

		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("flag","true");
		intent.putExtras(bundle);
		setResult(RESULT_OK,intent);
		finish();
	}

	// On /plugin/ pages, back walks WebView history and falls through to super, and so to
	// onBackPressed, when there is none. Elsewhere, the first back press returns flag "false" and
	// finishes, after opening MainActivity when SplashActivity.isClick is set. Repeated key events
	// while the key is held fall through to super.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (webUrl.contains("/plugin/")){
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}else {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			{
				if (SplashActivity.isClick) {
					startActivity(new Intent(this, MainActivity.class));
					SplashActivity.isClick = false;
					finish();
				}
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("flag","false");
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	// Records a failure with type 2 and an empty url, plus device, app and network details, at the
	// failure endpoint; the reply is only logged.
	public void share_fail(int reason){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/record/fetch/fail/";
		String version = NetWorkUtil.getVersionName(this);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid",sp.getString("userId", ""));
		params.put("os","android");
		params.put("app_version",version);
		params.put("systemVersion", Build.VERSION.RELEASE);
		params.put("device",Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(this));
		params.put("reason",reason);
		params.put("url","");
		params.put("type", 2);

		Log.i("uid---",sp.getString("userId", ""));
		Log.i("os---","android");
		Log.i("app_version----", "" + version);
		Log.i("system_version---", Build.VERSION.RELEASE);
		Log.i("device---",Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(this));
		Log.i("reason---", reason + "");
		Log.i("url---","");

		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + i);
				String data = new String(bytes);

				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					if (status == 200){
						Log.i("success", "200");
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

	// Shows the payment SDK's version string in a toast.
	public void getSDKVersion(){
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	// Downloads the user's ad list, caches it for a day and rebuilds BottomAD.adData, moving the
	// ad whose id equals locAdID to the front. With locAdID "7" and ids 3, 7 and 9, the list
	// becomes 7, 3, 9 with page indexes 0, 0 and 2. locAdID is then cleared and the strip rebuilt.
	public void loadUserAds(){
		Log.i("loadUserAds","loadUserAds");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.sharehub.example/api/ad/models/";
		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				String adslist = null;
				Log.e("dsdsdsd",data);
				try {

					JSONObject jsonObject = new JSONObject(data);
					adslist = jsonObject.getString("data");
					Log.d("SampleCircles","adslist:"+adslist);
					// The old list is cleared before the new array is parsed, so a parse error
					// part-way leaves it partly filled, and the strip is not rebuilt.
					BottomAD.adData.clear();
					JSONArray jsonAr = new JSONArray(adslist);
					mCache.remove("bottomAdList");
					mCache.put("bottomAdList", jsonAr,86400);

						for(int i = 0;i<jsonAr.length();i++){
							JSONObject myjObject = jsonAr.getJSONObject(i);
							AdsBean.Ads userAd=new AdsBean.Ads();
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
							Log.i("locadID","locadId:"+locAdID);
							if (locAdID.length() > 0){
								Log.i("flag",(userAd.getAdvertising_id() == Integer.parseInt(locAdID))+"");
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
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();

			}
		});
	}

	// Id of the ad to show first, as a decimal string; it is cleared after each rebuild.
	private String locAdID = "";

	// Uses the cached list when present, with the same parsing and ordering as loadUserAds, and
	// falls back to the network when the cache is empty or expired.
	public void loadBottomAd(){
		JSONArray cacheData = mCache.getAsJSONArray("bottomAdList");
		if (cacheData != null){
			Log.e("cacheData", cacheData.toString());
			BottomAD.adData.clear();
			try {
				for(int i = 0;i<cacheData.length();i++){
					JSONObject myjObject = cacheData.getJSONObject(i);
					AdsBean.Ads userAd=new AdsBean.Ads();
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
				if (!BottomAD.adData.isEmpty()) {
					Log.e("BottomAD",BottomAD.adData.get(0).getShow_image());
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

	// Rebuilds the strip by replacing the layout's children with a fresh BottomAD; BottomAD.adData
	// has to be filled first.
	private void refreshBottomAD(){
		Log.i("refireshBottomAD","refreshBottomAD");
		BottomAD bottomAD = new BottomAD(context);
		LinearLayout layout = (LinearLayout)findViewById(R.id.bottom_id_layout);
		layout.removeAllViews();
		layout.addView(bottomAD);
	}

	// JavaScript bridge exposed to webView as "client". Methods marked @JavascriptInterface are
	// callable from the page and run on the WebView's bridge thread, not the main thread.
	class KSYcoreJsOperation extends BaseJsOperation{
		private Activity activity;
		private Context context;
		private WebView webView;
		private WebView webView_index;
		private String webUrl;

		private String alipay_url;
		/**
		 * Same value as the outer TOP_UPDATE, so results of editors started here are handled by
		 * the outer onActivityResult's TOP_UPDATE case.
		 */
		private static final int TOP_UPDATE = 15;
		private SharedPreferences sp;

		private String tempPhotoPath;
		private IWXAPI iwxapi;

		public KSYcoreJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
			super(activity, context, webView, webUrl);
			this.activity = activity;
			this.context = context;
			this.webView = webView;
			this.webUrl = webUrl;

			// The IWXAPI instance is created with the app mark as its app id.
			iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
		}

		public KSYcoreJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
			super(activity, context, webView,webView_index, webUrl);
			this.activity = activity;
			this.context = context;
			this.webView = webView;
			this.webView_index = webView_index;
			this.webUrl = webUrl;

			iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
		}

		/**
		 * Opens the user-ad editor for the ad id sent by the page.
		 */
		@JavascriptInterface
		public void clickAd(String adId){
			Log.d("JsOperation","adId:"+adId);
			Intent adIntent = new Intent(context,KSYEditUserAdActivity.class);
			adIntent.putExtra("adID",adId);
			activity.startActivity(adIntent);
		}



		/**
		 * Logs each argument passed from the page.
		 */
		@JavascriptInterface
		public void mainTest(Object... test){
			for(int i = 0;i<test.length;i++)
			{
				System.out.println("test----"+test[i]);
			}
		}

		/**
		 * Opens the article editor in edit mode for bf_id and closes this page.
		 */
		@JavascriptInterface
		public void editBeautiful(String bf_id){
			Intent intent = new Intent(context, EditArticleActivity.class);
			intent.putExtra("edit", true);
			intent.putExtra("bf_id",bf_id);
			System.out.println("fdfdf:"+bf_id);
			KSYCoreWebViewActivity.this.startActivity(intent);
			KSYCoreWebViewActivity.this.finish();
		}

		/**
		 * Builds a share picture on a worker thread from six values supplied by the page, using
		 * the same getPicWithBack call as the native share paths.
		 */
		@JavascriptInterface
		public void oneKeyShare_bf(String share_str,String share_pic,String share_url,String size,String x,String y){
			System.out.println("sfdsds:"+share_str);
			System.out.println("sfdsds:"+share_pic);
			System.out.println("sfdsds:"+share_url);
			System.out.println("sfdsds:"+size);
			System.out.println("sfdsds:"+x);
			System.out.println("sfdsds:"+y);
			final String finalShare_str = share_str;
			final String finalShare_pic = share_pic;
			final String finalShare_url = share_url;
			final String finalSize = size;
			final String finalX = x;
			final String finalY = y;
			new Thread(new Runnable() {
				@Override
				public void run() {
					NewShareAction newShareAction = new NewShareAction(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.this);
					newShareAction.getPicWithBack(finalShare_str,finalShare_pic,finalShare_url,finalSize,finalX,finalY);
				}
			}).start();
		}

		@Override
		@JavascriptInterface
		public void loginAndRegistAction(){
			System.out.println("Js调我");
			Intent intent=new Intent(activity,LoginAndRegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("login_register","login");
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}

		/**
		 * Closes this activity when the page asks for it.
		 */
		@JavascriptInterface
		public void pickupReload(){
			System.out.println("Js调我");
			KSYCoreWebViewActivity.this.finish();
		}




		/**
		 * Reads the edit and membership preferences fresh and delegates to this class's
		 * top_can_edit.
		 */
		@Override
		@JavascriptInterface
		public void tip_authentic(){
			sp=PreferenceManager.getDefaultSharedPreferences(context);
			top_can_edit(sp.getInt("top_ad_edit",0),sp.getInt("is_member",0));
		}

		/**
		 * Chooses by preference values: top_ad_edit 1 opens the top-ad editor for TOP_UPDATE,
		 * otherwise is_member 1 shows a locked-ad toast, otherwise the pay dialog opens. (0, 1)
		 * gives the toast and (1, 1) the editor.
		 */
		public void top_can_edit(int top_ad_edit,int is_member){
			if (top_ad_edit==1){
				Intent intentAddImage1 = new Intent(context,EditTopAdActivity.class);
				activity.startActivityForResult(intentAddImage1,TOP_UPDATE);
			}
			else if (is_member==1){

				Toast toast = Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
				toast.show();
			}
			else {
				new PayDialog(context).show();
			}

		}

		/**
		 * Lets the page start a photo pick: item 0 captures with the camera into a new file under
		 * the DCIM camera path, and item 1 opens a gallery chooser. Results arrive in the outer
		 * onActivityResult as REQ_CODE_CAMERA or REQ_CODE_GALLERY.
		 */
		@JavascriptInterface
		public void vhomePickPhotoAction(){
			new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
					if (which == 0)
					{
						Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
						tempPhotoPath = com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.DCIMCamera_PATH
								+ com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.getNewFileName() + ".jpg";
						Log.i("getPictureFormCamera---", tempPhotoPath);
						KSYcoreJsOperation.this.mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
						// "output" is the key the camera app reads for the target file, the value
						// of MediaStore.EXTRA_OUTPUT.
						cameraIntent.putExtra("output", KSYcoreJsOperation.this.mCameraImageUri);
						Log.d("IMG", "mCameraImageUri:" + KSYcoreJsOperation.this.mCameraImageUri);

						// Saved and committed before the camera starts, because the result handler
						// reads them back from preferences.
						KSYCoreWebViewActivity.this.editor.putString("web_card_camera_uri", "" + KSYcoreJsOperation.this.mCameraImageUri);
						KSYCoreWebViewActivity.this.editor.putString("tempPhotoPath", tempPhotoPath);
						KSYCoreWebViewActivity.this.editor.commit();
						activity.startActivityForResult(cameraIntent,REQ_CODE_CAMERA);
					} else
					{
						Intent galleryIntent = new Intent();
						galleryIntent.setType("image/*");
						galleryIntent.setAction("android.intent.action.GET_CONTENT");
						activity.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
					}
				}
			}).show();
		}
	}



	// Intercepts navigation in both WebViews. shouldOverrideUrlLoading returns true in every case,
	// so the WebView never follows a link by itself.
	final class WVClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
			// mailto, geo and tel links go to another app through ACTION_VIEW.
			if (url.contains("mailto:") ||url.contains("geo:") ||url.contains("tel:") )
			{

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			else
			{
				urlFlags = LinkJudge.judge(url);
				Log.i("url--------",url);
				// A link LinkJudge accepts opens in a new instance, or in KSYGamesAdActivity for
				// game pages, unless it equals webUrl, in which case it loads in place. A rejected
				// link goes to an external app, and a missing handler is only logged.
				if (urlFlags && !url.equals(webUrl)){
					if (url.contains("/games/show/")){
						Intent intent2 = new Intent(KSYCoreWebViewActivity.this,KSYGamesAdActivity.class);
						intent2.putExtra("url",url);
						startActivity(intent2);
					}else {
						Intent intent = new Intent(KSYCoreWebViewActivity.this,KSYCoreWebViewActivity.class);
						intent.putExtra("posturl",url);
						startActivity(intent);
					}
				}else if (urlFlags) {
					view.loadUrl(url);
				}else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// A certificate error cancels the load.
			handler.cancel();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
			// isloading is set false when the first page finishes and is not set back.
			isloading = false;
			super.onPageFinished(view, url);
		}


	}


	// Clears SplashActivity.isClick on every finish path, including the routes in onCreate.
	@Override
	public void finish() {
		SplashActivity.isClick = false;
		super.finish();
	}



	// Takes a screenshot of a page region and shares it. The text goes to the clipboard, and on
	// the main thread the region at x, y, w, h in page units is cropped, saved and shared. The
	// four values must parse as integers.
	@JavascriptInterface
	public void screenShot(final String url, final String title, String description, final String x, final String y, final String w, final String h){
		Log.i("screenShot","KSYscreenShot");
		Log.i("url",url);
		Log.i("title",title);
		Log.i("description",description);
		Log.i("x",x);
		Log.i("y",y);
		Log.i("w",w);
		Log.i("h",h);
		ClipBoradUtil.setInfo(context,title,description,url);
		screenShotView = new ScreenShotView(context);
		android.os.Message msg = new android.os.Message();
		msg.what = 1214;
		handler.sendMessage(msg);

		// Posted to handler so getBitmap reads the drawing cache on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String fileName = getBitmap(KSYCoreWebViewActivity.this,Integer.parseInt(w),Integer.parseInt(h),Integer.parseInt(x),Integer.parseInt(y));
				shareStart(fileName);
			}
		});


	}

	// Shares the saved image through NewShareAction and asks the media scanner to index it.
	public void shareStart(String fileName){
		NewShareAction newShareAction = new NewShareAction(context, this);
		newShareAction.setImgPath(fileName);
		newShareAction.shareAndroid();
		scannerScanFile(fileName);
	}

	// Crops the window's drawing cache to the given region, scaled by "device_proportion" (default
	// 3) and shifted down by the status bar top and a 50 dp title bar. With x 10, y 20, w 100, h
	// 50, p 3, toHeight 72 and density 3, the crop starts at (30, 282) and is 300 by 150. The
	// result is watermarked with "wm_text" and written as PNG to the same file on each call.
	private String getBitmap(Activity activity, int width, int height, int x, int y){
		String file = fileName + "mingpian.png";

		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int toHeight = frame.top;
		int p = sp.getInt("device_proportion",3);

		Log.i("AAA", "getBitmap: y="+y+" p="+p+" toHeight= "+toHeight+"dip2px = "+ BitmapUtil.dip2px(context,50.0F)+" calculateDpToPx(50)="+calculateDpToPx(50)+"height * p = "+height * p);

		b = Bitmap.createBitmap(b,x*p,y*p+toHeight+calculateDpToPx(50),width*p,height*p);

		b = showImage.wordBitmap(context,b,sp.getString("wm_text",""));

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);

			b.compress(Bitmap.CompressFormat.PNG, 80, fout);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Only the file path is returned; the bitmap itself is recycled once written.
		view.setDrawingCacheEnabled(false);
		if (b!= null){
			b.recycle();
		}

		return file;
	}

	// Broadcasts a media-scanner request for the file so it shows up in galleries.
	public void scannerScanFile(String file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(file);
		Log.i("f---",f+"");
		Uri uri = Uri.fromFile(f);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	// Converts dp to px, rounding halves up: 50 dp at density 2.75 is 137.5, plus 0.5 gives 138.
	private int calculateDpToPx(int padding_in_dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(padding_in_dp*scale + 0.5f);
	}

	public void goFinish() {
		finish();
	}

	// Records a paste-fetch failure with the article URL and a reason code: 2 for server or
	// post-id errors, 3 for an unusable clipboard, 4 for a timeout. It also sends device and
	// network details and the app mark; the reply is only logged.
	public void fetch_fail(String article_url, int reason){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/record/fetch/fail/";
		String version = NetWorkUtil.getVersionName(context);
		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
		params.put("os","android");
		params.put("app_version", version);
		params.put("systemVersion", Build.VERSION.RELEASE);
		params.put("device", Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(context));
		params.put("reason", reason);
		params.put("url", article_url);
		params.put("mark",MyApplication.getInstance().getMark());
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + i);
				String data = new String(bytes);

				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					if (status == 200){
						Log.i("success", "200");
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

	// Shows the top ad from the cached reply. Its "msg" is itself a JSON string and is parsed
	// again. An ad_img containing "http" is used as is; otherwise it is prefixed with the app base
	// URL, so "/img/a.png" becomes base + "/img/a.png". A missing or expired cache fetches from
	// the network.
	public void loadTopAd(){
		JSONObject mObject = mCache.getAsJSONObject("TopAdList");
		if (mObject != null){
			try {
				int status = mObject.getInt("status");
				if (status == 200) {
					String msg = new String(mObject.getString("msg"));
					JSONObject object2 = new JSONObject(msg);
					top_ad_id = Integer.toString(object2.getInt("ad_id"));
					String top_url ;
					if(object2.getString("ad_img").contains("http")){
						 top_url = ""+object2.get("ad_img");
					}else {
						 top_url =  MyApplication.getInstance().getUrl()+object2.getString("ad_img");
					}


					showImage.show(top_url,top,false,true,R.drawable.top_ad_default);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			getTopAd();
		}
	}

	// Fetches the top ad, caches the whole reply for a day whatever its status, then shows it the
	// same way as loadTopAd. top must already be set, as it is on the index path of onCreate.
	public void getTopAd(){

		AsyncHttpClient client = new AsyncHttpClient();
		String url = api+"/api/user/top_ad/";
		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);

				JSONObject object = null;
				try {
					object = new JSONObject(data);
					mCache.remove("TopAdList");
					mCache.put("TopAdList", object,86400);
					int status = object.getInt("status");
					if (status == 200) {
						String msg = new String(object.getString("msg"));
						JSONObject object2 = new JSONObject(msg);
						top_ad_id = Integer.toString(object2.getInt("ad_id"));
						String top_url ;
						if(object2.getString("ad_img").contains("http")){
							top_url = ""+object2.get("ad_img");
						}else {
							top_url =  MyApplication.getInstance().getUrl()+object2.getString("ad_img");
						}


						showImage.show(top_url,top,false,true,R.drawable.top_ad_default);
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
	// Activity-side twin of the bridge's top_can_edit, used by the top_edit button; it makes the
	// same choice of editor, toast or pay dialog.
	public void top_can_edit(int top_ad_edit,int is_member){
		if (top_ad_edit==1){
			System.out.println("文章植入广告编辑按钮");
			Intent intentAddImage1 = new Intent(context,EditTopAdActivity.class);
			startActivityForResult(intentAddImage1,TOP_UPDATE);
		}
		else if (is_member==1){

			Toast toast = Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
			toast.show();
		}
		else {
			new PayDialog(context).show();
		}

	}

}
