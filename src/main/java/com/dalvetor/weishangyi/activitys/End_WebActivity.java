/*
 * Hosts a web page, taken from the "url" intent extra, in a WebView with JavaScript, DOM storage
 * and zoom enabled, and a "client" JavaScript bridge. A saved cookie is synced before the first
 * load, and WVClient decides whether each later link stays in the view, goes to
 * LinkJudge.openOutside or goes to a system handler. The share button runs the page's postShare()
 * script. setImageInfo loads a share image into image_get, copies the share text to the clipboard
 * and opens a send chooser with a saved copy of the picture. Gallery and camera results go to
 * KSYCropPhotoActivity, and the cropped result comes back as a base64 data URI that is handed to
 * showImage.uploadEditImg with the WebView.
 */
package com.dalvetor.weishangyi.activitys;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.CookieHelper;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.customView.SelectPicPopupWindow;
import com.dalvetor.weishangyi.shareJs.KSYGameAdJsOperation;
import com.dalvetor.weishangyi.util.showImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class End_WebActivity extends Activity implements
		View.OnClickListener {

	private Context context;
	private ImageView image_get;
	private ImageView show_images;

	private Button btn_share;
	private ImageView img_code;
	private LinearLayout navView;
	private TextView tv_title;
	private TextView tv_descption;

	private ProgressBar bar;

	private WebView webView;

	private SharedPreferences sp;
	private TextView index_title;
	private RelativeLayout btn_back;
	private String share_descption;
	private String share_title;
	private RelativeLayout rlTitle;
	private String proportion;
	private String ShareText;
	private String base64;
	private String api = "https://api.sample-cloud.example";
	private String body;
	private String subject;
	private String alipay_url;
	private String price;
	private String trade_no;
	private View alipay_view;
	private String version;
	/**
	 * Starts true and is set to false by onPageFinished. Until then, whitelisted links fall
	 * through to the default WebView handling instead of an explicit loadUrl.
	 */
	private Boolean isloading = true;
	/**
	 * Holds the LinkJudge.judge result for the most recent URL seen by shouldOverrideUrlLoading.
	 */
	private boolean urlFlags;

	public static String PARTNER;
	public static String SELLER;
	public static String RSA_PRIVATE;
	private Boolean showShare;
	private String webUrl;
	private String shareUrl;
	private String shareTitle;
	private String share_url;
	private String shareImageurl;
	public Uri mCameraImageUri;
	SelectPicPopupWindow menuWindow;

	/**
	 * Intent extra key, spelled as it stands, under which readLocalImage passes the image Uri to
	 * the crop activity.
	 */
	public static final String IMAGE_URI = "iamge_uri";
	/**
	 * The DCIM "Camera" folder on external storage, resolved once when the class loads.
	 */
	public static final String IMAGE_SAVE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";
	public static final String TMP_PATH = "clip_temp.jpg";
	private String share_imageUrl;
	// 拍照的请求标识
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	/**
	 * Request code for the crop activity. Its result is handled by the separate if-block in
	 * onActivityResult, not by the switch.
	 */
	public static final int REQ_CODE_CROPPhOTO = 204;
	/**
	 * Path sent with the camera image to the crop activity. It is replaced by the "tempPhotoPath"
	 * preference when that preference is set.
	 */
	private String tempPhotoPath;
	// 从相册获取相片的请求标识
	public static final int REQ_CODE_GALLERY = 201;
	private static int editRequestCode = 1;
	private final int START_ALBUM_REQUESTCODE = 4;
	private final int CROP_RESULT_CODE = 3;
	private int takePhotoType = 1;
	private Handler handler;

	@Override
	protected void onStart() {
		Log.d("KSYCoreWebViewActivity", "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(End_WebActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(End_WebActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed only after super.onDestroy has run.
		webviewDestroy(webView);
	}

	/**
	 * Detaches the view from its parent and clears its children before destroy(), so the destroyed
	 * WebView is no longer in the layout. A null argument does nothing.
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
		Log.d("End_WebActivity", "onRestart");
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end__web);
		showShare = false;
		context = this;
		// init must run before initItem, because initItem attaches listeners to views that init
		// looks up.
		init();
		initItem();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read before the JavaScript interface is built, because KSYGameAdJsOperation receives
		// this URL.
		webUrl = getIntent().getStringExtra("url");
		webView.getSettings().setJavaScriptEnabled(true);

		webView.requestFocus();
		// android 5.0以上默认不支持Mixed Content
		if (MyApplication.IS_ANDROID_21) {
			webView.getSettings()
					.setMixedContentMode(
							WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 缩放至屏幕的大小
		webView.getSettings().setLoadWithOverviewMode(true);

		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 开放本地存储功能
		webView.getSettings().setDomStorageEnabled(true);
		// 自适应
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultFontSize(16);
		// Page scripts reach KSYGameAdJsOperation through the global name "client".
		webView.addJavascriptInterface(new KSYGameAdJsOperation(End_WebActivity.this, context, webView, webUrl), "client");
		webView.setWebViewClient(new WVClient());
		// Keeps the title bar text in step with the page title and drives the progress bar.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 判断用户每访问到网页的标题
				index_title.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 通过progressBar加载网页的进度
				if (newProgress == 0) {
					bar.setVisibility(View.VISIBLE);
				}
				// At 100 the bar hides. Any other value shows the bar if it is hidden and sets the
				// value, so progress 40 shows the bar at 40.
				if (newProgress == 100) {
					// 网页加载完成，就隐藏进度条
					bar.setVisibility(View.GONE);
				} else {
					if (View.VISIBLE != bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					// 更新进度
					bar.setProgress(newProgress);
				}
			}
		};
		webView.setWebChromeClient(wvcc);
		// An empty string is used when no cookie has been stored.
		String cookie = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("cookie", "");
		Log.i("cookie---", cookie);
		CookieHelper cookieHelper = new CookieHelper();
		// Synced before loadUrl so the first request carries the cookie.
		cookieHelper.synCookies(context, webUrl, cookie);
		webView.loadUrl(this.webUrl);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					super.handleMessage(msg);
					break;
				}

			}
		};

	}

	public void init() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		webView = (WebView) findViewById(R.id.webview);
		bar = (ProgressBar) findViewById(R.id.progress);
		index_title = (TextView) findViewById(R.id.tvTitle);

		btn_share = (Button) findViewById(R.id.btn_share);
		// The share button starts hidden. Nothing in this class shows it again.
		btn_share.setVisibility(View.GONE);
		navView = (LinearLayout) findViewById(R.id.nav_view);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlTitle.setBackgroundColor(getResources().getColor(
				R.color.index_top_color));
		image_get = (ImageView) findViewById(R.id.image_get);

	}

	public void initItem() {

		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			shareCard();
			break;
		default:
			break;
		}
	}

	/**
	 * Only asks the page to run its own postShare() function. No share data is read here.
	 */
	public void shareCard() {
		Log.i("shareCard", "shareCoadrd");

		webView.loadUrl("javascript:postShare()");

	}

	/**
	 * Stores the share values in fields that the image callback reads later. The work that touches
	 * image_get is posted with runOnUiThread, so this method can be called from another thread.
	 */
	public void setImageInfo(String title, String descption, String imageUrl,
			String url) {
		share_imageUrl = imageUrl;
		share_title = title;
		share_descption = descption;
		share_url = url;

		Log.i("haihaohihao", "haihaohiahao");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayImageOptions options = showImage
						.getDisplayImageOptions(false, true, 0);
				ImageLoader.getInstance().displayImage(share_imageUrl,
						image_get, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

								Log.i("onLoadingStarted", "onLoadingStarted");
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								Log.i("onLoadingFailed", "onLoadingFailed");
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

								// API 12 and above use the content ClipboardManager. Older
								// versions use the text one.
								if (Build.VERSION.SDK_INT > 11) {

									ClipboardManager cm = (ClipboardManager) context
											.getSystemService(context.CLIPBOARD_SERVICE);

									// The parts are joined with no separator, so title "A",
									// description "B" and url "u" become "AB u" without the space,
									// that is "ABu".
									cm.setText(share_title + share_descption
											+ share_url);

								} else {

									android.text.ClipboardManager c = (android.text.ClipboardManager) context
											.getSystemService(context.CLIPBOARD_SERVICE);
									c.setText(share_title + share_descption
											+ share_url);

								}
								Toast.makeText(context, "文字标题及链接已复制请粘贴到朋友圈",
										Toast.LENGTH_SHORT).show();
								Log.i("onLoadingComplete",
										"onLoadingComplete");
								// Runs only after the image has finished loading into image_get.
								// The proportion preference defaults to 1 when it is unset.
								String path = showImage.getPic(
										image_get,
										sp.getInt("device_proportion", 1),
										context, 200, 200, 1);

								File f = new File(path);
								Log.i("path1---", path);
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								Uri uri = Uri.fromFile(f);
								Log.i("uri1---", "" + uri);
								sendIntent.setType("image/*");
								sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

								// The same joined text as the clipboard, sent under the
								// "Kdescription" key.
								sendIntent.putExtra("Kdescription",share_title+share_descption+share_url);

								// Together with createChooser, this lets the user pick the target
								// app for the image.
								sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(Intent.createChooser(sendIntent,
										"发送至"));

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

								Log.i("onLoadingCancelled", "onLoadingCancelled");
							}

						});
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int reqsultCode, Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);

		Log.i("requestCode--", requestCode + "");
		Log.i("reqsultCode--end-", reqsultCode + "");
		Log.i("data", data + "");
		super.onActivityResult(requestCode, reqsultCode, data);
		// Handled before the switch. The crop code matches no case there, so a crop result goes
		// through this block only.
		if (requestCode == REQ_CODE_CROPPhOTO) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			// A missing intent or a missing "bitmap" extra ends the method with no upload.
			byte[] b = data != null ? data.getByteArrayExtra("bitmap") : null;
			if (b == null) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			if (null != bitmap) {
				Log.i("size:", showImage.getBitmapsize(bitmap) + "");
				base64 = showImage.bitmapToBase64(bitmap);
				// Prefixes the encoded bytes to form a PNG data URI for the page.
				base64 = "data:image/png;base64," + base64;
				Log.d("base64", "base64:" + base64);
				showImage.uploadEditImg(base64, webView);

			}
		}

		switch (requestCode) {

		case REQ_CODE_GALLERY:
			// The result code is not checked here. Any returned intent that has data goes on to
			// cropping.
			if (data != null) {
				Uri imageUri = data.getData();
				// 跳转到到图片抠去界面
				readLocalImage(imageUri, "isGallery");
			}
			break;
		case REQ_CODE_CAMERA:
			// A cancelled or failed camera result stops here.
			if (reqsultCode != RESULT_OK) {
				break;
			}
			Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
			// When both stored values are non-empty they replace mCameraImageUri and
			// tempPhotoPath. Otherwise the current field values are used.
			if(!TextUtils.isEmpty(sp.getString("web_card_camera_uri",""))&&
					!TextUtils.isEmpty(sp.getString("tempPhotoPath",""))){
				mCameraImageUri = Uri.parse(sp.getString("web_card_camera_uri",""));
				tempPhotoPath = sp.getString("tempPhotoPath","");
			}
			Log.d("CardAd", "mCameraImdsfdsvsdvageUri:" + mCameraImageUri);
			readLocalImage(mCameraImageUri, tempPhotoPath);
			break;
		}
	}

	/**
	 * A null uri does nothing. Otherwise the crop activity opens with type 3, the path marker (the
	 * literal "isGallery" for gallery picks) and the "proportion" preference as scale, which is ""
	 * when unset.
	 */
	private void readLocalImage(Uri uri, String path) {

		Log.i("uri--", uri + "");
		if (uri != null) {
			Intent intent = new Intent(context, KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("path", path);
			intent.putExtra("scale", sp.getString("proportion", ""));
			Log.i("scale", sp.getString("proportion", ""));
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}

	/**
	 * Routes link clicks: mailto, geo and tel go to system apps. Links approved by LinkJudge load
	 * in this WebView, and all other links go to LinkJudge.openOutside.
	 */
	class WVClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:"
					+ url);
			// 邮件、地图、电话链接交给系统处理
			if (url.startsWith("mailto:") || url.startsWith("geo:")
					|| url.startsWith("tel:")) {
				// If no app handles the link, the error is logged and the click is still consumed,
				// so the WebView never tries to load it.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("KSYCoreWebViewActivity ", "no handler for url:" + url);
				}
				return true;
			}
			urlFlags = LinkJudge.judge(url);
			// Once a page has finished, an approved link is loaded explicitly. For example, judge
			// returning true with isloading false gives loadUrl and true.
			if (urlFlags && !isloading) {
				view.loadUrl(url);
				return true;
			}
			// 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中加载
			if (!urlFlags) {
				// A link that is not approved never loads in this WebView, even during the first
				// load.
				LinkJudge.openOutside(End_WebActivity.this, url);
				return true;
			}
			// Reached only for an approved link while isloading is still true.
			return super.shouldOverrideUrlLoading(view, url);
		}



		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);

				// Every finished page clears the flag, and nothing in this class sets it back to
				// true.
				isloading = false;

		}
	}

}
