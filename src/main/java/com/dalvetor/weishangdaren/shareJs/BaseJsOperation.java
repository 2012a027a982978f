/*
 * Bridges a WebView page to native features: each @JavascriptInterface method is called by page
 * script and either acts directly or posts a numbered message to `handler`, whose branches show
 * dialogs, launch activities, start payments and call page functions back through
 * `webView.loadUrl("javascript:...")`. Bridge methods and the handler share state two ways:
 * through SharedPreferences keys written before a message is sent, and through fields such as
 * `proportion`, `tempPhotoPath` and `mCameraImageUri` set before an activity is launched. Image
 * picks and crops come back only when the host activity forwards its results to
 * `onActivityResult`, which encodes the image as a base64 data URI and uploads it.
 */
package com.dalvetor.weishangdaren.shareJs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.VideoMake.OneMinuteVideoActivity;
import com.dalvetor.weishangdaren.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weishangdaren.WeiShangTrain.RecordingActivity;
import com.dalvetor.weishangdaren.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangdaren.activitys.EditTopAdActivity;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.activitys.KSYEditAriticleActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.alipaySDK.AliPay;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.helpDialog.NewShareHelpDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.shareAction.shareActivity;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.Common;
import com.dalvetor.weishangdaren.util.DownloadUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.LiveUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.ScreenShotView;
import com.dalvetor.weishangdaren.util.showImage;
import com.dalvetor.weishangdaren.video.play.PLVerticalPlayActivity;
import com.dalvetor.weishangdaren.video.play.PLVideoPlayActivity;
import com.dalvetor.weishangdaren.wxPay.WxPay;
import com.dalvetor.weishangdaren.yunJob.LinePathActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one activity and its WebView. `mActivity` launches activities for results
 * and finds views, while `context` builds intents, dialogs and toasts, so both are expected to
 * point at the same screen.
 */
public class BaseJsOperation {
	/**
	 * Request codes for the crop flow that `vhomePickPhotoAction` starts; both are matched in
	 * `onActivityResult`.
	 */
	public static final int REQ_CODE_GALLERY = 201;// 从相册选择照片
	public static final int REQ_CODE_CAMERA = 203;// 摄像机返回
	/**
	 * Request codes for the flow that `showPostMenu` starts; `onActivityResult` decodes these
	 * results itself instead of sending them to the crop screen.
	 */
	private final int START_ALBUM_REQUESTCODE = 0x40;// 相册
	private final int CAMERA_WITH_DATA = 0x02;// 相机
	private final int CROP_RESULT_CODE = 3;
	private static final int DOWN_LOAD_VIDEO = 1001;
	/**
	 * Set just before the camera is launched in `vhomePickPhotoAction` and read back when
	 * `REQ_CODE_CAMERA` returns.
	 */
	public Uri mCameraImageUri;// 摄像机返回数据
	public static final String IMAGE_URI = "iamge_uri";
	/**
	 * Chooses the upload endpoint for decoded images: 1 sends to `uploadEditImg`, and in
	 * `decodeUri` 3 sends to `uploadEditImageByAsyncHttpClientGet`. It starts at 1.
	 */
	private int takePhotoType = 1;
	Activity mActivity;
	private Context context;
	/**
	 * `webView` receives every page callback; `webView_index` is only set by the five-argument
	 * constructor.
	 */
	private WebView webView, webView_index;
	private String url;
	private String shareUrl;
	/**
	 * Page address given at construction; `shareAritcle` and `shareDirectAritcle` choose their
	 * branch by substring tests on it.
	 */
	private String webUrl;
	/**
	 * Share metadata stored by `shareUrl` and `shareDirectAritcle` instead of being acted on at
	 * once.
	 */
	private String ShareText;
	private String shareImageurl;
	private Boolean showShare = false;
	private String shareTitle;
	private String version;
	private String api = "https://api.shareapp.example";
	/**
	 * Directory prefix ending in a slash, so file names are appended to it directly in
	 * `wholeScreen`, `getBitmap` and `downloadVideoAction`.
	 */
	private String fileName = Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera/";
	private static int editRequestCode = 1;
	private static int REQUEST_VIDEO_CODE = 10;
	/**
	 * Target size and aspect string set by the `takePhotoForVhome` overloads; `proportion` is
	 * passed to the crop screen as its "scale" extra.
	 */
	private int height;
	private int width;
	private String proportion;
	/**
	 * Camera output path for the crop flow; kept in a field and also written to preferences under
	 * "tempPhotoPath".
	 */
	private String tempPhotoPath;
	private ACache mCache;
	public static final int REQ_CODE_PHOTO_CROP = 0x66;

	/**
	 * Same value as Activity.RESULT_OK, so it can be compared with the result code that the host
	 * passes in.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * Camera output file in the external storage root. The `CAMERA_WITH_DATA` branch builds the
	 * same path as its own string, so the two names must stay the same.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";

	/**
	 * Holds the last cropped image as a data URI after `onActivityResult` handles
	 * `REQ_CODE_CROPPhOTO`.
	 */
	private String base64;
	private int data = 0;

	/**
	 * Public DCIM/Camera directory, built without a trailing slash.
	 */
	public static final String IMAGE_SAVE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";
	/**
	 * TOP_EDIT is an activity request code; ALIPAY, WX_PAY and ALIPAY_MARKET are `handler` message
	 * codes and must not clash with its numeric cases 12, 22–26, 112, 120 and 1122–1214.
	 */
	public static final int TOP_EDIT = 13;
	public static final int ALIPAY = 50;
	public static final int WX_PAY = 34;
	public static final int ALIPAY_MARKET = 51;
	/**
	 * Looked up again from the activity layout each time a payment message is handled.
	 */
	private View alipay_view;
	/**
	 * A single editor made in the constructor and reused by every writer; each writer calls
	 * `commit()` so the values are on disk before the message that reads them is sent.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	/**
	 * Replaced on each `downLoadMovie` call and handed to `DownloadUtils` to show progress.
	 */
	private ProgressDialog dialog;
	/**
	 * Last attach string from either of the two pay methods that take one.
	 */
	private String attachs;

	/**
	 * Keeps a second WebView in addition to the one that receives callbacks. It reads preferences
	 * from `context`, so that context must be valid when the object is built.
	 */
	public BaseJsOperation(Activity activity, Context mContext, WebView webView,
			WebView webView_index, String webUrl) {
		mActivity = activity;
		context = mContext;
		this.webView = webView;
		this.webView_index = webView_index;
		this.webUrl = webUrl;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();

	}

	/**
	 * Same as the five-argument constructor but leaves `webView_index` null.
	 */
	public BaseJsOperation(Activity activity, Context mContext, WebView webView,
			String webUrl) {
		mActivity = activity;
		context = mContext;
		this.webView = webView;
		this.webUrl = webUrl;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
	}

	/**
	 * Shows the share help dialog for the given URL straight from the bridge call, without going
	 * through `handler`.
	 */
	@JavascriptInterface
	public void useVideoShare(String url) {

		NewShareHelpDialog dialog = new NewShareHelpDialog(context, url);
		dialog.show();
	}

	/**
	 * Writes the five order values under the "ali_" keys and commits them before posting ALIPAY,
	 * because the handler branch reads "ali_pay_type" back from preferences rather than from the
	 * arguments.
	 */
	@JavascriptInterface
	public void zfbPayAction(String subject, String body, String price,
			String type, String attach) {
		attachs = attach;
		Log.i("subject---", subject);
		Log.i("body---", body);
		Log.i("price---", price);
		Log.i("type---", type);
		Log.i("attach---", attach);
		editor.putString("ali_subject", subject);
		editor.putString("ali_body", body);
		editor.putString("ali_price", price);
		editor.putString("ali_pay_type", type);
		editor.putString("ali_attach", attach);

		editor.commit();
		Message message = new Message();
		message.what = ALIPAY;
		handler.sendMessage(message);
	}

	/**
	 * Stores the order under the "wx_" keys. Unlike the other pay methods it calls
	 * `handler.handleMessage` directly, so the WX_PAY branch runs at once on the calling thread
	 * instead of being queued.
	 */
	@JavascriptInterface
	public void wxpayAction(String subject, String body, String price,
			String type, String attach) {
		editor.putString("wx_subject", subject);
		editor.putString("wx_body", body);
		editor.putString("wx_price", price);
		editor.putString("wx_pay_type", type);
		editor.putString("wx_attach", attach);
		Log.i("wx_subject", subject);
		Log.i("wx_body", body);
		Log.i("wx_price", price);
		Log.i("wx_pay_type", type);
		Log.i("wx_attach", attach);
		editor.commit();
		Message message = new Message();
		message.what = WX_PAY;
		handler.handleMessage(message);

	}

	/**
	 * Fixes "ali_pay_type" to "17" and stores the order number and the two result URLs under the
	 * "Market_" keys before the ALIPAY_MARKET branch runs `callPay`.
	 */
	@JavascriptInterface
	public void zfbPayActionForMarket(String attach, String OrderNo, String SuccessUrl, String ErrorUrl) {
		System.out.println("fdfdf:" + attach);
		System.out.println("fdfdf:" + SuccessUrl);
		System.out.println("fdfdf:" + ErrorUrl);
		attachs = attach;
		editor.putString("ali_pay_type", "17");
		editor.putString("ali_attach", attach);
		editor.putString("Market_order", OrderNo);//订单id
		editor.putString("Market_success", SuccessUrl);//成功回调
		editor.putString("Market_error", ErrorUrl);//失败回调
		editor.commit();
		Message message = new Message();
		message.what = ALIPAY_MARKET;
		handler.sendMessage(message);
	}

	/**
	 * Rewrites only price, subject and body, so the ALIPAY branch reads whatever "ali_pay_type" an
	 * earlier call left in preferences.
	 */
	@JavascriptInterface
	public void alipay(String ali_subject, String ali_body, String ali_price) {

		Log.i("222", "222");

		editor.putString("ali_price", ali_price);
		editor.putString("ali_subject", ali_subject);
		editor.putString("ali_body", ali_body);
		editor.commit();
		Message message = new Message();
		message.what = ALIPAY;
		handler.sendMessage(message);
	}

	/**
	 * Also stores the URL and type, under "alipay_url" and "alipay_type"; the ALIPAY branch still
	 * reads the type from "ali_pay_type".
	 */
	@JavascriptInterface
	public void alipay(String ali_subject, String ali_body, String ali_price,String url,String type) {

		editor.putString("ali_price", ali_price);
		editor.putString("ali_subject", ali_subject);
		editor.putString("ali_body", ali_body);

		editor.putString("alipay_url",url);
		editor.putString("alipay_type",type);

		editor.commit();
		Message message = new Message();
		message.what = ALIPAY;
		handler.sendMessage(message);
	}

	/**
	 * Copies title, description and URL to the clipboard, then queues two steps on `handler`.
	 * Message 1214 adds the new `ScreenShotView` overlay and, by falling through, tells the page
	 * the image was saved. The posted runnable runs after it, crops the window and shares the
	 * file. The four coordinates must be decimal integer strings, because `parseInt` runs inside
	 * the runnable on the handler's thread.
	 */
	@JavascriptInterface
	public void screenShot(String url, String title, String description, String x, String y, String w, String h) {
		Log.i("screenShot", "BJscreenShot");
		Log.i("url", url);
		Log.i("title", title);
		Log.i("description", description);
		Log.i("x", x);
		Log.i("y", y);
		Log.i("w", w);
		Log.i("h", h);
		ClipBoradUtil.setInfo(context, title, description, url);
		screenShotView = new ScreenShotView(context);
		Message msg = new Message();
		msg.what = 1214;
		handler.sendMessage(msg);
		handler.post(new Runnable() {
			@Override
			public void run() {
				String fileName = getBitmap(mActivity, Integer.parseInt(w), Integer.parseInt(h), Integer.parseInt(x), Integer.parseInt(y));
				shareStart(fileName);
			}
		});

	}

	/**
	 * Uses the static `MainActivity.isLogin` flag. When logged in, builds the share image on a new
	 * thread with the document text and URL joined as one string. Otherwise it opens the login
	 * screen and finishes the current activity.
	 */
	@JavascriptInterface
	public void anywhereShare(final String share_doc, final String share_pic, final String share_url, final String qrcode_size, final String qrcode_x, final String qrcode_y) {
		if (MainActivity.isLogin) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NewShareAction newShareAction = new NewShareAction(context, mActivity);
					newShareAction.getPicWithBack(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
				}
			}).start();

		} else {
			Intent in = new Intent(mActivity, LoginAndRegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("login_register", "login");
			in.putExtras(bundle);
			mActivity.startActivity(in);
			mActivity.finish();
		}

	}

	/**
	 * Same as `anywhereShare` but calls `getPicWithBackNotVideo`.
	 */
	@JavascriptInterface
	public void anywhereShareNotDialog(final String share_doc, final String share_pic, final String share_url, final String qrcode_size, final String qrcode_x, final String qrcode_y) {
		if (MainActivity.isLogin) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NewShareAction newShareAction = new NewShareAction(context, mActivity);
					newShareAction.getPicWithBackNotVideo(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
				}
			}).start();

		} else {
			Intent in = new Intent(mActivity, LoginAndRegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("login_register", "login");
			in.putExtras(bundle);
			mActivity.startActivity(in);
			mActivity.finish();
		}

	}

	/**
	 * Hands the saved image path to `NewShareAction` for sharing, then asks the media scanner to
	 * index the file.
	 */
	public void shareStart(final String fileName){
		NewShareAction newShareAction = new NewShareAction(context, mActivity);
		newShareAction.setImgPath(fileName);
		newShareAction.shareAndroid();
		scannerScanFile(fileName);
	}

	/**
	 * 视图控制器
	 */
	private ScreenShotView screenShotView;

	/**
	 * Queues the overlay message, then captures the window synchronously on the calling thread. It
	 * indexes the file and shows the help dialog with an android.resource URI for the `save`
	 * drawable.
	 */
	@JavascriptInterface
	public void ShotWholeScreen() {
		screenShotView = new ScreenShotView(context);
		Message msg = new Message();
		msg.what = 1214;
		handler.sendMessage(msg);
		String file = wholeScreen(mActivity);
		scannerScanFile(file);
		String uri = "android.resource://" + context.getPackageName() + "/"
				+ R.drawable.save;
		NewShareHelpDialog dialog = new NewShareHelpDialog(context, uri);
		dialog.show();
	}

	/**
	 * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the gallery picks up the new file.
	 */
	public void scannerScanFile(String fileName) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(fileName);
		Log.i("f---", file + "");
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * Captures the decor view's drawing cache and crops it from the top-left corner to the display
	 * width and height. These must fit inside the cached bitmap or `createBitmap` throws. It
	 * always writes to the same "screenShoot.png", replacing the previous capture.
	 */
	public String wholeScreen(Activity a) {

		String file = fileName + "screenShoot.png";
		View view = a.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		Rect frame = new Rect();
		a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Log.i("width", wm.getDefaultDisplay().getWidth() + "");
		Log.i("height", wm.getDefaultDisplay().getHeight() + "");
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getHeight());
		try (FileOutputStream fout = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 80 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Turns the drawing cache off after the crop is written so the view stops keeping the
		// cached bitmap.
		view.setDrawingCacheEnabled(false);

		if (bitmap != null) {
			bitmap.recycle();
		}
		return file;
	}

	/**
	 * Crops a page rectangle out of the window. The page coordinates are scaled by the stored
	 * "proportionsFloat" (default 3); the top is moved down by the status-bar top plus 50dp, and
	 * the height is reduced by half the status-bar top. Example with p2 = 3, x = 10, y = 20, w =
	 * 100, h = 50, frame.top = 72 and 50dp = 150px: left 30, top 60+72+150 = 282, width 300,
	 * height 150−36 = 114.
	 */
	private String getBitmap(Activity a, int width, int height, int x, int y) {

		String file = fileName + "invite_friend.png";
		View view = a.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		Rect frame = new Rect();
		a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int toHeight = frame.top;
		//计算机器和测量机器之间的比例
		int p = sp.getInt("device_proportion", 3);
		float p2 = sp.getFloat("proportionsFloat", 3);
		Log.i("AAA", "getBitmap: p= " + p + " p2= " + p2);
		Log.i("AAA", "getBitmap: bitmapHight" + bitmap.getHeight() + " y=" + y + " p=" + p + " toHeight=" + toHeight + "   dip2px = "
				+ BitmapUtil.dip2px(context, 50) + " calculateDpToPx(50)=" + calculateDpToPx(50) + "  height * p = " + (height * p));
		bitmap = Bitmap.createBitmap(bitmap, (int) (x * p2), (int) (y * p2 + toHeight + BitmapUtil.dip2px(context, 50)), (int) (width * p2), (int) (height * p2 - toHeight / 2));
		// Draws the stored "wm_text" onto the crop before saving; with no stored text the empty
		// string is passed.
		bitmap = showImage.wordBitmap(context, bitmap, sp.getString("wm_text", "")); // 在bitmap上打字
		try (FileOutputStream fout = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
		} catch (IOException e) {
			e.printStackTrace();
		}
		view.setDrawingCacheEnabled(false);
		if (bitmap != null) {
			bitmap.recycle();
		}
		return file;
	}

	/**
	 * Converts dp to px with round-half-up, e.g. 50dp at density 2.75 gives 137.5 + 0.5, which
	 * truncates to 138.
	 */
	private int calculateDpToPx(int padding_in_dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (padding_in_dp * scale + 0.5f);
	}

	// 每5秒向handler发送一次消息
	private void threadTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					Message msg = Message.obtain();
					try {
						Thread.sleep(5000);
						msg.what = 99;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 下载视频
	@JavascriptInterface
	public void downloadVideoAction(String url) {
		Log.i("download", "download");
		URL url1;
		try {
			url1 = new URL(url);
			Object content = url1.getContent();

			Log.i("content---", content.toString());
			Log.i("content---", url1.openConnection().getContentType()
					.toString());
			String contentType = url1.openConnection().getContentType()
					.toString();
			String name = url.substring(url.lastIndexOf("/") + 1);
			DataInputStream dataInputStream = new DataInputStream(
					url1.openStream());
			File file = new File(fileName + name + "."
					+ contentType.substring(contentType.indexOf("/") + 1));
			Log.i("file---", file + "");
			// Rejects a name whose last segment resolves outside the folder (for example one
			// containing ".." parts) before any file is created, and closes the open stream first.
			if (!isInsideFolder(file, new File(fileName))) {
				dataInputStream.close();
				throw new IOException("Invalid file name: " + file);
			}
			// Try-with-resources on the existing `dataInputStream` variable closes it along with
			// the output stream; a read of zero or fewer bytes ends the copy.
			try (dataInputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = dataInputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, length);
				}
			}
			scannerScanFile(file + "");
			handler.sendEmptyMessage(120);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Compares canonical paths, with a separator added to the folder so a sibling such as
	 * ".../Camera2" does not pass as inside ".../Camera". `getCanonicalPath` drops the trailing
	 * slash that `fileName` already has, which is why it is added back here.
	 */
	private static boolean isInsideFolder(File file, File folder) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Saves the app mark in `version` before posting message 12. The handler then calls the page's
	 * `setVersion` with the mark, version code and version name, each placed inside single quotes.
	 */
	@JavascriptInterface
	public void getVersion() {

		version = MyApplication.getInstance().getMark();
		System.out.println("JS调我 :" + version);
		Message message = new Message();
		message.what = 12;
		handler.sendMessage(message);
		Log.e("getversion", "getversion");
		Log.e("version", version);
		Log.i("top_edit", "top_edit");
	}

	/**
	 * Message 1122 passes the stored "userName" through `JSONObject.quote`, which yields a quoted,
	 * escaped string literal for `setUserName`.
	 */
	@JavascriptInterface
	public void getUserName() {
		Message msg = new Message();
		msg.what = 1122;
		handler.sendMessage(msg);
	}

	/**
	 * Opens a video picker; the result comes back to the host activity under `REQUEST_VIDEO_CODE`
	 * (10).
	 */
	@JavascriptInterface
	public void uploadVideo() {
		Log.i("uploadVideo", "uploadVideo");

		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		mActivity.startActivityForResult(intent, REQUEST_VIDEO_CODE);

	}

	/**
	 * `videoUrl` is only logged; the server request in `getWaterWordUrl` takes the video address
	 * from the stored "downLoad_url".
	 */
	@JavascriptInterface
	public void downLoadVideo(String videoUrl, String waterWord) {
		Log.i("downLoadVideo", videoUrl + "," + waterWord);
		getWaterWordUrl(waterWord);
	}

	@JavascriptInterface
    public void IntoTaskInterface(String msg_id) {
        // Opens `HomePageActivity` with the task id and a TYPE of "task".
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("Task_msg_id",msg_id);
        intent.putExtra("TYPE","task");
        context.startActivity(intent);
    }

	/**
	 * Stores the id under "entry_id" and commits it before starting `HomePageActivity`, so the id
	 * is in preferences when that screen starts.
	 */
	@JavascriptInterface
	public void enterCommunity(String id) {

		Log.d("JsOperation", "adId:" + id);

		editor.putString("entry_id", id);
		editor.commit();

		Intent adIntent = new Intent(context, HomePageActivity.class);
		context.startActivity(adIntent);
	}

	/**
	 * Sends the watermark text, the stored video URL and the user id. A status of 200 gives the
	 * new video address in "info", which is downloaded with progress. Any other status shows the
	 * server's "msg" as a toast, and an unparsable reply posts message 112. Transport failures are
	 * only printed.
	 */
	private void getWaterWordUrl(String waterWord) {

		String url = "https://api.shareapp.example/api/customer/videowm/";

		RequestParams requestParams = new RequestParams();
		requestParams.put("text", waterWord);
		requestParams.put("vurl", sp.getString("downLoad_url", ""));
		requestParams.put("uid", sp.getString("userId", ""));
		Log.i("text", waterWord + "/is");
		Log.i("vurl", sp.getString("downLoad_url", ""));
		Log.i("uid", sp.getString("userId", ""));
		HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				Log.i("data_video", data);
				try {
					JSONObject object = new JSONObject(data);
					int status = object.getInt("status");
					String msg = object.getString("msg");
					if (status == 200) {

						String newUrl = object.getString("info");

						Log.i("newUrl", newUrl);

						downLoadMovie(newUrl);

					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(112);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Shows a horizontal progress dialog and hands it to `DownloadUtils` along with the URL.
	 */
	private void downLoadMovie(String newUrl) {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
		DownloadUtils down = new DownloadUtils();
		down.downProgresses(newUrl, context, dialog);
	}


	@JavascriptInterface
	public void intoModifyCourseRoom(String courserId) {

		// Opens the recording screen for the given course id.
		Intent in = new Intent(context, RecordingActivity.class);
		in.putExtra("courserId", courserId);
		context.startActivity(in);
	}

	@JavascriptInterface
	public void intoCourseRoom(String courserId, String teachId) {

		// Opens the course viewer with both the course id and the teacher id.
		Intent in = new Intent(context, ShowTrainActivity.class);
		in.putExtra("teachId", teachId);
		in.putExtra("courserId", courserId);
		context.startActivity(in);
	}

	@JavascriptInterface
	public void setInfoToClipBorad(String info) {
		// Copies the text and confirms with a toast.
		ClipBoradUtil.setInfo(context, info);
		Toast.makeText(mActivity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void openOneMinuteActivity() {
		Intent intent1 = new Intent(context, OneMinuteVideoActivity.class);
		context.startActivity(intent1);
	}

	@JavascriptInterface
	public void openTenSecondTemplateActivity() {
		Intent intent1 = new Intent(context, TenSecondTemplateActivity.class);
		context.startActivity(intent1);
	}

	@JavascriptInterface
	public void meipianShare(final String share_pic, final String share_url, final String firsturl, final String title, final String time, final String content) {
		if (MainActivity.isLogin) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i("AAA", "美篇分享");
					Log.e("meipianshare", "share_pic:" + share_pic + ",share_url:" + share_url + ",firsturl:" + firsturl + ",title:"
							+ title + ",time:" + time + ",content:" + content);
					NewShareAction newShareAction = new NewShareAction(context, mActivity);
					newShareAction.getPicWithBlurAndMinor(1004, share_pic, share_url, firsturl, title, time, content);
				}
			}).start();

		} else {
			Intent in = new Intent(mActivity, LoginAndRegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("login_register", "login");
			in.putExtras(bundle);
			mActivity.startActivity(in);
			mActivity.finish();
		}
	}

	@JavascriptInterface
	public void exitInWeb() {
		// Delegates to `Common.exit` with both the context and the activity.
		Common.exit(context, mActivity);
	}

	@JavascriptInterface
	public void shareUrl(String share_url, String share_title,
			String share_description, String share_image) {
		ShareText = share_description;
		shareImageurl = share_image;
		shareTitle = share_title;
		shareUrl = share_url;
		Log.i("shareUrl descption", share_description);
		Log.i("shareImageurl", shareImageurl);
		Log.i("shareTitle", shareTitle);
		Log.i("shareUrl", shareUrl);

	}

	@JavascriptInterface
	public void shareAritcle(String share_url, String share_title,
			String share_description, String share_image) {
		Log.i("shareAritcle", "shareAritcle");
		Log.i("url", share_url);
		Log.i("title", share_title);
		Log.i("descption", share_description);
		Log.i("imageUrl", share_image);
		if(share_image.contains("?")){
			share_image = share_image.substring(0,share_image.indexOf("?"));
		}
		Log.i("imageUrl",share_image);
		ClipBoradUtil.setInfo(context, share_title, share_description,
				share_url);
		NewShareAction shareAction = new NewShareAction(context, mActivity);
		Log.i("AAA", "shareAritcle: 0");
		if (webUrl.contains("/vhome/")) {
			Log.i("AAA", "shareAritcle: vhome");
			shareAction.getPicWithBlurAndMinor(1002, share_image, share_url, share_title, share_description);

		} else {
			Log.i("AAA", "shareAritcle: other");
			shareAction.getPicWithBlurAndMinor(1000, share_image, share_url, share_title, share_description);
		}
	}

	@JavascriptInterface
	public void shareAritcle(String share_url, String share_title,
			String share_description, String share_image, String share_number) {
		Log.d("shareAritcle", "shareAritcle");
		if(share_image.contains("?")){
			share_image = share_image.substring(0,share_image.indexOf("?"));
		}
		Log.i("imageUrl",share_image);
		ClipBoradUtil.setInfo(context, share_title, share_description,
				share_url);
		NewShareAction shareAction = new NewShareAction(context, mActivity);
		Log.i("AAA", "shareAritcle: 1");
		shareAction.getPicWithBlurAndMinor(1000, share_image, share_url, share_title, share_description);

	}


	@JavascriptInterface
	public void shareDirectAritcle(String share_url, String share_title,
			String share_description, String share_image) {
		Log.d("shareDirectAritcle", "shareDirectAritcle");
		if (webUrl.contains("index") || webUrl.contains("games")) {

			Intent intent = new Intent(context, shareActivity.class);
			intent.putExtra("url", share_url);
			intent.putExtra("title", share_title);
			intent.putExtra("descption", share_description);
			intent.putExtra("imageUrl", share_image);
			mActivity.startActivity(intent);

		} else {
			shareUrl = share_url;
			ShareText = share_description;
			shareImageurl = share_image;
			shareTitle = share_title;
			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);
		}
	}


	//分享商品
	@JavascriptInterface
	public void goodsFxShare(String url,String uid,String mark) {
		if (context instanceof KSYCoreWebViewActivity) {
			KSYCoreWebViewActivity webViewAction = (KSYCoreWebViewActivity) context;
			webViewAction.showLoading();
		}
		startShareAction(url,uid,mark);
	}

	/**
	 * Changes the hostname verifier on the process-wide default `SSLSocketFactory` before sending
	 * the GET. On status 200 it reads the QR code layout, picture and document from "share_info"
	 * and the URL from the top level, copies text and URL to the clipboard, and builds the share
	 * image. Other statuses and parse errors only print or do nothing.
	 */
	public void startShareAction(String url,String uid,String mark){

		SSLSocketFactory.getSocketFactory().setHostnameVerifier(
				SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		String liveApi = "https://api.goodsapp.example/api/share/fx_goods/";
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid",uid);
		requestParams.put("mark",mark);
		requestParams.put("url", url);
		Log.i("share_uid",uid);
		Log.i("mark",mark);
		Log.i("url",url);
		HttpUtil.get(liveApi, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] header, byte[] data) {

				System.out.println("status-------" + status);

                String data1 = new String(data);
                Log.i("share_datas",data1);

                    try {
                        JSONObject object = new JSONObject(data1);
                        int status1 = object.getInt("status");

                        if (status1 == 200) {


                            JSONObject jsonObject = object.getJSONObject("share_info");
                            String qrcode_size = jsonObject.getString("qrcode_size");
                            String share_pic = jsonObject.getString("share_pic");
                            String qrcode_y = jsonObject.getString("qrcode_y");
                            String qrcode_x = jsonObject.getString("qrcode_x");
                            String share_doc = jsonObject.getString("share_doc");
                            String share_url = object.getString("share_url");

							ClipBoradUtil.setInfo(context,share_doc,share_url);

							NewShareAction newShareAction = new NewShareAction(context, mActivity);
							newShareAction.getPicWithBack(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

			}

			@Override
			public void onFailure(int status, Header[] header, byte[] data,
					final Throwable throwable) {

                throwable.printStackTrace();
			}
		});



	}


    /**
     * Reports a failure reason with user id, app and OS versions, device model and network type;
     * "url" is always empty and "type" is always 2. It uses its own `AsyncHttpClient` instead of
     * `HttpUtil`, and the reply is only logged.
     */
    public void share_fail(int reason) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/record/fetch/fail/";
		String app_version = NetWorkUtil.getVersionName(context);
		String systemVersion = Build.VERSION.RELEASE;
		RequestParams params = new RequestParams();
		// Local preferences lookup that hides the `sp` field; both read the default preferences of
		// `context`.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", app_version);
		params.put("systemVersion", systemVersion);
		params.put("device", Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(context));
		params.put("reason", reason);
		params.put("url", "");
		params.put("type", 2);

		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", app_version + "");
		Log.i("system_version---", systemVersion);
		Log.i("device---", Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
		Log.i("reason---", reason + "");
		Log.i("url---", "");

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {

				System.out.println("statusCode-------------------" + statusCode);

				String responseString = new String(responseBody);

				try {
					JSONObject object = new JSONObject(responseString);
					int status = object.getInt("status");
					if (status == 200) {
						Log.i("success", status + "");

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

	@JavascriptInterface
	public void intoWebView(String url) {

		Log.i("into_url--",url);

		Intent in = new Intent(mActivity, KSYCoreWebViewActivity.class);
		in.putExtra("posturl", url);
		mActivity.startActivity(in);

	}

    @JavascriptInterface
    public void shareDirectAritcle(String share_url, String share_title,
                                   String share_description, String share_image,String share_number) {
        Log.d("shareDirectAritcle", "shareDirectAritcle");
            shareUrl = share_url;
            ShareText = share_description;
            shareImageurl = share_image;
            shareTitle = share_title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
    }

	@JavascriptInterface
	public void intoIndiana(String url,String mark) {

		Log.i("into_url--",url);

		Intent in = new Intent(mActivity, KSYCoreWebViewActivity.class);
		in.putExtra("posturl","https://h5.shareapp.example" + url);
		mActivity.startActivity(in);

	}

	@JavascriptInterface
	public void toThirdPlatform(String url){

		if(url.contains("weibo")){
			try{
				// 获取在清单文件中依据包名查询应用的intent
				Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
				context.startActivity(intent);  //启动微博
			}catch(Exception e){
				//没有安装微博客户端 则提示安装
				Toast.makeText(context,"请安装微博",Toast.LENGTH_SHORT).show();
			}

		}else if (url.contains("mobileqq")){
			try{
				// 获取在清单文件中依据包名查询应用的intent
				Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
				context.startActivity(intent);  //启动qq
			}catch(Exception e){
				//没有安装qq客户端 则提示安装
				Toast.makeText(context,"请安装最新的QQ",Toast.LENGTH_SHORT).show();
			}

		}
		else {
				try{
					// 获取在清单文件中依据包名查询应用的intent
					Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
					context.startActivity(intent);  //启动微信
				}catch(Exception e){
					//没有安装微信客户端 则提示安装
					Toast.makeText(context,"请安装微信",Toast.LENGTH_SHORT).show();
				}

		}


	}

	//指定的页面视频播放
	@JavascriptInterface
	public void videoToPlay(String videoId,String id){
		System.out.println("Sdsd:");

		Log.d("CCC","-----"+videoId);
		Log.d("CCC","-----"+id);

		if (Integer.valueOf(id) == 1){
			Intent toPlay = new Intent(mActivity, PLVerticalPlayActivity.class);
			toPlay.putExtra("videoId",videoId);
			mActivity.startActivity(toPlay);
		}else {
				Intent toPlay = new Intent(mActivity, PLVideoPlayActivity.class);
				toPlay.putExtra("videoId",videoId);
				mActivity.startActivity(toPlay);
		}

	}

	//签名
	@JavascriptInterface
	public void signAction(){
		Intent intent = new Intent(context,LinePathActivity.class);
		mActivity.startActivityForResult(intent,SINGACTION);
	}

	@JavascriptInterface
	public void share_morepicture(final String shareStr, String paths,final String share_url, final String qrcode_size, final String qrX, final String qrY){
		try {
			list2 = new ArrayList<>();
			JSONArray jsonArray1 = new JSONArray(paths);
			for (int i = 0; i < jsonArray1.length(); i++) {
				list2.add(String.valueOf(jsonArray1.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final NewShareAction newShareAction = new NewShareAction(context, mActivity);

		new Thread(new Runnable() {
			@Override
			public void run() {
				newShareAction.getMorePicWithFirstBack(shareStr,list2,share_url,qrcode_size,qrX,qrY);
			}
		}).start();
	}

	/**
	 * Path list shared between `share_morepicture` and its worker thread.
	 */
	private ArrayList<String> list2;
	public static final int SINGACTION = 267;

	@JavascriptInterface
	public void downloadPic(String bitmapUrl,String share_url){
		Bitmap bitmap = BitmapUtil.returnBitmap(bitmapUrl);
		String fileName = BitmapUtil.savePicture(bitmap);
		scannerScanFile(fileName);
		Message msg = new Message();
		msg.what = 1212;
		handler.handleMessage(msg);
	}

	@JavascriptInterface
	public void downloadPictureWithVideoShare(String bitmapUrl) {
		Log.i("AAA", "downloadPic: 1");
		Bitmap bitmap = BitmapUtil.returnBitmap(bitmapUrl);
		String fileName = BitmapUtil.savePicture(bitmap);
		scannerScanFile(fileName);
		Message msg = new Message();
		msg.what = 1213;
		msg.obj = fileName;
		handler.handleMessage(msg);
	}

	@JavascriptInterface
	public void useStystemBrowser(String url){
		Log.i("url---",url);
		Intent intent = new Intent(context,KSYCoreWebViewActivity.class);
		intent.putExtra("posturl",url);
		mActivity.startActivity(intent);
	}


    /**
     * The camera writes to `TMP_PATH` in the external root, and the `CAMERA_WITH_DATA` branch of
     * `onActivityResult` decodes that same file.
     */
    private void startCapture() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                PhotoUtils.cameraUri(context, new File(Environment
                        .getExternalStorageDirectory(), TMP_PATH)));
        mActivity.startActivityForResult(intent,
                CAMERA_WITH_DATA);
    }

    /**
     * Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK on the media store only when no
     * activity handles it. The inner catch prints the first exception, not the second.
     */
    private void startAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent,
                    START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent
                        .setDataAndType(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                mActivity.startActivityForResult(intent,
                        START_ALBUM_REQUESTCODE);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }

    }

	/**
	 * vhome popDialog
	 */
	private void vhomePickPhotoAction() {

		new AlertDialog.Builder(context)
				.setItems(new String[] { "拍照", "相册" },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) {// 拍照
                                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");

                                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";// 用来存放拍照的图片
                                    Log.i("getPictureFormCamera---", tempPhotoPath);
                                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(
                                            tempPhotoPath));
                                    cameraIntent.putExtra("output",
                                            mCameraImageUri);// 输出到指定文件
                                    Log.d("IMG", "mCameraImageUri:"+ mCameraImageUri);

                                    editor.putString("web_card_camera_uri", mCameraImageUri + "");
                                    editor.putString("tempPhotoPath", tempPhotoPath);
                                    editor.commit();

									mActivity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);

                                } else {// 从相册中取照片
                                    Intent galleryIntent = new Intent();
                                    galleryIntent.setType("image/*");
                                    galleryIntent.setAction("android.intent.action.GET_CONTENT");

									mActivity.startActivityForResult(
                                            Intent.createChooser(galleryIntent,
                                                    "选择照片"),
                                            REQ_CODE_GALLERY);

                                }
                            }
                        }).show();
	}

	/**
	 * vhome 拍照调起裁剪
	 */
	private void readLocalImage(Uri uri, String path) {

		Log.i("uri--", uri + "");
		if (uri != null) {

			Intent intent = new Intent(context, KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("path", path);
			intent.putExtra("scale", proportion);
			Log.i("scale", proportion);
			mActivity.startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}

	/**
	 * vhome 编辑图片
	 */
	public void uploadEditImageByAsyncHttpClientGet(String base64) {
		Log.e("Main", "uploadEditImageByAsyncHttpClientGet");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/post/img/";
		RequestParams params = new RequestParams();
		params.put("base64", base64);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				System.out.println("statusCode-------------------" + statusCode);

				String responseString = new String(responseBody);
				Log.e("dsdsdsd", responseString);
				try {
					JSONObject object = new JSONObject(responseString);
					String msg = object.getString("msg");
					webView.loadUrl("javascript:acceptImage('" + msg + "')");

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
	 * vhome 修图
	 */
	@JavascriptInterface
	public void takePhotoForVhome(String scale) {
		Log.e("takePhotoForVhome", "takePhtoForVhome");

		proportion = scale;
		editor.putString("proportion", scale);
		editor.commit();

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
		message.what = 23;
		handler.sendMessage(message);
	}

	@JavascriptInterface
	public void takePhotoForVhome(String scale, String width,
			String hight) {
		Log.e("takePhotoForVhome", "takePhtoForVhome");
		Log.i("scale---", scale);
		Log.i("width---", width);
		Log.i("height---", hight);
		proportion = scale;
		editor.putString("proportion", scale);
		editor.commit();
		this.width = Integer.parseInt(width);
		this.height = Integer.parseInt(hight);
		Message message = new Message();
		message.what = 23;
		handler.sendMessage(message);
	}



	/**
	 * Request code of the crop screen; `onActivityResult` checks it before its switch.
	 */
	public static final int REQ_CODE_CROPPhOTO = 204;

	@JavascriptInterface
	public void takePhotoNOperssion() {
		Log.e("takePhoto", "没有限制的选择照片");
		Message message = new Message();
		message.what = 26;
		handler.sendMessage(message);

	}

	@JavascriptInterface
	public void top_edit() {
		Log.i("top_photo", "top_photo");
		Message message = new Message();
		message.what = 24;
		handler.sendMessage(message);
		Log.e("top_edit", "top_edit");
	}

	@JavascriptInterface
	public void loginAndRegistAction(){

		System.out.println("Js调我");

		Intent intent = new Intent(mActivity,LoginAndRegisterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("login_register","login");
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	@JavascriptInterface
	public void createLiveRoom(){
		new LiveUtil(context,mActivity).startLiveActivity(false);
	}

	@JavascriptInterface
	public void intoLive(String roomMark){
		Log.i("intoLive",roomMark);
		new LiveUtil(context,mActivity).startIntoLiveActivity(roomMark,false);
	}

	@JavascriptInterface
	public void goIntoFinish(){
		if (context instanceof KSYCoreWebViewActivity){
			KSYCoreWebViewActivity core = (KSYCoreWebViewActivity) context;
			core.goFinish();
		}
	}

	@JavascriptInterface
	public void liveAudio(){
		Log.i("roomMark","cac");
		new LiveUtil(context,mActivity).startLiveActivity(true);
	}

	@JavascriptInterface
	public void intoAudioRoom(String roomMark){
		Log.d("roomMark:",roomMark);
		new LiveUtil(context,mActivity).startIntoLiveActivity(roomMark, true);
	}


	@JavascriptInterface
	public void takePhoto() {
		Log.e("takePhoto", "takePhoto");
		Message message = new Message();
		message.what = 22;
		handler.sendMessage(message);
	}

	private void doPickPhotoAction() {
		showPostMenu();
	}

	/**
	 * Item 0 starts the camera; any other item opens the album.
	 */
	public void showPostMenu() {
		Log.i("AAA", "showPostMenu: 第一步吊起相册弹窗");
		new AlertDialog.Builder(context)
				.setItems(new String[] { "拍照", "相册" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									startCapture();
								} else {
									startAlbum();
								}
							}
						}).show();
	}

	/**
	 * Same menu and actions as `showPostMenu`.
	 */
	public void KsyshowPostMenu() {
		Log.i("AAA", "showPostMenu: 第一步吊起相册弹窗");
		new AlertDialog.Builder(context)
				.setItems(new String[]{"拍照", "相册"},
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								if (which == 0) {
									startCapture();
								} else {
									startAlbum();
								}
							}
						}).show();
	}

	/**
	 * The host activity must forward its results here. A crop result is handled before the switch:
	 * the bytes in the "bitmap" extra are decoded, re-encoded as PNG base64 with a data-URI
	 * prefix, and uploaded. Its request code has no case in the switch and falls to default there.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("requestCode--", requestCode + "");
		 Log.i("reqsultCode---", resultCode + "");
		 Log.i("data", data + "");
		byte[] b;
		if (requestCode == REQ_CODE_CROPPhOTO) {

			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			b = data != null ? data.getByteArrayExtra("bitmap") : null;
			if (b != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {

					Log.i("size:", getBitmapsize(bitmap) + "");

						base64 = bitmapToBase64(bitmap);

						base64 = "data:image/png;base64," + base64;
						Log.d("base64", "base64:" + base64);

						uploadEditImg(base64);

				}
			}
		}

		switch (requestCode) {
			case CAMERA_WITH_DATA:

				Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
				// Reads only the bounds first, then estimates four bytes per pixel. For example,
				// 4000×3000 gives 48,000,000, which is above 10,000,000, so the image is decoded
				// at a quarter size (1000×750); 1500×1500 gives 9,000,000 and is decoded at full
				// size.
				String paths = Environment.getExternalStorageDirectory()
						+ "/clip_temp.jpg";
				BitmapFactory.Options ops = new BitmapFactory.Options();
				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(paths, ops);
				// The cast to long comes before the multiplications, so the product is computed in
				// long and cannot wrap as an int.
				long omapSize = (long) ops.outWidth * ops.outHeight * 4;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				if (omapSize > 10000000L) {
					options.inSampleSize = 4;
					Log.d("big", omapSize + "");
				} else {
					options.inSampleSize = 1;
					Log.d("small", omapSize + "");
				}
				options.inTempStorage = new byte[5 * 1024];
				// 使用BitmpaFactory.decodeFile()解码图片，Options参数很重要，目的就是完成图片的压缩。
				Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
				// The branch stops when the file is missing or cannot be decoded, e.g. after a
				// cancelled capture.
				if (bitMap == null) {
					break;
				}
				String base64 = bitmapToBase64(bitMap);
				base64 = "data:image/jpeg;base64," + base64;
				Log.d("base64", "base64:" + base64);
				if (takePhotoType == 1) {
					uploadEditImg(base64);
				} else if (takePhotoType == 3) {
				}
				Log.e("CAMERA_WITH_DATA", "end");

				break;
			case START_ALBUM_REQUESTCODE:

				Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
				// The album result is decoded only when the picker succeeded and returned data.
				if (resultCode != RESULT_OK || data == null) {
					break;
				}
				decodeUri(data.getData());

				break;
			case REQ_CODE_GALLERY:// 相册选择
				// The result code is not checked here; a cancel returns no data and is skipped.
				Uri uri = data != null ? data.getData() : null;
				if (uri != null) {
					readLocalImage(uri, "isGallery");
				}
				break;
			case REQ_CODE_CAMERA:// 摄像机返回
				Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
				// Uses the URI saved when the camera was launched; `readLocalImage` ignores a null
				// one.
				readLocalImage(mCameraImageUri, tempPhotoPath);
				break;
			case TOP_EDIT:
				webView.reload();
				break;

			default:
				break;
		}

	}

	/**
	 * Row bytes times height, e.g. a 1000×750 ARGB_8888 bitmap has 4000-byte rows and gives
	 * 3,000,000. The multiplication is done in int before being widened to long.
	 */
	public long getBitmapsize(Bitmap bitmap) {

		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Returns null for a null bitmap. It always encodes PNG, and Base64.DEFAULT inserts line
	 * breaks into the output. Closing a ByteArrayOutputStream does not clear it, so `toByteArray`
	 * after `close` still returns the bytes.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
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
	 * POSTs the data URI and puts the reply's "msg" in single quotes for the page's `acceptImg`;
	 * an unparsable reply or a transport failure is only printed.
	 */
	public void uploadEditImg(String base64img) {

		String url = api + "/api/android/img/";
		RequestParams params = new RequestParams();
		params.put("base64", base64img);
		Log.i("base64img", base64img);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];

				}

				String responseString = new String(responseBody);
				Log.e("dsdsdsd", responseString);
				try {
					JSONObject object = new JSONObject(responseString);
					String msg = object.getString("msg");
					webView.loadUrl("javascript:acceptImg('" + msg + "')");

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
	 * Decodes a picked image from its content URI. It reads the bounds first, then samples by a
	 * quarter when the four-bytes-per-pixel estimate is over 10,000,000, encodes the result, and
	 * uploads it according to `takePhotoType`. The descriptor is closed in `finally`, and close
	 * errors are ignored.
	 */
	public void decodeUri(Uri selectedImage) {//从相册获取图片
		ParcelFileDescriptor parcelFD = null;
		try {
			parcelFD = context.getContentResolver().openFileDescriptor(selectedImage, "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();

			// 先只解析图片边界，避免图片占用大量内存而导致OOM
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource, null, o);

			// 原图的大小
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp < 1024 && height_tmp < 1024) {
					break;
				}
				// 每次除以2
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// 生成缩略图
			BitmapFactory.Options o2 = new BitmapFactory.Options();

			// Uses the same size rule as the camera branch of `onActivityResult`, based on the
			// original width and height.
			long omapSize = (long) o.outWidth * o.outHeight * 4;

			if (omapSize > 10000000L) {
				o2.inSampleSize = 4;
				Log.d("big", omapSize + "");
			} else {
				o2.inSampleSize = 1;
				Log.d("small", omapSize + "");
			}
			
			o2.inTempStorage = new byte[5 * 1024];

			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource,null,o2);
			Log.d("size:",getBitmapsize(bitmap)+"");
			
			String base64 = bitmapToBase64(bitmap);
			base64 = "data:image/jpeg;base64," + base64;
			Log.d("base64", "base64:" + base64);
			if (takePhotoType == 1) {
				uploadEditImg(base64);
			} else if (takePhotoType == 3) {
				uploadEditImageByAsyncHttpClientGet(base64);
			}
			Log.e("START_ALBUM_REQUESTCODE", "end");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (parcelFD != null)
				try {
					parcelFD.close();
				} catch (IOException e) {
				}

		}
	}

	/**
	 * `new Handler()` binds to the Looper of the thread that creates this object, so the object
	 * must be created on a thread that has one. Messages sent with `sendMessage` run on that
	 * thread, while direct `handleMessage` calls run on whichever thread makes them.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 12:

					int versionCode = NetWorkUtil.getVersionCode(context);

					String versionName = NetWorkUtil.getVersionName((context));

					webView.loadUrl("javascript:setVersion('" + version + "','" + versionCode + "','" + versionName + "')");
					break;
				case 22:
					Log.i("AAA", "handleMessage: 22");
					doPickPhotoAction();
					break;
				case 23:
					vhomePickPhotoAction();
					break;
				case 24:
					Log.i("top_edit", "top_edit");
					Intent intent = new Intent(context, EditTopAdActivity.class);
					mActivity.startActivityForResult(intent, TOP_EDIT);
					break;
				case 26:
					doPickPhotoAction();
					break;

				case WX_PAY:
					Log.i("WX_PAY", "WX_PAY");

					WxPay wxPay = new WxPay(context);
					wxPay.wxPay();

					break;

				case ALIPAY:

					// `R.id.alipay_view` must exist in the activity's layout for the view to be
					// shown. The pay type comes from the committed "ali_pay_type" preference.
					alipay_view = mActivity.findViewById(R.id.alipay_view);

					alipay_view.setVisibility(View.VISIBLE);

					AliPay pay = new AliPay(context, alipay_view, mActivity, webView);
					Log.i("alipaytype---",sp.getString("ali_pay_type", ""));
					pay.get_alipay_account(sp.getString("ali_pay_type", ""));

					break;
				case ALIPAY_MARKET:

					alipay_view = mActivity.findViewById(R.id.alipay_view);

					alipay_view.setVisibility(View.VISIBLE);

					AliPay pay1 = new AliPay(context, alipay_view, mActivity, webView);
					pay1.callPay();
					Log.i("alipaytype---",sp.getString("ali_pay_type", ""));

					break;

				case 112:
					Toast.makeText(context, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
					break;

				// There is no break, so after the overlay is added the 120 branch also runs and
				// the page's `statusTips` shows the saved-to-album text.
				case 1214:
					mActivity.addContentView(screenShotView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				case 120:

					webView.loadUrl("javascript:statusTips('已经保存到相册')");

					break;

				case 1122:
					webView.loadUrl("javascript:setUserName(" + JSONObject.quote(sp.getString("userName", "")) + ")");
					break;
				case 1212:

					Toast.makeText(context, "已存入相册中", Toast.LENGTH_SHORT).show();

					break;
				// `obj` holds the saved file path from `downloadPictureWithVideoShare`, which is
				// shared after the toast.
				case 1213:
					Toast.makeText(context, "已存入相册中", Toast.LENGTH_SHORT).show();
					NewShareAction newShareAction = new NewShareAction(context, mActivity);
					newShareAction.setImgPath(msg.obj.toString());
					newShareAction.shareAndroid();
                    break;

				default:
					break;
			}

			// Runs the base handler after every branch, including default.
			super.handleMessage(msg);

		}
	};

	@JavascriptInterface
	public void toastPayDialog(){
		new PayDialog(context).show();
	}

	/**
	 * Shows the pay dialog and, when the host is an `AdsListActivity`, hides its loading view.
	 */
	@JavascriptInterface
	public void tip_authentic(){
		new PayDialog(context).show();
		if (context instanceof AdsListActivity){
			AdsListActivity listActivity = (AdsListActivity)context;
			listActivity.hideLoading();
		}
	}

	@JavascriptInterface
	public void KsytakePhoto() {
		KSYEditAriticleActivity.isEditArtticle = false;
		Log.i("AAAA","最新的相册选择");
		MediaPicker.startRequest(new AlbumRequest.Builder(mActivity, 4).needCrop(false).asSystem(false).asSingle(true).showCameraIndex(true).setCheckLimit(9).showVideoContent(false).build());
	}


}
