/*
 * Hosts a web-based article editor in a WebView and connects its page script to native photo
 * picking and uploading. Script calls on the "client" bridge post numbered messages to the handler
 * built in onCreate. The handler opens a camera/album chooser or a media picker, or pushes the app
 * version back into the page. onActivityResult takes the chosen image and does one of three
 * things: downscales and Base64-encodes it for one of two upload endpoints, sends it through
 * KSYCropPhotoActivity, or uploads the file to object storage with a server-issued token. Every
 * resulting URL goes back to the page through a JavaScript call such as acceptImg or acceptImage.
 */
package com.dalvetor.weishangdaren.activitys;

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

import com.dalvetor.weishangdaren.ImageEdit.Constants;
import com.dalvetor.weishangdaren.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.CookieHelper;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.customView.SelectPicPopupWindow;
import com.dalvetor.weishangdaren.shareJs.BaseJsOperation;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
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

public class KSYEditAriticleActivity extends Activity implements View.OnClickListener, Handler.Callback {

	/**
	 * Cached in onCreate; getInputStream uses it for every URI whose scheme is not "file".
	 */
	private ContentResolver mContentResolver;
	private ProgressBar bar;
	private WebView webView;
	private String webUrl;
	private TextView titleTextView;
	/**
	 * Read from the launching intent's "posturl" extra; getExtras() is null when the intent
	 * carries no extras, so the caller must always supply it.
	 */
	private String posturl;
	private Context context;
	/**
	 * Bridge methods are called by the WebView on a background thread, so they post numbered
	 * messages here to reach the main thread, where loadUrl and dialogs must run.
	 */
	private Handler handler;
	/**
	 * Sent to the page through setVersion('...') when the page calls getVersion (message 12).
	 */
	private String version;
	/**
	 * Assigned only in SendQiNIuPicture's upload completion handler and returned by that method.
	 */
	private String imageurl;
	/**
	 * Public URL of a media-picker upload, copied from url1 when the upload succeeds and then read
	 * by message 345.
	 */
	private String picurl;
	private String shareTitle;
	private String shareUrl;
	/**
	 * Extra key under which readLocalImage passes the image Uri to KSYCropPhotoActivity.
	 */
	public static final String IMAGE_URI = "iamge_uri";
	private Intent mSourceIntent;

	/**
	 * Output Uri for the camera capture started in vhomePickPhotoAction; the REQ_CODE_CAMERA
	 * branch reads it back from this field, not from the returned Intent.
	 */
	public Uri mCameraImageUri;

	/**
	 * File path of that same capture, forwarded to the cropper as the "path" extra.
	 */
	private String tempPhotoPath;

	private static final int REQUEST_CODE_PICK_IMAGE = 5;

	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";
	/**
	 * File name under the external storage root where startCapture asks the camera to write; the
	 * CAMERA_WITH_DATA branch rebuilds the same path by hand, so both must change together.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";
	/**
	 * Selects the upload route after the chooser: 1 (set by takePhoto, message 22) posts to
	 * /api/android/img/ and calls acceptImg, 2 (set by takeEditPhoto, message 23) posts to
	 * /api/post/img/ and calls acceptImage.
	 */
	private int takePhotoType = 1;

	/**
	 * Request codes for the crop flow: gallery and camera results go to the cropper, which answers
	 * with REQ_CODE_CROPPhOTO.
	 */
	public static final int REQ_CODE_GALLERY = 201;
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_CROPPhOTO = 204;

	SelectPicPopupWindow menuWindow;
	/**
	 * onActivityResult dispatches on the request code alone, so 0x40 (64), 0x02, 4, 201, 203 and
	 * 204 must stay distinct.
	 */
	private final int START_ALBUM_REQUESTCODE = 0x0040;
	private final int CAMERA_WITH_DATA = 0x0002;
	private final int CROP_RESULT_CODE = 0x0003;

	/**
	 * Holds the "url" from the token response while the asynchronous upload runs; the completion
	 * handlers clear it to "".
	 */
	private String url1;
	private static int editRequestCode = 1;
	/**
	 * Base address shared by both Base64 upload endpoints.
	 */
	private String api = "https://api.appservice.example";
	private String shareImageurl;
	/**
	 * Working bitmap of decodeUri; decodeUri and getDegree replace it with each transformed copy.
	 */
	private Bitmap mBitmap;
	private String ShareText;
	/**
	 * width and height are the crop output size handed to showImage.cropPhotoToServer; both are
	 * set by takePhotoForVhome before the chooser opens.
	 */
	private int width;
	private int height;
	/**
	 * Raw scale string from the page, forwarded to the cropper as the "scale" extra.
	 */
	private String proportion;
	private ValueCallback<Uri> mUploadMsg;
	/**
	 * Set to false in onCreate; shareAritcle is its only reader.
	 */
	private Boolean showShare;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so each session's start and end are both
		// reported.
		MobclickAgent.onResume(this);// 友盟统计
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
	 * Static, so it outlives this activity: takeEdit sets it to true, and from then on message 345
	 * calls acceptImage instead of acceptImg, in later instances as well.
	 */
	public static boolean isEditArtticle = false;
	
	/**
	 * Configures the WebView, registers the bridge as "client", syncs the stored cookie before the
	 * first load, and builds the message handler last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksyedit_ariticle);
		context = this;
		showShare = false;
		version = MyApplication.getInstance().getMark();
		//get webview url
		Intent intent = this.getIntent();
		posturl = intent.getExtras().getString("posturl");
		webUrl = posturl;
		mContentResolver = getContentResolver();
		bar = (ProgressBar)findViewById(R.id.progress);
		RelativeLayout button = (RelativeLayout)findViewById(R.id.btn_back);
		button.setOnClickListener(this);
		RelativeLayout save = (RelativeLayout) findViewById(R.id.btn_save);
		save.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tvTitle);
		webView = (WebView) findViewById(R.id.webview);

		//set webview setting
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		// setMixedContentMode exists only from API 21, so it is guarded by the application's
		// version flag.
		if(MyApplication.IS_ANDROID_21)
		{
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		//set java script
		webView.addJavascriptInterface(new JsOperation(this, context, webView, ""), "client");
		//set WebViewClient
		WVClient wvc = new WVClient();
		webView.setWebViewClient(wvc);
		//set WebChromeClient
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleTextView.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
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

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		//sync cookie
		String cookie = sp.getString("cookie", "");
		CookieHelper cookieHelper = new CookieHelper();
		// The cookie comes from default preferences under "cookie", with "" when absent; it is
		// synced for webUrl before loadUrl so the first request already carries it.
		cookieHelper.synCookies(context, webUrl, cookie);
		webView.loadUrl(posturl);

		Log.e("WebView", "posturl:" + posturl);
		// Message codes: 22 and 23 open the camera/album chooser with upload type 1 or 2, 24 opens
		// the crop-flow chooser, 345 delivers picurl to the page, 12 delivers the version.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 23:
					Log.i("编辑页面", "编辑页面");
					takePhotoType = 2;
					String type = (String) msg.obj;
					Log.i("type---",""+type);
					doPickPhotoAction();
					break;
				case 22:
					takePhotoType = 1;
					Log.i("AAA", "handleMessage: takePhotoType");
					String type2 = (String) msg.obj;
					doPickPhotoAction();
					break;
				case 24:
					vhomePickPhotoAction();
					break;
				// Posted 500 ms after a successful media-picker upload; picurl is placed inside
				// single quotes in the script.
				case 345:
					if(isEditArtticle){
						System.out.println("iank1:"+picurl);
						webView.loadUrl("javascript:acceptImage('" + picurl + "')");
					}else{
						System.out.println("iank:"+picurl);
						webView.loadUrl("javascript:acceptImg('" + picurl + "')");
					}
					break;
				case 12:
					webView.loadUrl("javascript:setVersion('" + version + "')");
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		int what = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
		if (what == 1) {// fail
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		} else if (what == 0) {// success
			if (msg.obj != null && msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// //////////////////////////////////////////////////////
	// JavaScript Interface
	class JsOperation extends BaseJsOperation {
		/**
		 * Kept so takeEdit can start a MediaPicker request on behalf of the activity.
		 */
		Activity mActivity;
		public JsOperation(Activity activity, Context c, WebView w, String s) {
			super(activity, c, w, s);
			mActivity = activity;
		}

		// editArticle
		@JavascriptInterface
		public void takeEditPhoto() {
			// Page entry for choosing a photo for article editing; message 23 sets takePhotoType
			// to 2 on the main thread before the chooser opens.
			Log.e("takeEditPhoto","takeEditPhoto");
			Message message = new Message();
			message.what = 23;
			handler.sendMessage(message);
		}

		@Override
		@JavascriptInterface
		public void takePhoto() {
			// Page entry for the default photo chooser; message 22 sets takePhotoType to 1.
			Log.e("takePhoto", "takePhoto");
			Message message2 = new Message();
			message2.what = 22;
			handler.sendMessage(message2);

		}

		// 添加最新相册图集
		@JavascriptInterface
		public void takeEdit() {
			// Starts the media picker under request code 4 with single selection, no crop and no
			// video; onActivityResult case 4 uploads the chosen file.
			isEditArtticle = true;
			Log.i("AAAA","最新的相册选择");
			MediaPicker.startRequest(new AlbumRequest.Builder(mActivity, 4)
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
			// Maps the ratio to a crop size: "1" gives 400x400, "2" gives 400x200, "0.5" gives
			// 200x400, any other string 200x200. A null scale throws at equals.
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
			// Page-supplied sizes are used as given; Integer.parseInt throws NumberFormatException
			// on non-numeric text such as "400px".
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
		public void savePostSucAction(String postadId) {
			// Called by the page after a successful save (see btn_save); setResult must come
			// before finish so the caller receives "postadId" with RESULT_OK.
			Log.e("KSYEditAriticleActivity","postadId:"+postadId);
			Intent mIntent = new Intent();
			mIntent.putExtra("postadId", postadId);
			setResult(Activity.RESULT_OK, mIntent);
			finish();
		}

		@Override
		@JavascriptInterface
		public void shareAritcle(String url, String title, String descption, String imageUrl) {
			Log.d("shareAritcle","shareAritcle");
			// Stores the share fields for later use.
			shareUrl = url;
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);
			if (!showShare){
				
				
			}
			
		}
		
		@Override
		@JavascriptInterface
		public void shareDirectAritcle(String url, String title, String descption, String imageUrl) {
			Log.d("shareDirectAritcle","shareDirectAritcle");
			shareUrl = url;
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);
		}

		@Override
		@JavascriptInterface
		public void shareUrl(String url, String title, String descption, String imageUrl) {
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			shareUrl = url;
			Log.i("shareUrl descption", descption);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);
		}
	}

	// webviewClient implementation
	final class WVClient extends WebViewClient {

		@Override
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

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("webview onPageFinished", "url:" + url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the screen with RESULT_OK and the original intent; back
		// never walks the WebView's history. Repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = this.getIntent();
			setResult(Activity.RESULT_OK, intent);
			Log.d("CoreWeb", "btnBackClick");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btn_back:
			Intent intent = this.getIntent();
			setResult(Activity.RESULT_OK, intent);
			Log.d("CoreWeb", "btnBackClick");
			finish();
			break;
		case R.id.btn_save:
			// Asks the page to save; the page reports success through savePostSucAction.
			webView.loadUrl("javascript:update_post()");
			break;
		default:
			break;
		}
	}

	private void shareAction() {
		// shareAction, shareYunCard and shareWeiHome each call a named page function with no
		// arguments.
		webView.loadUrl("javascript:postShare()");
	}

	public void shareYunCard() {
		webView.loadUrl("javascript:shareYuncard()");
	}

	public void shareWeiHome() {
		webView.loadUrl("javascript:shareWeiHome()");
	}

	public void shareHistory() {
		MyApplication.getInstance();
		String domain = MyApplication.getDomain();
		// The domain is passed to the page inside single quotes.
		webView.loadUrl("javascript:shareFriend('" + domain + "')");

	}


	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Dismisses the popup before routing the tap to camera or album.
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

	private void doPickPhotoAction() {
		// Shows the chooser, then hides the soft keyboard from a Timer task scheduled with no
		// delay; the task cancels its own Timer so the timer thread ends after this one run.
		Log.i("AAA", "doPickPhotoAction  0");
		showPostMenu();
		Log.i("AAA", "doPickPhotoAction:  1");
		final Timer tExit = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
				tExit.cancel();
			}
		};
		tExit.schedule(task, 0);
	}
	

	public void showPostMenu() {
		Log.i("AAA", "showPostMenu: ");
		// Index 0 starts the camera; any other index opens the album.
		new AlertDialog.Builder(context).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startCapture();
				} else {
					startAlbum();
				}
			}
		}).show();
	}

	private void startAlbum() {
		// Tries GET_CONTENT first; if no app handles it, falls back to PICK on MediaStore images.
		// Both use START_ALBUM_REQUESTCODE so the result takes the same decode path.
		try {
			Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
			intent.setType("image/*");
			startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent("android.intent.action.PICK", null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, START_ALBUM_REQUESTCODE);
			} catch (Exception ex) {
				e.printStackTrace();
			}
		}
	}

	private void startCapture() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// "output" is the value of MediaStore.EXTRA_OUTPUT; the photo is written to TMP_PATH, and
		// the result Intent is not read.
		intent.putExtra("output", PhotoUtils.cameraUri(this, new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	public void uploadEditImg(String base64img) {
		// Posts the Base64 data URL to /api/android/img/ and expects JSON whose "msg" is the
		// stored image URL. The response handler is created on the main thread, so onSuccess runs
		// there and can call loadUrl.
		Log.i("uploadEditImag","1212");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/android/img/";
		RequestParams params = new RequestParams();
		params.put("base64", base64img);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				Log.e("dsdsdsd", data);
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					String url = obj.getString("msg");
					webView.loadUrl("javascript:acceptImg('" + url + "')");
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

	/**
	 * Reads an album Uri and decodes it, downsampling large images. It then rotates or scales the
	 * bitmap according to the URI's kind, encodes it as a PNG data URL, and uploads it on the
	 * route chosen by takePhotoType.
	 */
	public void decodeUri(Uri uri) {

		ParcelFileDescriptor parcelFD = null;
		try {
			parcelFD = getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();
			// 解码图像大小
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource, null, o);
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp < 1024 && height_tmp < 1024)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// 解码到所需大小的位图
			BitmapFactory.Options o2 = new BitmapFactory.Options();

			// Estimated decoded size at 4 bytes per pixel. Example: 4000x3000 gives 48,000,000,
			// above 10,000,000, so inSampleSize 4 decodes about 1000x750; 2000x1000 gives
			// 8,000,000 and decodes at full size.
			long omapSize = (long) o.outWidth * o.outHeight * 4;
			
			if (omapSize > 10 * 1000000) {
				o2.inSampleSize = 4;
				Log.d("big",  ""+omapSize);
			} else {
				o2.inSampleSize = 1;
				Log.d("small",  ""+omapSize);
			}
			// 5 KB scratch buffer for the decoder.
			o2.inTempStorage = new byte[5 * 1024];

			// Pixels are decoded from a separate stream opened by getInputStream.
			InputStream is = getInputStream(uri);
			mBitmap = BitmapFactory.decodeStream(is, null, o2);
			is.close();

			int ww = mBitmap.getWidth();
			int wh = mBitmap.getHeight();

			// Factor that brings the shorter side to Constants.IMAGEWIDTH: for a landscape
			// 1000x750 bitmap it is IMAGEWIDTH/750.
			float scaleWidth = 1.0f;
			if (ww > wh) {
				scaleWidth = (float) Constants.IMAGEWIDTH / wh;
			} else {
				scaleWidth = (float) Constants.IMAGEWIDTH / ww;
			}

			Matrix matrix = new Matrix();
			String uriStr = uri.toString();
			Log.i("ufisf",uriStr);
			// MediaStore URIs are resolved to a file path through the DATA column and
			// documents-provider URIs through FileUtils.getPath; both go to getDegree. A documents
			// URI with no path leaves the bitmap untouched, and any other URI is only scaled,
			// never rotated.
			if (uriStr.contains("media/external/")){
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri,proj,null,null,null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String paths = cursor.getString(column_index);
				getDegree(paths, matrix, ww, wh, scaleWidth);
			}else if (uriStr.contains("com.android.providers.media.documents") ){
				String imgPath = FileUtils.getPath(this,uri);
				if (!TextUtils.isEmpty(imgPath)) {
					getDegree(imgPath, matrix, ww, wh, scaleWidth);
				}
			}else {
				matrix.postScale(scaleWidth, scaleWidth);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
			}


			String base64 = bitmapToBase64(mBitmap);
			// The data-URL prefix says PNG, matching bitmapToBase64's encoding.
			base64 = "data:image/png;base64," + base64;
			Log.d("base64", "base64:" + base64);
			if(takePhotoType == 1){
				uploadEditImg(base64);
			}else{
				uploadEditImageByAsyncHttpClientGet(base64);
			}
			Log.e("CAMERA_WITH_DATA", "end");

		} catch (IOException e) {
			// A read failure shows a toast; the finally block closes the descriptor and ignores
			// any error from close.
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		} finally {
			if (parcelFD != null)
				try {
					parcelFD.close();
				} catch (IOException e) {
				}
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		Log.i("AAA", "onActivityResult: ksy");
		if (resultCode == Activity.RESULT_OK || requestCode == REQ_CODE_CROPPhOTO) { // the cropper answers 204, not RESULT_OK
			switch (requestCode) {

			case REQ_CODE_CROPPhOTO:
				Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
				// The cropper returns encoded bytes under "bitmap"; they are decoded only to check
				// that they form an image before being sent with the width and height set by
				// takePhotoForVhome.
				byte[] b = data != null ? data.getByteArrayExtra("bitmap") : null;
				if (b != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
					if (bitmap != null) {
						showImage.cropPhotoToServer(b, width, height, webView);
					}
				}
				break;

			case START_ALBUM_REQUESTCODE:
				Log.i("takePhotoType----", "" + takePhotoType);
				Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
				Uri uri = data.getData();
				decodeUri(uri);
				break;

			case CAMERA_WITH_DATA:
				Log.i("takePhotoType111----", "" + takePhotoType);
				Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");

				// Must match the file startCapture handed to the camera (TMP_PATH under external
				// storage).
				String paths = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";

				Uri uriCamera = Uri.fromFile(new File(paths));

				BitmapFactory.Options ops = new BitmapFactory.Options();

				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(paths, ops);
				// Same 10,000,000-byte threshold as decodeUri; the 4 set just below is always
				// overwritten by the if/else.
				long omapSize = (long) ops.outWidth * ops.outHeight * 4;

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = 4;
				if (omapSize > 10 * 1000000) {
					o2.inSampleSize = 4;
					Log.d("big",  ""+omapSize);
				} else {
					o2.inSampleSize = 1;
					Log.d("small",  ""+omapSize);
				}
				o2.inTempStorage = new byte[5 * 1024];
				try {
					InputStream is = getInputStream(uriCamera);
					Bitmap mBitmap = BitmapFactory.decodeStream(is, null, o2);
					is.close();
					int ww = mBitmap.getWidth();
					int wh = mBitmap.getHeight();
					float scaleWidth = 1.0f;

					if (ww > wh) {
						scaleWidth = (float) Constants.IMAGEWIDTH / wh;
					} else {
						scaleWidth = (float) Constants.IMAGEWIDTH / ww;
					}
					Matrix matrix = new Matrix();
					// Only the EXIF rotation goes into the matrix here, so the camera photo is
					// re-encoded at its decoded size.
					int degree = com.dalvetor.weishangdaren.ImageEdit.FileUtils.getBitmapDegree(paths);
					Log.i("degree",""+degree);
					matrix.postRotate(degree);

					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
					String base64 = bitmapToBase64(mBitmap);
					base64 = "data:image/png;base64," + base64;
					Log.d("base64", "base64:" + base64);
					if(takePhotoType == 1){
						uploadEditImg(base64);
					}else{
						uploadEditImageByAsyncHttpClientGet(base64);
					}
					Log.e("CAMERA_WITH_DATA", "end");
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;

			// pick image from gallery
			case REQ_CODE_GALLERY:
				// Gallery picks go to the cropper with "isGallery" as the path marker; a null Uri
				// does nothing.
				Uri imageUri = data.getData();
				if (imageUri != null) {
					readLocalImage(imageUri, "isGallery");
				}
				break;

			// take image from camera
			case REQ_CODE_CAMERA:
				Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
				// Uses the Uri and path stored in vhomePickPhotoAction when the camera was
				// launched.
				readLocalImage(mCameraImageUri, tempPhotoPath);
				break;
				// 添加最新相册图集
			case 4:
				// Media-picker result: the single chosen file is uploaded to object storage and
				// its URL delivered through message 345; the list callback is left empty.
				Log.d("KSY", "最新的选取照片");
				MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
					@Override
					public void onComplete(final File source) {
						//source for file
						Thread newThread = new Thread(new Runnable(){
							@Override
							public void run()
							{
								// Runs on a new thread because SyncHttpClient blocks the calling
								// thread until the response is handled.
								String url = "https://api.appservice.example/api/create/token/";
					
								SyncHttpClient client = new SyncHttpClient();
								RequestParams params = new RequestParams();
					
								// Form fields that the token endpoint receives for this upload.
								params.put("policy", "KSY_AUDIO");
								params.put("origin", "CUSTOMER");
					
					
								client.post(url, params, new AsyncHttpResponseHandler() {
					
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
										System.out.println("statusCode-------" + new String(responseBody));
										String data = new String(responseBody);
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(data);
											Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
											// Success here is the "status" field in the JSON body:
											// "info" is the upload token, "key" the object key,
											// and "url" the public address later given to the
											// page.
											if (jsonObject.getInt("status") == 200) {
												String token = jsonObject.getString("info");
												String key = jsonObject.getString("key");
												url1 = jsonObject.getString("url");
												UploadManager uploadManager = new UploadManager();
												// On success picurl takes the URL and message 345 is
												// posted to the main thread; url1 is cleared whether
												// or not the upload succeeded.
												uploadManager.put(source, key, token, new UpCompletionHandler() {
													@Override
													public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
														Log.i("qiniu_key---", "" + responseInfo);
					
														if (responseInfo.isOK()) {
															picurl = url1;
															handler.sendEmptyMessageDelayed(345, 500);
														}
														url1 = "";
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
				
			}
		}
	}

	private InputStream getInputStream(Uri mUri) throws IOException {
		// A "file" URI opens its path directly, and any other scheme goes through the content
		// resolver; a missing file surfaces as FileNotFoundException to the caller.
		InputStream stream = null;
		try {
			if (mUri.getScheme().equals("file")) {
				Log.i("mUri---", "" + mUri.getPath());
				stream = new FileInputStream(mUri.getPath());
			} else {
				Log.i("nUri------", "" + mUri);
				stream = mContentResolver.openInputStream(mUri);
			}
			return stream;
		} catch (FileNotFoundException e) {
			throw e;
		}
	}

	public void uploadEditImageByAsyncHttpClientGet(String base64) {
		// Same flow as uploadEditImg, but it posts to /api/post/img/ and hands the returned "msg"
		// URL to acceptImage.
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
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					String url = obj.getString("msg");
					webView.loadUrl("javascript:acceptImage('" + url + "')");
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

	public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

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

	private void vhomePickPhotoAction() {
		// Chooser for the crop flow: the camera writes to a fresh file under DCIMCamera_PATH,
		// recorded in mCameraImageUri and tempPhotoPath; the album uses a GET_CONTENT chooser.
		// Both results reach readLocalImage and then the cropper.
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					tempPhotoPath = com.dalvetor.weishangdaren.ImageEdit.FileUtils.DCIMCamera_PATH + com.dalvetor.weishangdaren.ImageEdit.FileUtils.getNewFileName()
							+ ".jpg";
					mCameraImageUri = PhotoUtils.cameraUri(KSYEditAriticleActivity.this, new File(tempPhotoPath));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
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

		if (uri != null) {
			Intent intent = new Intent(KSYEditAriticleActivity.this, KSYCropPhotoActivity.class);
			intent.putExtra(KSYEditAriticleActivity.IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("path", path);
			intent.putExtra("scale", proportion);
			Log.i("scale", proportion);
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}

	 public void getDegree(String imgPath, Matrix matrix, int ww, int wh, float scaleWidth) {
		 // Applies either the EXIF rotation or the scale, not both: a photo rotated 90 degrees
		 // keeps its decoded size, and an unrotated one is scaled by scaleWidth.
		 int degree = com.dalvetor.weishangdaren.ImageEdit.FileUtils.getBitmapDegree(imgPath);
		 Log.i("degree_new", "" + degree);
		 if (degree != 0) {
		 matrix.postRotate(degree);
		 mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
		 } else {
		matrix.postScale(scaleWidth, scaleWidth);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
		 }
	 }


	public String SendQiNIuPicture(final File file) {
		// Must run off the main thread, since SyncHttpClient blocks until the token response is
		// handled. It returns imageurl as it stands when client.post returns; the upload's
		// completion handler later assigns imageurl from url1 and clears url1, whatever
		// responseInfo reports.
		String url = "https://api.appservice.example/api/create/token/";

		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("policy", "KSY_AUDIO");
		params.put("origin", "CUSTOMER");


		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------" + new String(responseBody));
				String data = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
					if (jsonObject.getInt("status") == 200) {
						String token = jsonObject.getString("info");
						String key = jsonObject.getString("key");
						url1 = jsonObject.getString("url");
						UploadManager uploadManager = new UploadManager();
						System.out.println("dsdsd："+String.valueOf(file));
						uploadManager.put(file, key, token, new UpCompletionHandler() {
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
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				System.out.println("上传图片失败");
			}
		});
		return imageurl;
	}

}
