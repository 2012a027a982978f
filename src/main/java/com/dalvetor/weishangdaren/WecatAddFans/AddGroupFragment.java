/*
 * Hosts a web page in a WebView whose scripts can call native code, and sends it locally picked
 * images and videos. The page URL comes from the fragment arguments, and the saved cookie is
 * handed to CookieHelper before the page loads. Camera or gallery photos go through the crop
 * activity and reach the page as a base64 data URI. A picked video within the size limit has a
 * thumbnail uploaded first and is then uploaded itself with a fetched token. Results are sent as
 * an "upload_video_success" broadcast, which this fragment's own receiver turns into a call to the
 * page's acceptVideo function.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.activitys.accounting.ui.orderLayout;
import com.dalvetor.weishangdaren.common.CookieHelper;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.shareJs.BaseJsOperation;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set as the root orderLayout's keyboard-state listener in onCreateView; stateChange takes no
 * action.
 */
public class AddGroupFragment extends Fragment implements orderLayout.KeyBordStateListener {
    private String url;
    private WebView webView;
    private Context mContext;
    private int progress;
   private ProgressBar bar;
   private TextView tv_progress;
   private RelativeLayout rl_progress;
    /**
     * Holds the last cropped image as a data URI after it has been sent to the page; the video
     * branch uses its own local variable and leaves this field alone.
     */
    private String base64;
    // 请求码
    public final static int REQ_CODE_CAMERA = 0xCB;
    public final static int REQ_CODE_GALLERY = 0xC9;
    public final static int REQ_CODE_PHOTO_CROP = 0x66;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Extra key under which readLocalImage hands the image Uri to the crop activity; the string is
     * spelled as it stands and the receiving side must read the same key.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Same value as Activity.RESULT_OK, and compared against resultCode in onActivityResult.
     */
    public static final int RESULT_OK = -1;
    /**
     * Request code for the crop activity, whose result carries the cropped bitmap as the "bitmap"
     * byte-array extra.
     */
    public static final int REQ_CODE_CROPPhOTO = 0xCC;
    private orderLayout rl_home;
    /**
     * Request code whose result data holds the Uri of a chosen video, which starts the
     * thumbnail-then-upload chain.
     */
    private static int REQUEST_VIDEO_CODE = 10;
    /**
     * Set when the camera is launched but only logged on return; the camera result is read from
     * the Uri stored in preferences.
     */
    public Uri mCameraImageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext =getActivity();
        //定义sharedpreferences
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_group_fragment_layout, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);
        rl_home = (orderLayout) view.findViewById(R.id.rl_homee);
        rl_home.setKeyBordStateListener(this);
        // The editor from these preferences is shared with the JS bridge, which stores the camera
        // Uri and path, and with uploadVideo, which stores the download url.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor= sp.edit();
        bar= (ProgressBar) view.findViewById(R.id.bar);
        tv_progress= (TextView) view.findViewById(R.id.tv_progress);
        rl_progress= (RelativeLayout) view.findViewById(R.id.rl_progress);
        Bundle bundle = getArguments();
        if(bundle != null) {
            url = bundle.getString("url");
            Log.i("url:", url);
        }
        // Registered here and unregistered in onDestroyView, so upload results reach the page only
        // while this view exists; sendUploadResult broadcasts with this same action.
        IntentFilter intentFilter =new IntentFilter("upload_video_success");
        getActivity().registerReceiver(myBroadcastReceiver,intentFilter);
        String cookie = sp.getString("cookie", "");
        Log.i("cookie--aa-",cookie);
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(getActivity(), url, cookie);

        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);//可用JS
        webView.requestFocus();

        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        webView.getSettings().setBlockNetworkImage(false);   //允许加载网络图片
        webView.getSettings().setBlockNetworkLoads(false);  //设置网页是否阻止从网络来加载资源
        webView.getSettings().setLoadWithOverviewMode(true);//缩小内容以适应屏幕
        webView.getSettings().setSupportZoom(true);  //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);  //设置内置的缩放控件
        webView.getSettings().setDomStorageEnabled(true); //开启本地DOM存储
        webView.getSettings().setUseWideViewPort(true);//支持viewport
        // Exposes the bridge to page scripts as "client"; WebView injects such objects on the next
        // page load, so it must be added before loadUrl below.
        webView.addJavascriptInterface(new addGroupFragmentJsOperation(getActivity(), getActivity(), webView,url), "client");

        webView.loadUrl(url);
        //把js里面的alert绑定生效 不然没办法弹出网页上js的alert提示
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.getSettings().setDefaultFontSize(16); //设置支持的默认字体大小
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop and video branches run whatever the resultCode is; they only need non-null
        // data, so a cancelled pick that returns no data is ignored.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,b.length);
                if (bitmap != null) {
                    Log.i("size:", ""+showImage.getBitmapsize(bitmap));
                    base64 = showImage.bitmapToBase64(bitmap);
                    // The data URI prefix declares PNG, and showImage.uploadEditImg passes the
                    // finished string to the page in webView.
                    base64 = "data:image/png;base64,"+base64;
                    Log.d("base64", "base64:"+base64);
                    showImage.uploadEditImg(base64, webView);
                }
            }
        }
        // The Uri is resolved both to a file path for the thumbnail and upload, and to a content
        // query used to read the file size.
        if (requestCode == REQUEST_VIDEO_CODE && data != null) {
            Uri uri = data.getData();
                  String videoPath = FileUtils.getPath(mContext,uri);
                  Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                  if(cursor != null) {
                      if(cursor.moveToFirst()) {
                          long size3 = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                          // Integer division by 1048576 (bytes per MiB) rounds down, so 53,000,000
                          // bytes gives 50 and passes, while 54,000,000 gives 51 and is rejected.
                          int videoSize = (int) (size3/1048576);
                          Log.i("videoSize","videoSize:"+size3+","+videoSize);
                          if (videoSize>50) {
                          	Toast.makeText(mContext,"视频文件要小于50M",Toast.LENGTH_SHORT).show();
                          	// The cursor is closed here as well, because the early return skips
                          	// the close further down.
                          	cursor.close();
                          	return;
                          	
                          }
                          // Without a resolvable file path no thumbnail or upload starts, and
                          // nothing is broadcast.
                          if (!TextUtils.isEmpty(videoPath)) {
                        	  Bitmap map = firstPicture(""+videoPath);
                        	  String base64 = "data:image/png;base64,"+showImage.bitmapToBase64(map);
                        	  getFirstShot(base64,videoPath);
                        	
                          }
                      }
                     cursor.close();
				}
        }
        
        // Camera and gallery results need RESULT_OK, and super.onActivityResult is called only on
        // this path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The Uri and temp path come from preferences that vhomePickPhotoAction
                    // committed just before launching the camera.
                    readLocalImage(Uri.parse(sp.getString("web_card_camera_uri", "")), sp.getString("tempPhotoPath",""));
                    break;

                case REQ_CODE_GALLERY:

                    Uri uri = data.getData();
                    if (uri != null) {
                        // "isGallery" fills the path slot to mark a gallery pick instead of a
                        // camera file path.
                        readLocalImage(uri, "isGallery");
                    } else {
                        // A gallery result without a Uri returns before super.onActivityResult is
                        // reached.
                        return;
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 跳转到KSYCropPhotoActivity——公用图片裁剪类
     *
     * @param uri
     * @param path 图片路径
     */
    private void readLocalImage(Uri uri, String path) {
        Log.i("uri--", "" + uri);
        // A null Uri starts no crop, so no REQ_CODE_CROPPhOTO result will follow.
        if (uri != null) {

            Intent intent = new Intent(getActivity(), KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            // The type value 3 and the "proportion" preference (sent as scale) are passed to the
            // crop activity unchanged; this class does not interpret them.
            intent.putExtra("type", 3);
            intent.putExtra("path", path);
            intent.putExtra("scale", sp.getString("proportion", ""));
            Log.i("scale", sp.getString("proportion", ""));
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void stateChange(int state) {

    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (LinkJudge.isOtherSite(AddGroupFragment.this.url, url)) {
                LinkJudge.openOutside(getActivity(), url);
                return true;
            }
            // Loading same-site links in this view and returning true keeps them in the WebView
            // where the "client" bridge is present.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


        }

    }
    /**
     * Page-facing bridge built on BaseJsOperation; each instance also creates an IWXAPI handle
     * from WXAPIFactory using the application's mark.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {

        private static final int TOP_UPDATE = 15;
        private String alipay_url;
        private IWXAPI iwxapi;
        private Activity activity;
        private WebView webView;
        private WebView webView_index;
        private String webUrl;
        private Context context;
        private String tempPhotoPath;
        private SharedPreferences sp;

        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
            super(activity, context, webView,  webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * Second form also keeps a second WebView and passes it to the base class along with the
         * first.
         */
        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
            super(activity, context, webView,webView_index, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webView_index = webView_index;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * Shows a two-item chooser: item 0 (拍照) launches the camera with a fresh output file, and
         * item 1 (相册) opens an image picker through a system chooser.
         */
        private void vhomePickPhotoAction() {

            new AlertDialog.Builder(context)
                    .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                            if (which == 0) {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The photo path is the DCIM camera directory plus a newly
                                // generated file name and ".jpg"; PhotoUtils turns that file into
                                // the Uri the camera writes to.
                                tempPhotoPath = com.dalvetor.weishangdaren.ImageEdit.FileUtils.DCIMCamera_PATH
                                        + com.dalvetor.weishangdaren.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                                Log.i("getPictureFormCamera---",tempPhotoPath);
                                mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                                Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                // commit writes synchronously, so the Uri and path are stored
                                // before the camera starts and onActivityResult can read them back
                                // from preferences.
                                editor.putString("web_card_camera_uri", "" + mCameraImageUri);
                                editor.putString("tempPhotoPath", tempPhotoPath);
                                editor.commit();
                                // The request is started on the hosting activity, so its result is
                                // delivered to that activity's onActivityResult.
                                activity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                            } else {
                                Intent galleryIntent = new Intent();
                                galleryIntent.setType("image/*");
                                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                activity.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                            }
                        }
                    }).show();
        }
    }
    /**
	   * 创建缩略图
	   * @param filePath 视频路径
	   * @return
	   */
	  public Bitmap firstPicture(String filePath) {  
	        // Takes a MINI_KIND frame from the video, then scales and center-crops it to 220 by
	        // 150 pixels so the base64 thumbnail stays small.
	        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND),   
	         220, 150); 
	  }
     /**
      * First step of the upload chain: posts the thumbnail data URI. Status 200 passes the "msg"
      * value to uploadVideo as the thumbnail reference; another status reports failure with that
      * status, unparsable JSON reports 0, and a network failure reports the HTTP status code, each
      * with an empty thumbnail string.
      */
     public void getFirstShot(String base64,final String  videoPath) {
		String url = "https://api.imagehost.example/api/android/img/";
		RequestParams params= new RequestParams();
		params.put("base64", base64);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[]
					responseBody) {
				String data = new String(responseBody);
				Log.e("data--a--",data);
				
				try {
					JSONObject mObject = new JSONObject(data);
					int status = mObject.getInt("status");
					if (status == 200) {
						String firstShotImg = mObject.getString("msg");
						uploadVideo(firstShotImg,videoPath);
					} else {
						uploadFailed("", videoPath, status);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					uploadFailed("", videoPath, 0);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[]
					responseBody, Throwable error) {
				error.printStackTrace();
				uploadFailed("", videoPath, statusCode);
			}
		});
      }
     /**
      * Second step: requests an upload token with fixed policy and origin fields. On status 200
      * the "info", "key" and "url" fields give the token, the object key and the download url, and
      * the url is saved under "downLoad_url".
      */
     private void uploadVideo(final String firstShotImg,final String videoPath) {
		String url = "https://api.uploadhost.example/api/create/token/";
		final RequestParams requestParams = new RequestParams();
		requestParams.put("policy", "CUSTOMER_VIDEO");
		requestParams.put("origin", "CUSTOMER");
		HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[]
					responseBody) {
				String data = new String(responseBody);
                   try {
					JSONObject mObject = new JSONObject(data);
					Log.i("mObject",mObject.toString());
					final int status = mObject.getInt("status");
						if (status == 200) {
							String token = mObject.getString("info");
							String key = mObject.getString("key");
							String url = mObject.getString("url");				
							editor.putString("downLoad_url", url);
							editor.commit();
							  // Never signals cancellation, so the upload runs until it completes
							  // or fails.
							  UpCancellationSignal c = new UpCancellationSignal() {
								public boolean isCancelled() {
									return false;
								}
							};
							UpProgressHandler handler = new UpProgressHandler() {
								@Override
								public void progress(String key, double percent) {
									 rl_progress.setVisibility(View.VISIBLE);
									  // percent runs from 0 to 1 and the cast truncates, so 0.456
									  // gives 45.
									  progress = (int) (100 * percent);
									 
									  bar.setProgress(progress);

									  tv_progress.setText(progress+"%");

									  // The progress overlay is hidden once the bar reports its
									  // maximum.
									  if (bar.getProgress()==bar.getMax()) {
										  rl_progress.setVisibility(View.GONE);
									     }
								}
							};
							// No extra parameters, no mime type and no CRC check, plus the
							// progress handler and cancellation signal defined above.
							UploadOptions uploadOptions = new UploadOptions(null, null, false, handler, c);
							UploadManager mUploadManager = new UploadManager();
							mUploadManager.put(videoPath, key, token, new UpCompletionHandler() {
								@Override
								public void complete(String key,ResponseInfo info, JSONObject response) {
									// A successful upload reports the token response status, which
									// is 200 on this path; a failed one reports 0.
									sendUploadResult(firstShotImg, videoPath, info.isOK() ? status : 0);
								}
							}, 
							uploadOptions);
						} else {
							// A non-200 token status is broadcast as it is, without the network
							// toast that uploadFailed shows.
							sendUploadResult(firstShotImg, videoPath, status);
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[]
					responseBody, Throwable error) {
				error.printStackTrace();
				// A failed token request keeps the thumbnail reference and reports the HTTP status
				// code.
				uploadFailed(firstShotImg, videoPath, statusCode);
			}
		});
	}
	//上传失败：提示检查网络，并广播失败结果
	private void uploadFailed(String firstShotImg, String videoPath, int status) {
		Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
		// Failures go through the same broadcast as successes, so the page learns the outcome from
		// the status value.
		sendUploadResult(firstShotImg, videoPath, status);
	}
	//广播上传结果
	private void sendUploadResult(String firstShotImg, String videoPath, int status) {
		Intent intent = new Intent();
		intent.setAction("upload_video_success");
		intent.putExtra("firstShotImg", firstShotImg);
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("status", status);
		mContext.sendBroadcast(intent);
	}
     
    /**
     * Turns each result broadcast into acceptVideo(status, firstShotImg, videoPath). The status is
     * an int, so quoting it is enough, while both strings go through toJsString; a missing status
     * extra reads as 0.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String firstImg = intent.getStringExtra("firstShotImg");
            String videoPath = intent.getStringExtra("videoPath");
            int status = intent.getIntExtra("status", 0);
            Log.i("firstImg:", firstImg);
            webView.loadUrl("javascript:acceptVideo('" + status + "'," + toJsString(firstImg) + "," + toJsString(videoPath)  +")");
        }
    };

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // A char is at most 0xFFFF, so %04x always gives four hex digits; characters
                // outside the BMP come out as two surrogate escapes, which JS joins back into one
                // character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }
    @Override
	public void onDestroyView() {
    	// Pairs with the registerReceiver call in onCreateView; the receiver writes to webView, so
    	// it is removed together with the view.
    	getActivity().unregisterReceiver(myBroadcastReceiver);

		super.onDestroyView();
	}
    public void Reload() {
		}
}
