/*
 * Shows one web page, named by the "url" intent extra, in a WebView that has JavaScript, DOM
 * storage and zoom turned on, plus a native bridge named "client". The title bar follows the page
 * title and a progress bar follows loading. onCreate sets up the view, copies the saved "cookie"
 * preference into the cookie store for that URL, and then loads it; WVClient decides whether each
 * link stays in the view, goes to a system app, or is opened outside. The share button runs the
 * page's postShare() script, and setImageInfo loads the share image, copies the share text and
 * opens a send chooser. Gallery or camera results go through KSYCropPhotoActivity, and the cropped
 * image returns to the page as a base64 data URI.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.CookieHelper;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.customView.SelectPicPopupWindow;
import com.dalvetor.weishangdaren.shareJs.KSYGameAdJsOperation;
import com.dalvetor.weishangdaren.util.showImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class End_WebActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private RelativeLayout btn_back;
	private TextView index_title;
	private Button btn_share;
	private Context context;
	private ProgressBar bar;
	private SharedPreferences sp;
	/**
	 * Holds the LinkJudge.judge result for the most recent link seen in shouldOverrideUrlLoading.
	 */
	private boolean urlFlags;
	private LinearLayout navView;
	private String base64;
	private RelativeLayout rlTitle;
	private String subject;
	private String body;
	private String price;
	private String alipay_url;
	private String trade_no;
	//商户收款账号
	public static String SELLER ;
	// 合作商户ID
	public static String PARTNER ;
	// 商户(RSA)私钥
	public static String RSA_PRIVATE ;
	private String api = "https://api.sample-host.example";
	private View alipay_view;
	private TextView tv_title;
	private TextView tv_descption;
	private String share_url;
	private String share_descption;
	private String share_title;
	private String share_imageUrl;
	private ImageView image_get;
	private Handler handler;
	private String shareTitle;
	private String shareImageurl;
	private String shareUrl;
	private String version;
	private String proportion;
	private String ShareText;
	private Boolean showShare;
	private ImageView img_code;

	private final int START_ALBUM_REQUESTCODE = 4;

	private final int CROP_RESULT_CODE = 3;
	private int takePhotoType = 1;

	public static final String TMP_PATH = "clip_temp.jpg";
	public Uri mCameraImageUri;//图片URI；
	public static final int REQ_CODE_PHOTO_CROP = 102;

	// 裁剪的标签
	public static final String IMAGE_URI = "iamge_uri";
	public static final String IMAGE_SAVE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";
	/**
	 * Request codes checked in onActivityResult: 201 for a gallery pick, 203 for a camera shot,
	 * 204 for the bitmap coming back from the crop screen.
	 */
	public static final int REQ_CODE_GALLERY = 201;
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_CROPPhOTO = 204;
	SelectPicPopupWindow menuWindow;
	private ImageView show_images;
	private String tempPhotoPath;
	private static int editRequestCode = 1;
	/**
	 * Stays true until the first onPageFinished, and nothing sets it back. Until then, accepted
	 * links get the WebView's default handling instead of an explicit loadUrl.
	 */
	private Boolean isloading = true;
	private String webUrl;

	@Override
	protected void onStart() {
		Log.d("KSYCoreWebViewActivity", "onStart");
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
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
		// Runs after super.onDestroy so the WebView is released when the activity goes away.
		webviewDestroy(webView);
	}
	/**
	 * The view is detached from its parent and its children are removed before destroy(), so no
	 * layout still holds a destroyed WebView. A null argument does nothing.
	 */
	public void webviewDestroy(WebView web) {
		if (web != null) {
			ViewGroup parent = (ViewGroup) web.getParent();
			if (parent != null) {
				parent.removeView(web);
			}
			web.setVisibility(View.GONE);
			web.removeAllViews();
			web.destroy();
		}
	}
	@Override
	protected void onRestart() {
		Log.d("End_WebActivity","onRestart");
		super.onRestart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end__web);
		showShare = false;
		context=this;
		// Must run before initItem and before any getSettings call, because it assigns webView,
		// btn_back and btn_share, and those calls use them.
		init();
		initItem();
		// sp is read later by setImageInfo, onActivityResult and readLocalImage.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The same URL goes to the JS bridge, the cookie sync and loadUrl.
		webUrl = getIntent().getStringExtra("url");
		webView.getSettings().setJavaScriptEnabled(true);
		//点击界面后能获取焦点
		webView.requestFocus();
		// setMixedContentMode exists only from API 21, so the call is guarded by the application
		// flag.
		if(MyApplication.IS_ANDROID_21){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		//设置webview是否支持数据的存储
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultFontSize(16);
		//js调原生
		webView.addJavascriptInterface(new KSYGameAdJsOperation(this, context,webView,webUrl),
				"client");
		webView.setWebViewClient(new WVClient());
		android.webkit.WebChromeClient wvcc = new android.webkit.WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				index_title.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 0 shows the bar, 100 hides it, and any other value shows it and sets
				// it. For example, 45 leaves the bar visible at 45, and 100 then hides it.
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
		// The cookie is read from the "cookie" preference, with an empty string when it is absent.
		// It is synced before loadUrl so the first request already carries it.
		String cookie = "";
		cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie","");
		Log.i("cookie---",cookie);
		CookieHelper cookieHelper = new CookieHelper();
		cookieHelper.synCookies(context, webUrl,cookie);
		webView.loadUrl(webUrl);
		// Every message falls to the default branch and is handed to the base Handler.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
		         default:
		        super.handleMessage(msg);
		        break;
				}
			}
		};
	}

	public void init(){
		btn_back = (RelativeLayout)findViewById(R.id.btn_back);
		webView = (WebView) findViewById(R.id.webview);
		bar = (ProgressBar) findViewById(R.id.progress);
		index_title=(TextView) findViewById(R.id.tvTitle);
		btn_share = (Button)findViewById(R.id.btn_share);
		// Hidden when the screen is built.
		btn_share.setVisibility(View.GONE);
		navView = (LinearLayout) findViewById(R.id.nav_view);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
		image_get = (ImageView) findViewById(R.id.image_get);
	}
	public void initItem(){
		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:                     // 关闭页面
			finish();
			break;
		case R.id.btn_share://分享
			shareCard();
			break;
		}
	}
	public void shareCard(){
		Log.i("shareCard","shareCoadrd");
		// Runs the page's own postShare() function inside the loaded document.
		webView.loadUrl("javascript:postShare()");
	}
	/**
	 * Stores the share data in fields that the image listener reads only when loading completes,
	 * so a second call before that changes the text used by the first. The UI work goes through
	 * runOnUiThread, so callers may be on any thread.
	 */
	public void setImageInfo(String title,String descption,String imageUrl,String url){
		share_imageUrl = imageUrl;
		share_title = title;
		share_descption = descption;
		share_url = url;
		Log.i("haihaohihao","haihaohiahao");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayImageOptions options = showImage.getDisplayImageOptions(false, true,0);
				ImageLoader.getInstance().displayImage(share_imageUrl, image_get, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								Log.i("onLoadingStarted", "onLoadingStarted");
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
								Log.i("onLoadingFailed", "onLoadingFailed");
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap bitmap) {
								// Above API 11 the content ClipboardManager is used, otherwise the
								// older text one. The text is title, description and URL joined
								// with no separator, so "A", "B" and "u" give "ABu".
								if (Build.VERSION.SDK_INT > 11) {
									ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
									// 将文本内容放到系统剪贴板里。
									cm.setText(share_title+share_descption+share_url);
								} else {
									android.text.ClipboardManager c = (android.text.ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									c.setText(share_title+share_descption+share_url);
								}
								Toast.makeText(context, "文字标题及链接已复制请粘贴到朋友圈", Toast.LENGTH_SHORT)
										.show();
								Log.i("onLoadingComplete", "onLoadingComplete");
								// Makes a 200×200 image from image_get using the
								// "device_proportion" preference (default 1). A null path ends the
								// share after the clipboard copy and the toast.
								String path = showImage.getPic(image_get,sp.getInt("device_proportion", 1),context, 200, 200, 1);
								if (path == null) return;
								File f = new File(path);
								Log.i("path1---",path);
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								Uri uri = Uri.fromFile(f);
								Log.i("uri1---",""+uri);
								sendIntent.setType("image/*");
								sendIntent.putExtra(Intent.EXTRA_STREAM,uri );
								sendIntent.putExtra("Kdescription", share_title+share_descption+share_url);
								// NEW_TASK is set because the chooser is started through the
								// stored context, not through the activity directly.
								sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 		context.startActivity(Intent.createChooser(sendIntent, "发送至"));
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								Log.i("onLoadingCancelled", "onLoadingCancelled");
							}
						});
			}
		});
	}
	/**
	 * 获取到需要打开的uri
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);
		Log.i("requestCode--", requestCode + "");
		Log.i("reqsultCode--end-", resultCode + "");
		Log.i("data", data + "");
		super.onActivityResult(requestCode, resultCode, data);
		// 从裁剪页面回来的base64
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");

			byte[] b = data.getByteArrayExtra("bitmap");
			if(b != null){
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if(bitmap != null){
					Log.i("size:",""+showImage.getBitmapsize(bitmap));
					base64 = showImage.bitmapToBase64(bitmap);
					base64 = "data:image/png;base64,"+base64;
					Log.d("base64", "base64:" + base64);
					showImage.uploadEditImg(base64, webView);
				}
			}							
		}

		// The gallery case checks only for non-null data, while the camera case requires
		// RESULT_OK.
		switch (requestCode) {
		case REQ_CODE_GALLERY:
			if (data != null) {
				Uri imageUri = data.getData();
				// The literal "isGallery" is sent as the path extra in place of a file path.
				readLocalImage(imageUri,"isGallery");
			}
			break;

		case REQ_CODE_CAMERA:
			if (resultCode != RESULT_OK) {
				break;
			}
			Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
			// The URI and temp path are restored from preferences only when both are non-empty.
			// Otherwise the fields in memory are used, and a null URI makes readLocalImage do
			// nothing.
			if(!TextUtils.isEmpty(sp.getString("web_card_camera_uri", "")) && !TextUtils.isEmpty(sp.getString("tempPhotoPath", "")))
			{
				mCameraImageUri = Uri.parse(sp.getString("web_card_camera_uri", ""));
				tempPhotoPath = sp.getString("tempPhotoPath", "");
			}
			Log.d("CardAd", "mCameraImdsfdsvsdvageUri:" + mCameraImageUri);
			readLocalImage(mCameraImageUri,tempPhotoPath);
			break;
		}
	}
	/**
	 * Starts the crop screen with the image URI, type 3, the path extra and the "proportion"
	 * preference as scale (empty by default). Its result returns under REQ_CODE_CROPPhOTO and
	 * reaches the base64 upload above.
	 */
	private void readLocalImage(Uri uri,String path){
		Log.i("uri--",""+uri);
		if (uri != null) {

			Intent intent = new Intent(context, KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("path",path);
			intent.putExtra("scale", sp.getString("proportion", ""));
			Log.i("scale", sp.getString("proportion", ""));
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}
	/**
	 * WebView 事件监听
	 */


	class WVClient extends	WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:"+url);
			boolean shouldOverrideUrlLoading;
			// mailto, geo and tel links go to an ACTION_VIEW intent. If no app can handle one, the
			// error is only logged, and true is returned either way so the WebView does not try to
			// load the link.
			if (url.startsWith("mailto:") || url.startsWith("geo:")
					|| url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("KSYCoreWebViewActivity ", "no handler for url:" + url);
				}
				shouldOverrideUrlLoading = true;
			} else {
				// Three outcomes: an accepted link after the first page has loaded is loaded here
				// and returns true; an accepted link while still loading gets the default result;
				// a rejected link is sent to LinkJudge.openOutside and returns true.
				urlFlags = LinkJudge.judge(url);
				if (urlFlags) {
					if (!isloading) {
						view.loadUrl(url);
						return true;
					}
				} else {
					// 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中加载
					LinkJudge.openOutside(End_WebActivity.this, url);
					return true;
				}
				shouldOverrideUrlLoading = super.shouldOverrideUrlLoading( view, url);
			}
			return shouldOverrideUrlLoading;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:"+url);
			isloading = false;
		}
	}
}
