/*
 * Hosts an article-editing web page in a WebView and links it to native photo capture, cropping
 * and image upload. Page JavaScript calls the "client" JsOperation bridge, which posts message
 * codes to the activity's handler; the handler opens a camera/album chooser or pushes values back
 * into the page through javascript: URLs such as acceptImg, acceptImage and setVersion. Picked or
 * captured images return through onActivityResult, where they are downsampled, rotated by their
 * stored degree, turned into a base64 PNG data URL and posted to one of two image endpoints. The
 * MediaPicker path instead fetches an upload token and sends the file through the Qiniu
 * UploadManager. Fields such as takePhotoType, width, height, proportion, picurl and url1 carry
 * state between these asynchronous steps, so the request that sets them must run before the result
 * that reads them.
 */
package com.dalvetor.weishangyi.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangyi.ImageEdit.Constants;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.CookieHelper;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.customView.SelectPicPopupWindow;
import com.dalvetor.weishangyi.shareJs.BaseJsOperation;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and save buttons, and as a Handler.Callback whose
 * handleMessage turns share results into toasts.
 */
public class KSYEditAriticleActivity extends Activity implements View.OnClickListener,Handler.Callback{
	private Bitmap mBitmap;
	private static int editRequestCode=1;
	/**
	 * Selects the upload route for album and camera results: 1 posts to /api/android/img/ and
	 * calls acceptImg, any other value posts to /api/post/img/ and calls acceptImage. Handler
	 * messages 22 and 23 set it to 1 and 2.
	 */
	private int takePhotoType=1;
	private ValueCallback<Uri> mUploadMsg;
	/**
	 * File name under the external storage root; startCapture tells the camera to write here and
	 * the CAMERA_WITH_DATA branch reads the same path back.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";
	/**
	 * Both startAlbum intents use this code, so either picker lands in the same result branch.
	 */
	private final int START_ALBUM_REQUESTCODE = 64;// 表示从相册选择中的返回参数
	private final int CAMERA_WITH_DATA = 2;// 表示相机操作的返回参数
	private final int CROP_RESULT_CODE = 3;



	/**
	 * The crop activity returns the cropped image as a byte array extra named "bitmap" under this
	 * code.
	 */
	public static final int REQ_CODE_CROPPhOTO = 204;
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera";
	// icon select
	public static final int REQ_CODE_CAMERA = 203;
	/**
	 * onActivityResult matches this code and REQ_CODE_CAMERA by their literal values 201 and 203.
	 */
	public static final int REQ_CODE_GALLERY = 201;
	public static final String IMAGE_URI = "iamge_uri";
	/**
	 * Assigned just before the camera is launched from vhomePickPhotoAction and read back in the
	 * 203 result branch, so it must survive until that result arrives.
	 */
	public Uri mCameraImageUri;
	private String tempPhotoPath;
	/**
	 * Static, so once takeEdit sets it the value is shared by every instance of this activity;
	 * message 345 uses it to pick acceptImage over acceptImg.
	 */
	public static boolean isEditArtticle = false;
	private Context context;
	private WebView webView;
	SelectPicPopupWindow menuWindow;
	private ProgressBar bar;
	private TextView titleTextView;
	private String ShareText;
	private String shareUrl;
	private String shareTitle;
	private String shareImageurl;
	/**
	 * Base address prefixed to the token and image upload endpoints.
	 */
	private String api="https://api.vendor.example";
    private String imageurl;
	/**
	 * width and height are the target crop size passed to showImage.cropPhotoToServer;
	 * takePhotoForVhome sets them.
	 */
	private int width;
	private int height;
	/**
	 * Scale string from the page, forwarded to the crop activity as "scale".
	 */
	private String proportion;
	private String version;
	private String webUrl;
	/**
	 * Holds the uploaded file's URL between the token response and the upload completion; each
	 * completion clears it to an empty string.
	 */
	private String url1;
	/**
	 * URL handed to the page when message 345 is handled.
	 */
	private String picurl;
	private Intent mSourceIntent;
	private Boolean showShare;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟
	}



	/**
	 * Routes popup buttons to the same capture and album starts that showPostMenu uses, dismissing
	 * the popup first.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					startCapture();

					break;
				case R.id.btn_pick_photo:
					startAlbum();
					break;
				default:
					break;
			}
		}
	};
	private String posturl;
	private ContentResolver mContentResolver;

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

	}
	@Override
	protected void onStart()
	{
		Log.d("onStart", "onStart");
		super.onStart();
	}
	@Override
	protected void onRestart()
	{
		Log.d("onRestart", "onRestart");
		super.onRestart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksyedit_ariticle); // 页面布局
		context = this;
		showShare = false;
		version = MyApplication.getInstance().getMark();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Assumes the launching intent carries extras with a "posturl" string; getExtras()
		// returning null would fail here.
		posturl = bundle.getString("posturl");
		webUrl = posturl;
		mContentResolver = getContentResolver();
		bar = (ProgressBar) findViewById(R.id.progress);
		((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.btn_save)).setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tvTitle);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);// 设置能够解析Javascript
		webView.requestFocus();
		// Mixed content mode only exists from API 21, so it is set only behind this flag.
		if (MyApplication.IS_ANDROID_21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);

		// 五、预留js的接口
		webView.addJavascriptInterface(new JsOperation(this, context, webView, ""), "client");
		// Every link the page tries to follow goes through WVClient instead of loading in this
		// WebView.
		webView.setWebViewClient(new WVClient()); // 防止跳到浏览器
		
		
		
		/*
		 * 重写WebChromeClient，返回一个自定义的进度条
		 */
		WebChromeClient wvcc = new WebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleTextView.setText(title);
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// While loading, the bar is shown and its progress set; at 100 it is hidden, so a
				// later load shows it again.
				if(newProgress != 100){
					bar.setVisibility(View.VISIBLE);
				}
				if (newProgress == 100) {  
	                      bar.setVisibility(View.GONE);  
	            } else {  
	                      if (View.INVISIBLE == bar.getVisibility()) {  
	                    	  bar.setVisibility(View.VISIBLE);  
	                      }  
	                      bar.setProgress(newProgress);  
	                  }  
			}
			
			
			
		};
		webView.setWebChromeClient(wvcc);

		
		// The stored cookie, or an empty string if none was saved, is synced for webUrl before
		// loadUrl so the first page request can carry it.
		String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie","");
		// Logs only whether a cookie exists, not its value.
		Log.i("cookie---", TextUtils.isEmpty(cookie) ? "empty" : "present");
		CookieHelper cookieHelper = new CookieHelper();
		cookieHelper.synCookies(context,webUrl,cookie);
		webView.loadUrl(posturl);

		Log.e("WebView", "posturl:" + posturl); // 加载成功返回
		// Bridge methods are called on a WebView background thread, so they post to this handler;
		// because it is created on the main thread, loadUrl calls and dialogs here run on the UI
		// thread as the WebView requires.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					// Posted 500 ms after a successful MediaPicker upload; passes picurl to
					// whichever page function matches isEditArtticle.
					case 345:{
						if (isEditArtticle){
							System.out.println("iank1:"+picurl);
							webView.loadUrl("javascript:" + "acceptImage('" + picurl + "')");
						}else {
							System.out.println("iank:"+picurl);
							webView.loadUrl("javascript:" + "acceptImg('" + picurl + "')");
						}
						break;
					}
					// Reply to the page's getVersion call, passing the mark read from
					// MyApplication in onCreate.
					case 12: {
						webView.loadUrl("javascript:setVersion('" + version + "')");
					}break;
					// From takePhoto: later album or camera results go to the /api/android/img/
					// route.
					case 22:{
						takePhotoType = 1;
						Log.i("AAA", "handleMessage: takePhotoType");
						String obj = (String) msg.obj;
						doPickPhotoAction();
					}break;
					// From takeEditPhoto: later results go to the /api/post/img/ route and
					// acceptImage.
					case 23: {
						Log.i("编辑页面","编辑页面");
						takePhotoType = 2;
						String type =(String) msg.obj;
						Log.i("type---",type+"");
						doPickPhotoAction();
					}break;
					// From takePhotoForVhome, which has already stored width, height and
					// proportion for the crop step.
					case 24:
						vhomePickPhotoAction();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			};
		};

	}

	// 八、OK分享模式的分享面板点击后，触发的操作
	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");

		int what = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
		if (what == 1) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		} else if (what == 0) {
			if (msg.obj != null && msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}

		return false;
	}



	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private Handler handler;

	/*****************************************************
	 * btn click event
	 *****************************************************/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回事件
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			Log.d("CoreWeb", "btnBackClick");
			finish();
			break;
		
		case R.id.btn_save:
			webView.loadUrl("javascript:update_post()");
			break;
		default:
			break;
		}
	}

	// 五、分享列表际触发的动作
	private void shareAction() {
		// These share helpers only invoke page functions; the page does the sharing.
		webView.loadUrl("javascript:postShare()"); // 触发js分享事件
	}

	public void shareYunCard() {
		webView.loadUrl("javascript:shareYuncard()");
	}

	public void shareWeiHome() {
		webView.loadUrl("javascript:shareWeiHome()");
	}

	public void shareHistory() {
		String domain = MyApplication.getInstance().getDomain();
		// The domain is wrapped in single quotes so the page receives it as a string argument.
		webView.loadUrl("javascript:shareFriend("+"'"+domain+"'"+")");

	}

	/**
	 * Shows the chooser, then hides the soft keyboard from a Timer task with zero delay; the task
	 * cancels its own timer after one run.
	 */
	private void doPickPhotoAction() {
		Log.i("AAA", "doPickPhotoAction  0");
		showPostMenu();
		Log.i("AAA", "doPickPhotoAction:  1");
		// 隐藏软键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
				InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
				imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
				timer.cancel();
			}
		}, 0);
	}

	public void showPostMenu() {
		Log.i("AAA", "showPostMenu: ");
		new AlertDialog.Builder(context).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startCapture();
				} else {
					startAlbum();
				}
			}
		}).show();
	}

	/**
	 * Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK on MediaStore images only when
	 * no activity handles it; if the fallback also throws, nothing is started.
	 */
	private void startAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, START_ALBUM_REQUESTCODE);
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}

	private void startCapture() {
		// The result intent's data is not used; the CAMERA_WITH_DATA branch reads the photo from
		// the fixed TMP_PATH file named in the "output" extra.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", PhotoUtils.cameraUri(this, new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * JavaScript-visible bridge; methods that touch views or dialogs post a message code to the
	 * activity's handler instead of acting on the calling thread.
	 */
	class JsOperation extends BaseJsOperation {

		Activity mActivity;
		public JsOperation(Activity activity, Context context, WebView webView, String webUrl) {
			super(activity, context, webView, webUrl);

			mActivity = activity;
		}

		@JavascriptInterface
		public void takeEditPhoto(){
			Log.e("takeEditPhoto", "takeEditPhoto");
			Message message = new Message();
			message.what = 23;
			handler.sendMessage(message);
		}


		@Override
		@JavascriptInterface
		public void takePhoto() {
			Log.e("takePhoto", "takePhoto");
			Message message = new Message();
			message.what = 22;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void takeEdit() {
			// Sets the static edit flag and opens the MediaPicker album for a single image without
			// cropping; request code 0x00004 is the value handled by case 4 in onActivityResult.
			isEditArtticle = true;
			Log.i("AAAA","最新的相册选择");
			MediaPicker.startRequest(
					new AlbumRequest.Builder(mActivity, 0x00004)
							.needCrop(false)
							.asSystem(false)
							.asSingle(true)
							.showCameraIndex(true)
							.setCheckLimit(9)
							.showVideoContent(false)
							.build());
		}

		@Override
		@JavascriptInterface
		public void takePhotoForVhome(String scale) {
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion = scale;
			if (proportion.equals("1")) {
				width = 400;
				height = 400;
			} else if (proportion.equals("2")) {
				width = 400;
				height = 200;
			} else if (proportion.equals("0.5")) {
				width = 200;
				height = 400;
			} else {
				width = 200;
				height = 200;
			}
			Message message = new Message();
			message.what = 24;
			handler.sendMessage(message);
		}

		@Override
		@JavascriptInterface
		public void takePhotoForVhome(String scale, String _width, String _height) {
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion = scale;
			width = Integer.parseInt(_width);
			height = Integer.parseInt(_height);
			Message message = new Message();
			message.what = 24;
			handler.sendMessage(message);
		}

		@Override
		@JavascriptInterface
		public void getVersion() {
			Message message = new Message();
			message.what = 12;
			handler.sendMessage(message);
			Log.e("getversion", "getversion");
			Log.e("version", version);
		}

		@JavascriptInterface
		public void savePostSucAction(String postadId){
			Log.e("KSYEditAriticleActivity", "postadId:"+postadId);
			Intent mIntent = new Intent();
			mIntent.putExtra("postadId", postadId);
			setResult(Activity.RESULT_OK, mIntent);
			finish();
		}
	
		@Override
		@JavascriptInterface
		public void shareAritcle(String url, String title, String descption, String imageUrl) {
			Log.d("shareAritcle", "shareAritcle");
			shareUrl = url;
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			Log.i("descption",ShareText);
			Log.i("shareImageurl",shareImageurl);
			Log.i("shareTitle",shareTitle);
			Log.i("shareUrl",shareUrl);
		}

		@Override
		@JavascriptInterface
		public void shareDirectAritcle(String url, String title, String descption, String imageUrl) {
			Log.d("shareDirectAritcle", "shareDirectAritcle");
			shareUrl = url;
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			Log.i("descption",ShareText);
			Log.i("shareImageurl",shareImageurl);
			Log.i("shareTitle",shareTitle);
			Log.i("shareUrl",shareUrl);
		}
		
		@Override
		@JavascriptInterface
		public void shareUrl(String url, String title, String descption, String imageUrl) {
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			shareUrl = url;
			Log.i("shareUrl descption",descption);
			Log.i("shareImageurl",shareImageurl);
			Log.i("shareTitle",shareTitle);
			Log.i("shareUrl",shareUrl);
			
		}
	}

	final class WVClient extends WebViewClient {
		// 显示url
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("webview ", "shouldOverrideUrlLoading url:" + url);
			if (!LinkJudge.judge(url)) {
				// 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中打开
				LinkJudge.openOutside(KSYEditAriticleActivity.this, url);
				return true;
			}
			Intent intent = new Intent(KSYEditAriticleActivity.this, KSYCoreWebViewActivity.class);
			intent.putExtra("posturl", url);
			startActivity(intent);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			Log.e("webview onPageFinished", "url:" + url);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("AAA","onActivityResult: ksy");
		// Only RESULT_OK results are handled; cancelled pickers, camera or crop fall through with
		// no effect.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode){
				case START_ALBUM_REQUESTCODE://用户选择图片
				{
					Log.i("takePhotoType----",takePhotoType+"");
					Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
					// Album result: the chosen URI goes through decodeUri, which downsamples,
					// orients, encodes and uploads it.
					Uri uri = data.getData();
					decodeUri(uri);
				}
					break;
				case CAMERA_WITH_DATA:{// 发送照片
					Log.i("takePhotoType111----",takePhotoType+"");
					Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
					InputStream is;
					// Camera result: the image is read from the fixed path the camera was told to
					// write.
					String paths = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
					Uri uri = Uri.fromFile(new File(paths));
					BitmapFactory.Options ops = new BitmapFactory.Options();
					// Bounds-only decode that estimates ARGB memory at 4 bytes per pixel. For
					// example 4000x3000 gives 48,000,000, above 10,000,000, so inSampleSize 4
					// decodes about 1000x750; 1500x1000 gives 6,000,000 and decodes at full size.
					ops.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(paths, ops);
					long omapSize = (long) ops.outWidth * ops.outHeight * 4;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					if (omapSize > 10000000) {
						options.inSampleSize = 4;
						Log.d("big", "" + omapSize);
					} else {
						options.inSampleSize = 1;
						Log.d("small", "" + omapSize);
					}
					options.inTempStorage = new byte[5 * 1024];
					try {
						is = getInputStream(uri);
						Bitmap mBitmap = BitmapFactory.decodeStream(is, null, options);
						is.close();
						int ww = mBitmap.getWidth();
						int wh = mBitmap.getHeight();
						float scaleWidth;
						if (ww > wh) {
							scaleWidth = (float) Constants.IMAGEWIDTH / wh;
						} else {
							scaleWidth = (float) Constants.IMAGEWIDTH / ww;
						}

						Matrix matrix = new Matrix();
						// Reads the rotation stored for the saved file and rotates the whole
						// bitmap by it so the upload is upright.
						int degree = com.dalvetor.weishangyi.ImageEdit.FileUtils.getBitmapDegree(paths);
						Log.i("degree", degree + "");
						matrix.postRotate(degree);

						Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
						String base64 = bitmapToBase64(bitmap);
						// Prefixed as a PNG data URL; takePhotoType then picks which endpoint and
						// page function receive it.
						base64 = "data:image/png;base64," + base64;
						Log.d("base64", "base64:" + base64);
						if (takePhotoType == 1) {
							uploadEditImg(base64);
						} else {
							uploadEditImageByAsyncHttpClientGet(base64);
						}
						Log.e("CAMERA_WITH_DATA", "end");

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
					break;
				case 203: {
					Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
					// Crops the photo written for the vhome camera, passing its file path
					// alongside the URI.
					readLocalImage(mCameraImageUri, tempPhotoPath);
				}
				break;
				case 201: {
					Uri imageUri = data.getData();
					if (null != imageUri) {
						// Gallery picks pass the marker string "isGallery" in place of a file
						// path.
						readLocalImage(imageUri, "isGallery");
					}
				}
				break;
				case REQ_CODE_CROPPhOTO:
				{
					Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
					byte[] b=data.getByteArrayExtra("bitmap");
					if (b != null) {
						// Decodes the bytes only to confirm they form an image; the original bytes
						// are what cropPhotoToServer receives with the stored width and height.
						Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
						if (bitmap != null) {
							showImage.cropPhotoToServer(b, width, height, webView);
						}
					}
				}
				break;
				case 4:{
					Log.d("KSY","最新的选取照片");
					MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
						@Override
						public void onComplete(final File source) {
							// SyncHttpClient blocks the calling thread, and Android disallows
							// network calls on the main thread, so the token request runs on a new
							// thread.
							Thread newThread =  (new Thread(new Runnable(){
								public void run(){
									String url = api+"/api/create/token/";
									SyncHttpClient client = new SyncHttpClient();
									RequestParams params = new RequestParams();
									params.put("policy", "KSY_AUDIO");
									params.put("origin", "CUSTOMER");
									// A status of 200 in the JSON body gives the upload token in
									// "info", the object key in "key" and the final file URL in
									// "url"; any other status ends silently.
									client.post(url, params, new AsyncHttpResponseHandler() {
										@Override

										public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
											System.out.println("statusCode-------"+statusCode);
											String data=new String(responseBody);
											try {
												final JSONObject jsonObject=new JSONObject(data);
												Log.i("status---",jsonObject.getInt("status")+"");
												if(jsonObject.getInt("status")==200){
													String token=jsonObject.getString("info");
													String key=jsonObject.getString("key");
													url1=jsonObject.getString("url");
													UploadManager uploadManager = new UploadManager();
													uploadManager.put(source, key, token,
															new UpCompletionHandler() {
																@Override
																public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
																	Log.i("qiniu_key---", responseInfo + "");
																	// Only a successful upload hands the URL to the
																	// page, after a 500 ms delay; url1 is cleared
																	// whether or not it succeeded.
																	if (responseInfo.isOK()) {
																		picurl = url1;
																		handler.sendEmptyMessageDelayed(345,500);
																	}
																	url1="";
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
							}));
							newThread.start();

						}
						@Override
						public void onComplete(List<File> sourceList) {

						}
					});
				}break;
				default:
					break;
			}
		}
	}

	/**
	 * File URIs are opened directly from their path and all others through the ContentResolver; a
	 * FileNotFoundException is passed to the caller unchanged.
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			if (mUri.getScheme().equals("file")) {
				Log.i("mUri---",mUri.getPath()+"");
				stream = new FileInputStream(mUri.getPath());
			} else {
				Log.i("nUri------",mUri+"");
				stream = mContentResolver.openInputStream(mUri);
			}
		} catch (FileNotFoundException e) {
			throw e;
		}
		return stream;
	}
	/**
	 * Posts the data URL as form field "base64" to /api/post/img/ and, on success, passes the
	 * "msg" field of the JSON reply to acceptImage; failures are only logged.
	 */
	public void uploadEditImageByAsyncHttpClientGet(String base64) {
		Log.e("Main", "uploadEditImageByAsyncHttpClientGet");

		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/post/img/";
		RequestParams params = new RequestParams();
		params.put("base64", base64);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				Log.e("dsdsdsd", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String msg = jsonObject.getString("msg");
					webView.loadUrl("javascript:" + "acceptImage('" + msg + "')");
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




	/*****************************************************
	 * 将图片转成base64
	 *****************************************************/
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); // 压缩成png
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The camera option writes to a new file under the DCIM camera path and records both its path
	 * and URI for the 203 result; the gallery option goes through a system chooser under code 201.
	 */
	private void vhomePickPhotoAction() {
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (0 == which) {
					Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					tempPhotoPath = (com.dalvetor.weishangyi.ImageEdit.FileUtils.DCIMCamera_PATH + com.dalvetor.weishangyi.ImageEdit.FileUtils.getNewFileName() + ".jpg");
					mCameraImageUri = PhotoUtils.cameraUri(KSYEditAriticleActivity.this, new File(tempPhotoPath));
					cameraIntent.putExtra("output", mCameraImageUri);
					Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
					startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
				} else {
					Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
				}
			}
		}).show();
	}

	private void readLocalImage(Uri uri, String path) {
		// A null URI starts nothing. Otherwise the crop activity gets the URI, type 3, the path
		// and the current proportion.
		if (null != uri) {
			Intent intent = new Intent(this, KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("path", path);
			intent.putExtra("scale", proportion);
			Log.i("scale",proportion);
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes with RESULT_OK like the back button; repeated
		// events from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			Log.d("CoreWeb", "btnBackClick");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Replaces mBitmap, which must already hold the decoded image. A non-zero degree only rotates;
	 * zero only scales by scaleWidth, so the shorter side becomes Constants.IMAGEWIDTH. The two
	 * are never combined.
	 */
	public void getDegree(String imgPath,Matrix matrix,int ww,int wh,float scaleWidth){
		int degree = com.dalvetor.weishangyi.ImageEdit.FileUtils.getBitmapDegree(imgPath);
		Log.i("degree_new", degree + "");
		if(degree != 0){    //如果角度不为0 则旋转至竖直方向
			matrix.postRotate(degree);
			mBitmap =  Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
		}else{    //如果角度为 0，则把其缩小到规定的尺寸
			matrix.postScale(scaleWidth,scaleWidth);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
		}
	}

	/**
	 * Runs the token request with SyncHttpClient on the caller's thread, then returns whatever the
	 * imageurl field holds at that point. The upload completion sets imageurl from url1 whether or
	 * not the upload succeeded.
	 */
	public String  SendQiNIuPicture(final File file){
					String url = api+"/api/create/token/";
					SyncHttpClient client = new SyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("policy", "KSY_AUDIO");
					params.put("origin", "CUSTOMER");
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override

						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							System.out.println("statusCode-------"+statusCode);
							String data=new String(responseBody);
							try {
								final JSONObject jsonObject=new JSONObject(data);
								Log.i("status---",jsonObject.getInt("status")+"");
								if(jsonObject.getInt("status")==200){
									String token=jsonObject.getString("info");
									String key=jsonObject.getString("key");
									url1=jsonObject.getString("url");
									UploadManager uploadManager = new UploadManager();
									System.out.println("dsdsd："+file);
									uploadManager.put(file, key, token,
											new UpCompletionHandler() {
												@Override
												public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
													Log.i("qiniu_key---", responseInfo + "");
													imageurl  = url1;
													System.out.println("dsdsd："+url1);
													url1="";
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
		return imageurl;
	}

	public void decodeUri(Uri uri){
		ParcelFileDescriptor parcelFD = null;
		try {
			// The descriptor is used only to read the image's bounds; the pixels are decoded again
			// from a stream opened by getInputStream.
			parcelFD = getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource, null, o);

			// the new size we want to scale to
			final int REQUIRED_SIZE = 1024;
			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Same memory estimate and 10,000,000 threshold as the camera branch: large images
			// decode at a quarter of each dimension, others at full size.
			long omapSize = (long) o.outWidth * o.outHeight * 4;
			if(omapSize> 10000000){
				o2.inSampleSize = 4;
				Log.d("big", ""+omapSize);
			}else {
				o2.inSampleSize = 1;
				Log.d("small", ""+omapSize);
			}
			o2.inTempStorage = new byte[5 * 1024];
			InputStream is = getInputStream(uri);
			mBitmap = BitmapFactory.decodeStream(is, null, o2);
			is.close();
			int ww = mBitmap.getWidth();
			int wh = mBitmap.getHeight();
			float scaleWidth;
			// Scale factor that brings the shorter side to Constants.IMAGEWIDTH; getDegree and the
			// final else branch use it.
			if(ww>wh){
				scaleWidth = (float)Constants.IMAGEWIDTH/wh;
			}else{
				scaleWidth = (float)Constants.IMAGEWIDTH/ww;
			}
			Matrix matrix = new Matrix();
			String uriStr = uri.toString();
			Log.i("ufisf",uriStr);
			// MediaStore URIs get their file path from the DATA column, and document-provider URIs
			// through FileUtils.getPath. When that path is empty, mBitmap is left neither rotated
			// nor scaled. Any other URI is only scaled and never rotated.
			if(uriStr.contains("media/external/")){
				ContentResolver cr = getContentResolver();
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String paths = cursor.getString(column_index);
				this.getDegree(paths,matrix,ww,wh,scaleWidth);
			}else if(uriStr.contains("com.android.providers.media.documents")){
				String imgPath = com.dalvetor.weishangyi.NewOneKeyVideo.util.FileUtils.getPath(this,uri);
				if (!TextUtils.isEmpty(imgPath)){
					this.getDegree(imgPath,matrix,ww,wh,scaleWidth);
				}
			}else{
				matrix.postScale(scaleWidth,scaleWidth);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
			}
			String base64 = bitmapToBase64(mBitmap);
			base64 = "data:image/png;base64," + base64;
			Log.d("base64", "base64:" + base64);
			// Same endpoint choice as the camera branch, driven by takePhotoType.
			if (takePhotoType == 1) {
				uploadEditImg(base64);
			} else {
				uploadEditImageByAsyncHttpClientGet(base64);
			}
			Log.e("CAMERA_WITH_DATA", "end");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}catch (IOException e) {
			return;
		} finally {
			if (parcelFD != null)
				try {
					parcelFD.close();
				} catch (IOException e)
				{
					// ignored
				}
		}
	}


	/**
	 * Posts the data URL as form field "base64" to /api/android/img/ and, on success, passes the
	 * reply's "msg" field to the page's acceptImg; failures are only logged.
	 */
	public void uploadEditImg(final String base64){
		Log.i("uploadEditImag","1212");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/android/img/";
		RequestParams params = new RequestParams();
		params.put("base64", base64);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				Log.e("dsdsdsd", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String msg = jsonObject.getString("msg");
					webView.loadUrl("javascript:" + "acceptImg('" + msg + "')");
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
}
