/*
 * Hosts a web article editor in a WebView and bridges its scripts to native photo capture, gallery
 * picking, image processing and upload. Page scripts call the JsOperation object registered as
 * "client", and those calls post message codes to the handler built in onCreate, which opens a
 * camera/album chooser on the main thread. onActivityResult takes the returned image down one of
 * three paths: decode, rotate or scale it and post it as a base64 data URL; send it to a crop
 * screen; or upload the file with a token fetched from the server. Results return to the page
 * through javascript: URLs such as acceptImg or acceptImage. Fields such as takePhotoType,
 * isEditArtticle, proportion, width and height carry state from the bridge call to the later
 * result, so they must be set before the chooser opens.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.dalvetor.weifenshenduokai.ImageEdit.Constants;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.customView.SelectPicPopupWindow;
import com.dalvetor.weifenshenduokai.shareJs.BaseJsOperation;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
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

public class KSYEditAriticleActivity extends Activity  implements View.OnClickListener, Handler.Callback{
	private WebView webView;
	private String webUrl;
	private String posturl;
	private ProgressBar bar;
	/**
	 * Set only by the camera branch of vhomePickPhotoAction and passed to the crop screen as its
	 * "path" extra when REQ_CODE_CAMERA returns.
	 */
	private String tempPhotoPath;  // 相机拍照路径
	private ContentResolver mContentResolver;
	private ValueCallback<Uri> mUploadMsg;
	private String shareUrl;
	private String ShareText;
	private String shareImageurl;
	private String shareTitle;
	private String version;
	/**
	 * width and height are the crop target size chosen by takePhotoForVhome and read only when the
	 * crop result returns.
	 */
	private int width;
	private int height;
	/**
	 * Raw scale string from the page, forwarded to the crop screen as its "scale" extra.
	 */
	private String proportion;
	private Handler handler;
	/**
	 * Working bitmap for decodeUri; getDegree replaces it with the rotated or scaled copy before
	 * it is encoded.
	 */
	private Bitmap mBitmap;
	/**
	 * 1 sends the encoded image to /api/android/img/ and the page's acceptImg; 2 sends it to
	 * /api/post/img/ and acceptImage. Handler cases 22 and 23 set it before the chooser opens.
	 */
	private int takePhotoType = 1; //默认是可以编辑的文章图片编辑
	private Boolean showShare;
	/**
	 * URL of the last MediaPicker upload, read by handler case 345.
	 */
	private String picurl;
	private TextView titleTextView;
	private Intent mSourceIntent;
	/**
	 * Output URI for the REQ_CODE_CAMERA capture; kept so onActivityResult can hand the same image
	 * to the crop screen.
	 */
	public Uri mCameraImageUri;
	private static int editRequestCode = 1;

	public static final int REQ_CODE_GALLERY = 201; //从相册选取
	public static final int REQ_CODE_CAMERA = 203; //照相机拍照

	public static final int REQ_CODE_CROPPhOTO = 204; //裁剪图片

	private static final int REQUEST_CODE_PICK_IMAGE = 5;
	/**
	 * Computed once at class load from the public DCIM directory.
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

	/**
	 * Extra key under which readLocalImage passes the image URI to KSYCropPhotoActivity.
	 */
	public static final String IMAGE_URI = "iamge_uri";
	/**
	 * startCapture writes here under the external storage root, and the CAMERA_WITH_DATA branch
	 * rebuilds the same path from the literal "/clip_temp.jpg", so both must change together.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";  //相机拍照路径

	/**
	 * Holds the URL from a token response until its upload completes; the completion callback then
	 * resets it to "".
	 */
	private String url1;


	/**
	 * Its item clicks go to itemsOnClick, so it must be assigned before that listener can run.
	 */
	SelectPicPopupWindow 	menuWindow;

	/**
	 * These codes share one switch in onActivityResult with 4, 201, 203 and 204, so every code
	 * must stay distinct.
	 */
	private final 	int START_ALBUM_REQUESTCODE 	= 64;
	private final 	int CAMERA_WITH_DATA 			= 2;
	private final 	int CROP_RESULT_CODE 			= 3;

	/**
	 * Base for the upload and token endpoints; SendQiNIuPicture uses its own full literal instead.
	 */
	private String api  = "https://api.image-upload.example";

	// 拍照/相册弹窗的点击处理
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// Dismisses the popup first so it is closed whichever action follows; any other view id
		// only dismisses it.
		@Override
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

	/**
	 * Static, so it outlives this instance; takeEdit sets it to true and the shown code only ever
	 * sets true, after which case 345 always calls acceptImage instead of acceptImg.
	 */
	public static boolean isEditArtticle = false;

	/**
	 * Written by the upload completion in SendQiNIuPicture.
	 */
	private String imageurl;
	private Context context;

	/**
	 * Paired with MobclickAgent.onPause in onPause so the analytics session covers only the time
	 * this screen is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		Log.d("onStart", "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.d("onRestart", "onRestart");
		super.onRestart();
	}

	/**
	 * Sets up the WebView, the JS bridge, cookies and the message handler; the launching intent
	 * must carry a "posturl" extra, because getExtras returns null without extras and the next
	 * line would then throw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksyedit_ariticle);
		context = this;
		showShare = false;
		// Stored so handler case 12 can pass it to the page's setVersion.
		version = MyApplication.getInstance().getMark();

		Intent intent = getIntent();
		Bundle dializeBundle = intent.getExtras();
		posturl = dializeBundle.getString("posturl");
		webUrl = posturl;
		mContentResolver = this.getContentResolver();

		bar = (ProgressBar) findViewById(R.id.progress);

		((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.btn_save)).setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.tvTitle);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		// Mixed content mode exists only from API 21, so it is set behind this flag.
		if (MyApplication.IS_ANDROID_21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);//设置图片自适应
		// Exposes JsOperation to page scripts as window.client; bridge methods run on a WebView
		// background thread, which is why they post to the handler rather than touching views.
		webView.addJavascriptInterface(new JsOperation(KSYEditAriticleActivity.this, context, webView, ""), "client"); // 注入js方法
		// Link clicks are routed by WVClient instead of loading in this view.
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
				// Any progress below 100 shows the bar and sets its value; exactly 100 hides it.
				if (newProgress != 100) {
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
		// Cookies are synced before loadUrl so the first page request already carries the stored
		// session cookie.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String cookie = prefs.getString("cookie", "");
		CookieHelper cookieHelper = new CookieHelper();
		cookieHelper.synCookies(context, webUrl, cookie);
		webView.loadUrl(posturl);
		Log.e("WebView", "posturl:" + posturl);

		// Created on the main thread, so dialogs and webView.loadUrl calls triggered from bridge
		// methods run on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Plain share editor: picks type 1 so the result goes to uploadEditImg.
					case 22:
						{
							takePhotoType = 1; //这个是普通的分享编辑器图片
							Log.i("AAA", "handleMessage: takePhotoType");
							String api = (String)msg.obj;
							doPickPhotoAction(); //拍照和图库
						}
						 break;
					// Article editor: type 2 sends the result through
					// uploadEditImageByAsyncHttpClientGet.
					case 23: //确认这个是文章编辑器的拍照
						{
							Log.i("编辑页面","编辑页面");
							takePhotoType = 2; //编辑页面的拍照照片
							String type = (String)msg.obj;
							Log.i("type---",""+type);
							doPickPhotoAction();
						}
						break;
					// Posted 500 ms after a successful MediaPicker upload; isEditArtticle chooses
					// which page function receives picurl.
					case 345:
						if(isEditArtticle){
							System.out.println("iank1:"+picurl);
							webView.loadUrl("javascript:acceptImage('"+ picurl +"')");
						}else{
							System.out.println("iank:"+picurl);
							webView.loadUrl("javascript:acceptImg('"+ picurl +"')");
						}

						break;
					case 12: //添加版本号信息
						webView.loadUrl("javascript:setVersion('"+ version +"')");
						break;
					// Case 24 starts the crop flow that uses the size set by takePhotoForVhome.
					case 24: //照相机获取图片
						vhomePickPhotoAction();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Handler.Callback entry: what 1 shows a failure toast, and what 0 shows success only when
	 * obj's text contains the class name tested here. Returning false leaves the message
	 * unconsumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		int what=msg.what;
		Log.e("handleMessage"," msg.what:"+msg.what);
		Log.e("handleMessage"," msg.what: onComplete:" +msg.obj+" action:"+msg.arg2);
		if(what==1){
			Toast.makeText(KSYEditAriticleActivity.this, "分享失败",Toast.LENGTH_SHORT).show();
		} else if(what==0 && msg.obj!=null && msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")){
			Toast.makeText(KSYEditAriticleActivity.this, "分享成功",Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Back returns the original intent as RESULT_OK; save only runs the page's update_post(), and
	 * the screen closes later only if the page calls savePostSucAction.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				Log.d("CoreWeb", "btnBackClick");
				finish();
				break;
			case R.id.btn_save :
				webView.loadUrl("javascript:update_post()");
				break;

			default:
				break;
		}
	}

	private void shareAction() {
		webView.loadUrl("javascript:postShare()");
	}

	public void shareYunCard() {
		webView.loadUrl("javascript:shareYuncard()");
	}

	public void shareWeiHome() {
		webView.loadUrl("javascript:shareWeiHome()");
	}

	/**
	 * The user domain is inserted inside single quotes as a JS string argument.
	 */
	public void shareHistory() {
		MyApplication mApplication = MyApplication.getInstance();
		String userDomain = mApplication.getDomain();
		webView.loadUrl("javascript:shareFriend('" + userDomain + "')");
	}
	/**
	 * Shows the chooser, then hides the soft keyboard from a Timer task with zero delay;
	 * cancelling the timer inside the task ends its thread after one run.
	 */
	private void doPickPhotoAction() {
		Log.i("AAA","doPickPhotoAction"+" "+" 0");
		showPostMenu();
		Log.i("AAA","doPickPhotoAction:"+" "+" 1");
		// 隐藏虚拟键盘
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
				timer.cancel();
			}
		};
		timer.schedule(task, 0);

	}

	/**
	 * Item 0 starts the camera; any other index opens the album.
	 */
	public void  showPostMenu(){
		Log.i("AAA", "showPostMenu: ");
		new AlertDialog.Builder(context)
				.setItems(
						new String[]{"拍照", "相册"},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									startCapture(); // 拍相机进入

								} else {
									 startAlbum();
								}
							}
						}).show();
	}
	/**
	 * Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK on the media store when no
	 * activity handles it; both return under START_ALBUM_REQUESTCODE, which goes to decodeUri.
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
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The capture is written to the TMP_PATH file, and the CAMERA_WITH_DATA branch reads that file
	 * rather than the result intent.
	 */
	private void startCapture() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.cameraUri(this, new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
		startActivityForResult(it, CAMERA_WITH_DATA);
	}

	//图片编辑的savebase64给上传
	public void uploadEditImg(String base64img) {
		// Posts the data URL as field "base64"; on success the JSON "msg" value is treated as the
		// image URL and passed to acceptImg. JSON errors and HTTP failures are only printed, so
		// the page receives nothing.
		Log.i("uploadEditImag", "1212");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/android/img/";
		RequestParams params = new RequestParams();
		params.put("base64",base64img);

		client.post(url ,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				String data = new String(responseBody);
				Log.e("dsdsdsd",data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String url = jsonObject.getString("msg");
					webView.loadUrl("javascript:acceptImg('"+ url +"')");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
					error) {
				error.printStackTrace();
			}
		});
	}


	/**
	 * Turns a gallery URI into an upload: bounds are read from a file descriptor, the image is
	 * decoded from a new stream, then rotated or scaled before base64 encoding. Read errors show a
	 * toast, and the descriptor is closed in finally.
	 */
	public void decodeUri(Uri uri) {

		ParcelFileDescriptor parcelFD = null;
		try {
			parcelFD = this.getContentResolver().openFileDescriptor(uri, "r");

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
			// Halves both sides until each is below 1024, doubling scale each time: 3000x2000
			// becomes 1500x1000, then 750x500, giving scale 4.
			while (true) {
				if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();

			// Estimates ARGB memory at 4 bytes per pixel: 2000x1500 gives 12,000,000, above the
			// limit, so the decode samples by 4 to 500x375; 1500x1500 gives 9,000,000 and decodes
			// at full size.
			long omapSize = (long) o.outWidth * o.outHeight * 4;
			if(omapSize > 10000000){
				o2.inSampleSize = 4;
				Log.d("big",omapSize + "");
			}else {
				o2.inSampleSize = 1;
				Log.d("small",omapSize + "");
			}
			o2.inTempStorage = new byte[5 * 1024];

			InputStream is = getInputStream(uri);
			mBitmap = BitmapFactory.decodeStream(is, null, o2);
			is.close();
			int ww = 0;
			int wh = 0;
			float scaleWidth = 0.f;
			ww = mBitmap.getWidth();
			wh = mBitmap.getHeight();
			float scalewidth;
			if (ww > wh) {
				// Divides by the shorter side so that side maps to IMAGEWIDTH pixels; a 1280x960
				// bitmap scales by IMAGEWIDTH/960.
				scalewidth = (float) (Constants.IMAGEWIDTH) / wh;
			} else {
				scalewidth = (float) (Constants.IMAGEWIDTH) / ww;
			}
			scaleWidth = scalewidth;
			Matrix matrix = new Matrix();
			String uriStr = uri.toString();
			Log.i("ufisf",uriStr);
			// media/external URIs get their file path from the DATA column; document-provider URIs
			// go through FileUtils.getPath and are left untouched if no path is found; every other
			// URI is scaled without a rotation check.
			if(uriStr.contains("media/external/")){
				ContentResolver cr = this.getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String paths = cursor.getString(column_index);
				getDegree(paths,matrix,ww,wh,scaleWidth);
			}else if(uriStr.contains("com.android.providers.media.documents")){
				String imgPath = FileUtils.getPath(this,uri);
				if(!TextUtils.isEmpty(imgPath)){
					getDegree(imgPath, matrix, ww, wh, scaleWidth);
				}
			}else{
				matrix.postScale(scalewidth, scalewidth);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);

			}

			String base64 = bitmapToBase64(mBitmap);
			// The PNG prefix matches the format bitmapToBase64 compresses to.
			base64 = "data:image/png;base64,"+base64;
			Log.d("base64","base64:"+base64);
			if(takePhotoType == 1){
				uploadEditImg(base64);
			}else{
				uploadEditImageByAsyncHttpClientGet(base64);
			}
			Log.e("CAMERA_WITH_DATA","end");
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		} finally {
			if (parcelFD != null) {
				try {
					parcelFD.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Any result other than RESULT_OK, such as a cancel, returns here, and the fields set before
	 * the chooser keep their values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("AAA","onActivityResult: "+"ksy");
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case CAMERA_WITH_DATA:
				Log.i("takePhotoType111----",""+takePhotoType);
				Log.e("CAMERA_WITH_DATA","CAMERA_WITH_DATA");
				// Same file as TMP_PATH in startCapture.
				String paths = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
				Uri uri = Uri.fromFile(new File(paths));

				BitmapFactory.Options ops = new BitmapFactory.Options();
				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(paths,ops);
				// Same size rule as decodeUri; the value set on the next lines is always
				// overwritten by the branch below.
				long omapSize = (long) ops.outWidth * ops.outHeight * 4;
				BitmapFactory.Options options =  new BitmapFactory.Options();
				options.inSampleSize = 4;
				if(omapSize > 10000000){
					options.inSampleSize = 4;
					Log.d("big",omapSize + "");
				}else {
					options.inSampleSize = 1;
					Log.d("small",omapSize + "");
				}

				options.inTempStorage = new byte[5 * 1024];
				try {
					InputStream is = getInputStream(uri);
					Bitmap mBitmap = BitmapFactory.decodeStream(is, null, options);
					is.close();
					int ww = 0;
					int wh = 0;
					float scaleWidth = 0.f;
					ww = mBitmap.getWidth();
					wh = mBitmap.getHeight();
					float scalewidth;
					if(ww>wh){
						scalewidth = (float)(Constants.IMAGEWIDTH) / wh;
					}else{
						scalewidth = (float)(Constants.IMAGEWIDTH) / ww;
					}

					Matrix matrix = new Matrix();
					// Only the rotation reported for the file is applied in this branch; the
					// bitmap keeps its decoded size.
					int degree = com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.getBitmapDegree(paths);
					Log.i("degree", ""+degree);

					matrix.postRotate(degree); //得到图片的旋转角度

					Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix,
							false);

					String base64 = bitmapToBase64(bitmap);
					base64 = "data:image/png;base64,"+base64;
					Log.d("base64","base64:"+base64);
					if(takePhotoType == 1){
						uploadEditImg(base64);
					}else{
						uploadEditImageByAsyncHttpClientGet(base64);
					}
					Log.e("CAMERA_WITH_DATA","end");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Assumes the result intent carries a data URI.
			case START_ALBUM_REQUESTCODE:
				Log.i("takePhotoType----",""+takePhotoType);
				Log.e("START_ALBUM_REQUESTCODE","START_ALBUM_REQUESTCODE");
				decodeUri(data.getData());
				break;
			// The URI and path saved in vhomePickPhotoAction are sent to the crop screen.
			case REQ_CODE_CAMERA:
				Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
				readLocalImage(mCameraImageUri,tempPhotoPath);
				break;
			// Must match the request code passed to AlbumRequest.Builder in takeEdit.
			case 4: //MediaPicker 相册选择返回
				Log.d("KSY","最新的选取照片");
				MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
					@Override
					public void onComplete(File  source) {
						// A worker thread is needed because SyncHttpClient blocks its caller and
						// runs the handler callbacks on that same thread.
						Thread   thread = new Thread(new Runnable() {
							@Override
							public void run() {
								String   url  = api + "/api/create/token/";
								SyncHttpClient   client  =  new SyncHttpClient();
								RequestParams   params  =  new  RequestParams();
								params.put("policy", "KSY_AUDIO");
								params.put("origin", "CUSTOMER");

								client.post(url ,params, new AsyncHttpResponseHandler() {
									@Override
									public   void  onSuccess( int  statusCode, Header[] headers, byte[] responseBody) {
										System.out.println("statusCode-------"+ statusCode);
										String data = new String(responseBody);
										try {
											JSONObject jsonObject = new JSONObject(data);
											Log.i("status---",""+jsonObject.getInt("status"));
											int status =  jsonObject.getInt("status");
											// The JSON status field, not the HTTP code, decides
											// success: "info" is the upload token, "key" the
											// object key and "url" the final image URL.
											if(status == 200){
												String token = jsonObject.getString("info");
												String  key = jsonObject.getString("key");
												url1 = jsonObject.getString("url");
												UploadManager uploadManager = new UploadManager();
												// Only a successful upload sets picurl and schedules
												// case 345; url1 is cleared either way.
												uploadManager.put(source, key, token,
														new UpCompletionHandler() {
															@Override
															public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
																Log.i("qiniu_key---", "" + responseInfo);
																if (responseInfo.isOK()) {
																	picurl = url1;
																	handler.sendEmptyMessageDelayed(345,500);
																}
																url1 = "";
															}
														}, null);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									};
									@Override
									public   void  onFailure( int  statusCode, Header[] headers, byte[] responseBody, Throwable
											error) {
										error.printStackTrace();
										System.out.println("上传图片失败");
									}
								});

							}
						});
						thread.start();
					}

					@Override
					public void onComplete(List<File> sourceList) {
						// List results are ignored; takeEdit requests single selection.
						return;
					}
				});
				break;
			// "isGallery" takes the place of a file path in the crop screen's path extra.
			case REQ_CODE_GALLERY:
				Uri imageUri = data.getData();
				if(imageUri!=null){
					readLocalImage(imageUri,"isGallery");
				}
				break;
			// The bytes are decoded only to confirm they form an image; the raw bytes go to
			// cropPhotoToServer with the size chosen by takePhotoForVhome.
			case REQ_CODE_CROPPhOTO:
				Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
				byte[] b = data.getByteArrayExtra("bitmap");
				if(b!=null){
					Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
					if(bitmap!=null) {
						showImage.cropPhotoToServer(b,width,height,webView);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * file URIs are opened directly by path; every other scheme goes through the content resolver.
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		try {
			InputStream stream = null;
			if (mUri.getScheme().equals("file")) {
				Log.i("mUri---",""+ mUri.getPath());
				stream = new FileInputStream(mUri.getPath());
			} else {
				Log.i("nUri------",""+mUri);
				stream = mContentResolver.openInputStream(mUri);
			}
			return stream;
		} catch (FileNotFoundException e) {
			throw e;
		}
	}
	/**
	 * Issues a POST to /api/post/img/ with field "base64" and passes the returned "msg" URL to
	 * acceptImage; this is the takePhotoType 2 path.
	 */
	public void uploadEditImageByAsyncHttpClientGet(String base64) {
		Log.e("Main", "uploadEditImageByAsyncHttpClientGet");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/post/img/";
		RequestParams params = new RequestParams();
		params.put("base64",base64);

		client.post(url ,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				String data = new String(responseBody);
				Log.e("dsdsdsd",data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String url = jsonObject.getString("msg");
					webView.loadUrl("javascript:acceptImage('"+ url +"')");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
					error) {
				error.printStackTrace();
			}
		});
	}

	//Bitmap转base64字符串函数扩展
	public static  String bitmapToBase64(Bitmap bitmap) {
		// Encodes lossless PNG, where the quality argument has no effect; a null bitmap yields
		// null. Base64.DEFAULT wraps lines, so the string contains newlines.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result  = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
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

	// 照相机和相册窗口
	private void vhomePickPhotoAction() {
		// Camera: builds a new file name under DCIMCamera_PATH and stores the path and URI in
		// fields for REQ_CODE_CAMERA; "output" is the key EXTRA_OUTPUT uses. Gallery: opens a
		// chooser returning under REQ_CODE_GALLERY. Both paths end at the crop screen.
		new AlertDialog.Builder(this)
				.setItems(
						new String[] { "拍照", "相册" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								if (which == 0) {
									Intent cameraIntent = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									tempPhotoPath = com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.DCIMCamera_PATH
											+ com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.getNewFileName() + ".jpg";
									mCameraImageUri = PhotoUtils.cameraUri(KSYEditAriticleActivity.this, new File(
											tempPhotoPath));
									cameraIntent.putExtra("output",
											mCameraImageUri);
									Log.d("IMG", "mCameraImageUri:"
											+ mCameraImageUri);
									startActivityForResult(cameraIntent,
											REQ_CODE_CAMERA);

								} else {
									Intent galleryIntent = new Intent();
									galleryIntent.setType("image/*");
									galleryIntent
											.setAction("android.intent.action.GET_CONTENT");
									startActivityForResult(
											Intent.createChooser(galleryIntent,
													"选择照片"), REQ_CODE_GALLERY);
								}
							}
						}).show();
	}

	/**
	 * Launches the crop screen with the image URI, type 3, the path and the scale; a null URI does
	 * nothing.
	 */
	private void readLocalImage(Uri uri, String path) {
		if (uri != null) {
			Intent mIntent = new Intent(this,
					KSYCropPhotoActivity.class);
			mIntent.putExtra(IMAGE_URI, uri);
			mIntent.putExtra("type", 3);
			mIntent.putExtra("path", path);
			mIntent.putExtra("scale",proportion);
			Log.i("scale",proportion);
			startActivityForResult(mIntent, REQ_CODE_CROPPhOTO);
		}
	}

	// webview返回
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes with RESULT_OK like btn_back, without stepping back through
		// WebView history; repeats and other keys get default handling.
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			Log.d("CoreWeb", "btnBackClick");
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	//照片角度
	public void getDegree(String imgPath,Matrix matrix,int ww,int wh,float scaleWidth){
		// Mutates the caller's matrix; a nonzero degree only rotates (90 on 1000x800 gives
		// 800x1000 at full size), while zero only scales by scaleWidth.
		Matrix matrixs = matrix;

		int degree = com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.getBitmapDegree(imgPath);
		Log.i("degree_new",""+degree);

		if(degree!= 0){
			matrixs.postRotate(degree); //得到图片的旋转角度
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrixs,
					false);
		}else{
			matrix.postScale(scaleWidth, scaleWidth);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
		}

	}

	// 向七牛上传图片 获取图片地址
	public String SendQiNIuPicture(final File file){

		// Fetches a token synchronously, so it must run off the main thread, then starts the
		// upload; it returns imageurl as it stands when the token request ends, and the completion
		// callback writes the new URL later whether or not the upload succeeded.
		String url = "https://api.image-upload.example/api/create/token/";

		SyncHttpClient client  =  new SyncHttpClient();
		RequestParams   params  =  new  RequestParams();
		params.put("policy", "KSY_AUDIO");
		params.put("origin", "CUSTOMER");

		client.post(url ,params, new AsyncHttpResponseHandler() {
			@Override
			public   void  onSuccess( int  statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------"+ statusCode);
				String data = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.i("status---",""+jsonObject.getInt("status"));
					int status =  jsonObject.getInt("status");
					if(status == 200){
						String token = jsonObject.getString("info");
						String  key = jsonObject.getString("key");
						url1 = jsonObject.getString("url");
						UploadManager uploadManager = new UploadManager();
						System.out.println("dsdsd："+String.valueOf(file));
						uploadManager.put(file, key, token,
								new UpCompletionHandler() {
									@Override
									public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
										Log.i("qiniu_key---", "" + responseInfo);
										imageurl = url1;
										System.out.println("dsdsd："+url1);
										url1 = "";
									}
								}, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			@Override
			public   void  onFailure( int  statusCode, Header[] headers, byte[] responseBody, Throwable
					error) {
				error.printStackTrace();
				System.out.println("上传图片失败");
			}
		});
		return imageurl;
	}

	/**
	 * Bridge methods callable from page scripts; those that need UI post a message code to the
	 * activity's handler.
	 */
	class JsOperation extends BaseJsOperation { //webView的方法
		Activity m_Activity;
		public JsOperation(Activity activity, Context context,
						   WebView webView, String webUrl)
		{
			super(activity,context,webView,webUrl);
			this.m_Activity = activity;
		}

		/**
		 * Posts 23, which opens the chooser with takePhotoType 2.
		 */
		@JavascriptInterface
		public void takeEditPhoto() {
			Log.e("takeEditPhoto", "takeEditPhoto");
			Message message = new Message();
			message.what = 23; //编辑页面的拍照
			handler.sendMessage(message);
		}

		//普通的分享编辑器中的拍照
		@Override
		@JavascriptInterface
		public void takePhoto() {
			// Posts 22, which opens the chooser with takePhotoType 1.
			Log.e("takePhoto", "takePhoto");
			Message message = new Message();
			message.what = 22;
			handler.sendMessage(message);
		}



		/**
		 * Opens the custom single-choice picker with camera entry and no crop; its result arrives
		 * under request code 4.
		 */
		@JavascriptInterface
		public void  takeEdit(){
			isEditArtticle = true;
			Log.i("AAAA","最新的相册选择");
			AlbumRequest albumRequest = new AlbumRequest.Builder(m_Activity,4)
					.needCrop(false)//配置是否需要裁剪
					.asSystem(false)//决定调用系统相册还是自定义的
					.asSingle(true)// 配置单选或多选
					.showCameraIndex(true)
					.setCheckLimit(9)//配置选择的个数
					.showVideoContent(false)// 视频是否可以被展示
					.build();
			MediaPicker.startRequest(albumRequest);
		}

		/**
		 * Maps the scale string to a crop size: "1" gives 400x400, "2" 400x200, "0.5" 200x400, and
		 * anything else 200x200; then posts 24.
		 */
		@Override
		@JavascriptInterface
		public void takePhotoForVhome(String scale) {
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion = scale;
			if(proportion.equals("1")){
				width = 400;
				height = 400;
			}else if(proportion.equals("2")){
				width = 400;
				height = 200;
			}else if(proportion.equals("0.5")){
				width = 200;
				height = 400;
			}else{
				width = 200;
				height = 200;
			}
			Message message = new Message();
			message.what = 24;
			handler.sendMessage(message);
		}

		/**
		 * Takes the size from the page; a non-numeric width or height throws NumberFormatException
		 * before any message is posted.
		 */
		@Override
		@JavascriptInterface
		public void takePhotoForVhome(String scale,String _width,String _height) {
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion = scale;
			width = Integer.parseInt(_width);
			height = Integer.parseInt(_height);
			Message message = new Message();
			message.what = 24;
			handler.sendMessage(message);
		}

		//返回对应版本信息
		@Override
		@JavascriptInterface
		public void getVersion() {
			// Message 12 makes the handler pass version to the page's setVersion.
			Message message = new Message();
			message.what = 12;
			handler.sendMessage(message);
			Log.e("getversion", "getversion");
			Log.e("version",version);
		}
		// 增加关闭保存以后的页面
		@JavascriptInterface
		public void savePostSucAction(String postadId) {// postadId
			// Returns the saved post's id in a fresh intent under "postadId" and closes the
			// screen.
			Log.e("KSYEditAriticleActivity", "postadId:" + postadId);
			Intent mIntent = new Intent();
			mIntent.putExtra("postadId", postadId);// id
			setResult(RESULT_OK, mIntent);
			finish();

		}

		/**
		 * Only stores and logs the share data; no share UI is opened here.
		 */
		@Override
		@JavascriptInterface
		public void shareAritcle(final String url, final String title, final String descption,
								 final String imageUrl) {
			Log.d("shareAritcle","shareAritcle");
			shareUrl = url;
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			Log.i("descption",ShareText);
			Log.i("shareImageurl",shareImageurl);
			Log.i("shareTitle",shareTitle);
			Log.i("shareUrl",shareUrl);
			if (!showShare) { //暂时不管
			}
		}

		/**
		 * Same as shareAritcle: fields are stored and logged only.
		 */
		@Override
		@JavascriptInterface
		public void shareDirectAritcle(final String url, final String title, final String descption,
									   final String imageUrl) {
			Log.d("shareDirectAritcle","shareDirectAritcle");
			shareUrl = url;
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			Log.i("descption",ShareText);
			Log.i("shareImageurl",shareImageurl);
			Log.i("shareTitle",shareTitle);
			Log.i("shareUrl",shareUrl);

		}

		/**
		 * Stores the share fields in a different order from shareAritcle, with the same result.
		 */
		@Override
		@JavascriptInterface
		public void shareUrl(final String url, final String title, final String descption,
							 final String imageUrl) {
			//Notification:分享描述的信息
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

	/**
	 * Returning true cancels every in-view load: links failing LinkJudge.judge open outside the
	 * app, and all others open in a new KSYCoreWebViewActivity as its posturl.
	 */
	final class WVClient extends WebViewClient{
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("webview ", "shouldOverrideUrlLoading url:" + url);
			if (!LinkJudge.judge(url)) {
				// 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中打开
				LinkJudge.openOutside(KSYEditAriticleActivity.this, url);
				return true;
			}
			Intent intent = new Intent(
					KSYEditAriticleActivity.this,
					KSYCoreWebViewActivity.class);
			intent.putExtra("posturl", url);
			startActivity(intent);
			return true;
		}

		/**
		 * Only logs the finished URL.
		 */
		public void onPageFinished(WebView view, String str) {
			Log.e("webview onPageFinished", "url:" + str);
		}
	}

}
