/*
 * Shows one web page in a WebView. The URL comes from the launching intent's "url" extra, and a
 * stored cookie is synced for that URL before the page loads. A JavaScript bridge named "client"
 * lets the page reach native code. Sharing starts when the share button runs postShare() in the
 * page, and setImageInfo then loads the share image, copies the text and opens a chooser. Photos
 * from the gallery or camera pass through KSYCropPhotoActivity and return as bytes, which are sent
 * back to the page as a base64 data URI. WVClient sends mail, map and phone links to other apps
 * and sends links that LinkJudge rejects outside this screen.
 */
package com.dalvetor.weifenshenduokai.activitys;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.customView.SelectPicPopupWindow;
import com.dalvetor.weifenshenduokai.shareJs.KSYGameAdJsOperation;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class End_WebActivity extends Activity implements View.OnClickListener {

    private Button btn_share;
    private WebView webView;
    private ProgressBar bar;
    private RelativeLayout btn_back;
    private TextView index_title;
    private Boolean showShare;
    private ImageView img_code;
    /**
     * Stays true until the first onPageFinished. While it is true, accepted links are left to the
     * WebView's default handling instead of being loaded by WVClient.
     */
    private Boolean isloading = true;
    private View alipay_view;
    private String alipay_url;
    private String api = "https://api.service.example";
    private Context context;
    private String ShareText;
    private String shareUrl, shareImageurl, shareTitle;
    private LinearLayout navView;
    private Handler handler;
    private SharedPreferences sp;
    private RelativeLayout rlTitle;
    private ImageView image_get;
    private String share_title, share_descption, share_url;


    /**
     * The share fields are set in setImageInfo and read later in the asynchronous image callback.
     * A second call made before the first image finishes changes the text that the first share
     * uses.
     */
    private String share_imageUrl;
    
    private String proportion;
    
    public static final int REQ_CODE_PHOTO_CROP = 102;
    
    public static final String IMAGE_URI = "iamge_uri";
    
    public static String PARTNER;
    public static String SELLER;
    public static String RSA_PRIVATE;
    private String base64;
    private String trade_no;
	private String subject;
	private String body;
	private String price;
	private String version;
	/**
	 * Holds the most recent LinkJudge.judge result from shouldOverrideUrlLoading.
	 */
	private boolean urlFlags;
    
    
	 private static int editRequestCode=1;
	 public static final int REQ_CODE_CAMERA = 203;
	 public static final int REQ_CODE_CROPPhOTO = 204;
	 public static final int REQ_CODE_GALLERY = 201;
	 /**
	  * Restored from the "tempPhotoPath" preference when a camera result arrives, then passed to
	  * the crop screen as its "path" extra.
	  */
	 private String tempPhotoPath;
	
	 public static final String TMP_PATH = "clip_temp.jpg"; 
	 
	 /*
	  * 开启本APP自带系统图片剪裁功能相关申请以下的字段属性
	  * */
	 public static final String IMAGE_SAVE = 
		     Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
	private String webUrl;
	private int takePhotoType = 1; 
	private final int START_ALBUM_REQUESTCODE = 4;
	private final int CROP_RESULT_CODE = 3;
	SelectPicPopupWindow menuWindow;
	/**
	 * On a camera result this is replaced from the "web_card_camera_uri" preference, but only when
	 * that value and "tempPhotoPath" are both non-empty.
	 */
	public Uri mCameraImageUri;
	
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
		webviewDestroy(webView);
	}
	
	/**
	 * Detaches the view from its parent before destroy(), so the destroyed WebView no longer sits
	 * in the layout. A null argument does nothing.
	 */
	public void webviewDestroy(WebView web) {
		if(web!=null){
			ViewGroup parent=(ViewGroup) web.getParent();
			if(parent!=null){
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
		// init must run before the settings below, because webView stays null until init looks it
		// up.
		init();
		initItem();
		sp =PreferenceManager.getDefaultSharedPreferences(context);
		
		webUrl = getIntent().getStringExtra("url");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		// setMixedContentMode only exists from API 21, so the call is guarded by the application's
		// version flag.
		if (MyApplication.IS_ANDROID_21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		 webView.getSettings().setDefaultFontSize(16);
		// The bridge object receives this activity, the WebView and the starting URL, and page
		// scripts reach it under the name "client".
		webView.addJavascriptInterface(new KSYGameAdJsOperation(this, context, webView, webUrl), "client");
		webView.setWebViewClient(new WVClient());

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				index_title.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Example: progress 0 shows the bar, 45 keeps it visible and sets it to 45, and
				// 100 hides it. The bar reappears at the start of the next load.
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

		// When no cookie is stored, the default is an empty string. The sync happens before
		// loadUrl so that the first request already carries the cookie.
		String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", "");
		CookieHelper cookieHelper = new CookieHelper();
		cookieHelper.synCookies(context, webUrl, cookie);
		webView.loadUrl(webUrl);

		
		// The switch has no cases, so every message falls through to the default handling.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				}
				super.handleMessage(msg);
			}
		};	
	}
	
	public void init(){
		btn_back = (RelativeLayout)findViewById(R.id.btn_back);
		webView = (WebView)findViewById(R.id.webview);
		bar = (ProgressBar) findViewById(R.id.progress);
		index_title = (TextView)findViewById(R.id.tvTitle);
		btn_share = (Button)findViewById(R.id.btn_share);
		btn_share.setVisibility(View.GONE);
		navView = (LinearLayout)findViewById(R.id.nav_view);
		rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
		rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
		image_get = (ImageView) findViewById(R.id.image_get);
	}
	public void initItem(){
		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
        switch (view.getId()) {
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

	public void shareCard(){
		Log.i("shareCard","shareCoadrd");
		// Runs the page's postShare() function through a javascript: URL. Nothing comes back
		// unless page code calls into the app afterwards.
		webView.loadUrl("javascript:postShare()");
	}

	/**
	 * Stores the share data, then does the image work through runOnUiThread, because ImageLoader
	 * and the views must be used on the main thread and this method may be called from a bridge
	 * thread.
	 */
	public void setImageInfo(String title, String descption, String imageUrl, String url) {
		share_imageUrl = imageUrl;
		share_title = title;
		share_descption = descption;
		share_url = url;
		Log.i("haihaohihao", "haihaohiahao");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayImageOptions options = showImage.getDisplayImageOptions(false, true, 0);
				ImageLoader.getInstance().displayImage(share_imageUrl, image_get, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
						Log.i("onLoadingStarted", "onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						Log.i("onLoadingFailed", "onLoadingFailed");
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
							ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(share_title + share_descption + share_url);
						} else {
							android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							c.setText(share_title + share_descption + share_url);
						}
						Toast.makeText(context, "文字标题及链接已复制请粘贴到朋友圈", Toast.LENGTH_SHORT).show();
						Log.i("onLoadingComplete", "onLoadingComplete");
						// Saves the image now shown in image_get to a file and returns its path.
						// The "device_proportion" preference is passed in, with a default of 1.
						String path = showImage.getPic(image_get, sp.getInt("device_proportion", 1), context, 200, 200, 1);
						File f = new File(path);
						Log.i("path1---", path);
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						Uri uri = Uri.fromFile(f);
						Log.i("uri1---", "" + uri);
						sendIntent.setType("image/*");
						sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
						sendIntent.putExtra("Kdescription", share_title+share_descption+share_url);
						// NEW_TASK is set on the inner send intent, and the chooser itself is
						// started from this activity.
						sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(sendIntent, "发送至"));

					}

					@Override
					public void onLoadingCancelled(String s, View view) {
						Log.i("onLoadingCancelled", "onLoadingCancelled");
					}
				});
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);
		Log.i("requestCode--", requestCode + "");
		Log.i("reqsultCode--end-", resultCode + "");
		Log.i("data", data + "");
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// A crop result needs non-null data that carries a "bitmap" byte array. If either is
		// missing, or the bytes fail to decode, nothing is sent to the page.
		if (requestCode == REQ_CODE_CROPPhOTO && data != null){
		    Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
		    byte[] b = data.getByteArrayExtra("bitmap");
		    if(b!=null){
		    	Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		    	if(bitmap!=null){
					Log.i("size:",+showImage.getBitmapsize(bitmap)+"");
				base64= showImage.bitmapToBase64(bitmap);
				// Adds a PNG data-URI prefix to the base64 text before uploadEditImg hands it,
				// together with the WebView, to the page.
				base64="data:image/png;base64,"+base64;
				Log.d("base64", "base64:"+base64);
				showImage.uploadEditImg(base64,webView);
			}
			
			}
		    
		   
		} 
		// This switch runs after the crop check. The crop request code 204 matches no case here,
		// so it falls through.
		switch (requestCode) {
		case REQ_CODE_GALLERY:        	
		        // resultCode is not checked for the gallery. A cancelled pick usually arrives with
		        // null data and is ignored.
		        if (data != null) {
		            Uri imageUri = data.getData();
		            readLocalImage( imageUri,"isGallery");
		        }
		        break;
		 case REQ_CODE_CAMERA:
			 if (resultCode != RESULT_OK) {
				 break;
			 }
			 Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
			 // The camera URI and path are read back from preferences only when both are saved.
			 // Otherwise the values in memory are used, which are null if this activity instance
			 // never set them.
			 if(!TextUtils.isEmpty(sp.getString("web_card_camera_uri", "")))
			 {
			 if(!TextUtils.isEmpty(sp.getString("tempPhotoPath", "")))
			 {
			  mCameraImageUri = Uri.parse(sp.getString("web_card_camera_uri", ""));
		      tempPhotoPath = sp.getString("tempPhotoPath","");
			 }
			 }
			 Log.d("CardAd","mCameraImdsfdsvsdvageUri:" + mCameraImageUri);
	            readLocalImage(mCameraImageUri, tempPhotoPath);
			 
			 break;

		}
	
	}
	/**
	 * A null URI does nothing. Otherwise it starts the crop screen with type 3, the path and a
	 * "scale" taken from the "proportion" preference (empty if unset), and the result returns
	 * under REQ_CODE_CROPPhOTO.
	 */
	private void readLocalImage(Uri uri, String path) {
    	Log.i("uri--", uri+"");
    	if(uri!=null){
			        Intent intent = new Intent(context,KSYCropPhotoActivity.class);
			        intent.putExtra(IMAGE_URI, uri);
			        intent.putExtra("type",3);
			        intent.putExtra("path", path);
					intent.putExtra("scale", sp.getString("proportion", ""));
					Log.i("scale", sp.getString("proportion",""));
					startActivityForResult(intent, REQ_CODE_CROPPhOTO);
    	}			        
    }
	
	
	  class WVClient extends WebViewClient {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:"+url);
				// The non-short-circuit | evaluates all three prefix checks, but the result is the
				// same as with ||.
				if (url.startsWith("mailto:") | url.startsWith("geo:")
						| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e("KSYCoreWebViewActivity ", "no handler for url:" + url);
					}
					return true;
				} else {
					// Accepted links are loaded in place once the first page has finished.
					// Rejected links are handed to openOutside. Accepted links during the first
					// load fall through to the default handling, which lets the WebView load them
					// itself.
					urlFlags = LinkJudge.judge(url);
					if (urlFlags == true && !isloading) {
						view.loadUrl(url);
						return true;
					}
					if (!urlFlags) {
						// 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中加载
						LinkJudge.openOutside(End_WebActivity.this, url);
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
			
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:"+url);
				// Nothing sets this back to true, so after the first finished page every accepted
				// link is loaded through view.loadUrl.
				isloading = false;
			}
		}
}
