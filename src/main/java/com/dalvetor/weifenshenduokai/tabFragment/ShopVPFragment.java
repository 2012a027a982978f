/*
 * Hosts a web page inside a WebView and connects it to native photo and video handling.
 * onCreateView reads the page address from the arguments, copies the saved cookie into the
 * WebView, installs a JavaScript bridge named client, and registers a receiver for upload results;
 * onDestroyView unregisters that receiver. Photos from the camera or gallery go through a crop
 * screen, and the cropped bitmap is pushed back to the page as a base64 data URI. A chosen video
 * is size-checked and its thumbnail is posted first. The file is then sent to cloud storage with a
 * fetched token, and the outcome reaches the page through a broadcast that calls acceptVideo in
 * JavaScript.
 */
package com.dalvetor.weifenshenduokai.tabFragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.activitys.accounting.ui.orderLayout;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.shareJs.BaseJsOperation;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the keyboard-state callback of orderLayout so the root layout can report to this
 * fragment, but stateChange is empty, so those reports have no effect.
 */
public class ShopVPFragment extends Fragment implements orderLayout.KeyBordStateListener{

    private String url;
    private WebView webView;
    /**
     * Event ID sent to the analytics agent every time the fragment resumes.
     */
    private String jiujiu = "jiujiu";
    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Same value as Activity.RESULT_OK, so resultCode can be compared here without going through
     * an Activity.
     */
    public static final int RESULT_OK=-1;
    private String base64;
    /**
     * Request code for picking a video; onActivityResult handles it whenever data is present,
     * without checking resultCode.
     */
    private static int REQUEST_VIDEO_CODE=10;
    /**
     * 传递图片URI的Intent键
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * 获取相册图片
     */
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * 拍照
     */
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * The what value of the Handler message that ends the pull-to-refresh animation.
     */
    public static final int REFRESH_COMPLETE=100;
    /**
     * 裁剪
     **/
    public static final int REQ_CODE_CROPPhOTO = 204;
    /** 拍照URI **/
    public Uri mCameraImageUri;
    private orderLayout rl_home;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ProgressBar bar;
    private TextView tv_progress;
    private RelativeLayout rl_progress;
    /**
     * Last upload percentage as a whole number from 0 to 100, written by the upload progress
     * callback.
     */
    private int progress;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the toasts, the content resolver query and the result broadcast used later
        // from callbacks.
        mContext =getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    private Context mContext;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * fragment; it reacts only to REFRESH_COMPLETE.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFRESH_COMPLETE://数据加载完毕
                    mSwipeRefreshLayout.setRefreshing(false);//隐藏加载进度效果
                    break;
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_group_fragment_layout, container, false);
        webView = (WebView)view.findViewById(R.id.web_view);
        rl_home=(orderLayout)view.findViewById(R.id.rl_homee);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.fragment_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload restarts the current page, but the spinner is not tied to the page
                // finishing; a delayed message hides it instead.
                webView.reload();
                mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE,1000);//1秒后结束刷新动画
            }
        });
        // Receives keyboard show and hide changes from the root layout, which stateChange ignores.
        rl_home.setKeyBordStateListener(this);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The editor must exist before the JavaScript bridge or an upload runs, since both write
        // preferences through it.
        editor = sp.edit();
        bar=(ProgressBar)view.findViewById(R.id.bar);
        tv_progress=(TextView)view.findViewById(R.id.tv_progress);
        rl_progress=(RelativeLayout)view.findViewById(R.id.rl_progress);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The page address comes only from the "url" argument.
            url = arguments.getString("url");
            Log.i("url:", url);
        }
        IntentFilter intentFilter=new IntentFilter("upload_video_success");
        // Registered per view and unregistered in onDestroyView, so results are pushed only while
        // this view's WebView exists.
        getActivity().registerReceiver(myBroadcastReceiver,intentFilter);
        // Empty string when no cookie has been saved yet.
        String cookie = sp.getString("cookie", "");

        CookieHelper cookieHelper = new CookieHelper();
        //同步Cookie到WebView
        cookieHelper.synCookies(getActivity(), url, cookie);
        // Routes link clicks through myWebClient so off-site links leave this WebView.
        webView.setWebViewClient(new myWebClient());

        // JavaScript must be on for the client bridge and the acceptVideo callback to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        if(MyApplication.IS_ANDROID_21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//允许https页面加载http内容
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Exposes the bridge to the page as the global object client, bound to the same url the
        // page is loaded from.
        webView.addJavascriptInterface(
                new addGroupFragmentJsOperation(getActivity(), getActivity(), webView, url), "client");
        webView.loadUrl(url);
        // Set after loadUrl; the alert handler only defers to the default behavior.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.getSettings().setDefaultFontSize(16);
        return view;
    }
    /**
     * JavaScript bridge subclass that keeps its own copies of the activity, context, WebView and
     * url besides passing them to the base class, and creates an IWXAPI handle from the
     * application mark.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {
        private static final int TOP_UPDATE = 15;
        private String alipay_url;
        private Activity activity;
        private Context context;
        private WebView webView;
        private WebView webView_index;
        private String webUrl;
        private SharedPreferences sp;
        private IWXAPI iwxapi;
        /**
         * Path of the file the camera writes to, also saved in preferences as tempPhotoPath.
         */
        private String tempPhotoPath;

        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            this.iwxapi= WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }


        /**
         * Variant for pages that also drive a second WebView, webView_index, which is passed to
         * the base class as well.
         */
        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
            super(activity, context, webView, webView_index, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webView_index = webView_index;
            this.webUrl = webUrl;
            this.iwxapi= WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }


        /**
         * 选择拍照或从相册获取图片
         **/
        private void vhomePickPhotoAction() {
            // Item 0 starts the camera; any other item opens a gallery chooser.
            new AlertDialog.Builder(context).setItems(
                    new String[] { "拍照", "相册"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                            if (which == 0) {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // The camera output path is DCIMCamera_PATH plus a new file name
                                // and a .jpg suffix.
                                tempPhotoPath =
                                        com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.DCIMCamera_PATH
                                                + com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                                Log.i("getPictureFormCamera---", tempPhotoPath);
                                mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));

                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                                Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                // The URI and path go into preferences, and onActivityResult reads
                                // them back from there, not from mCameraImageUri or tempPhotoPath;
                                // commit writes synchronously, so they are stored before the
                                // camera starts.
                                editor.putString("web_card_camera_uri","" + mCameraImageUri);
                                editor.putString("tempPhotoPath",tempPhotoPath);
                                editor.commit();
                                // Started from the activity, not the fragment, so the
                                // REQ_CODE_CAMERA result is delivered to the activity's
                                // onActivityResult.
                                activity.startActivityForResult(
                                        cameraIntent, REQ_CODE_CAMERA);
                            }
                            else {
                                Intent galleryIntent = new Intent();
                                galleryIntent.setType("image/*");
                                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                // The chooser lets the user pick any app that returns an image;
                                // the result comes back under REQ_CODE_GALLERY.
                                activity.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                            }
                        }
                    }).show();
        }





    }

    public class myWebClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returns true in both branches: off-site links go to an outside handler, and same-site
         * links are loaded into this WebView directly.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (LinkJudge.isOtherSite(ShopVPFragment.this.url, url)) {
                LinkJudge.openOutside(getActivity(), url);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three blocks below are independent checks, so every callback is tested against the
        // crop code, the video code and then the RESULT_OK switch in turn.
        if (requestCode==REQ_CODE_CROPPhOTO) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns the image as bytes under "bitmap"; a missing intent or extra
            // leads to no action.
            byte[] b=data != null ? data.getByteArrayExtra("bitmap") : null;
            if (b!=null){
                Bitmap photo=BitmapFactory.decodeByteArray(b,0, b.length);
                if (photo!=null) {
                    Log.i("size:", "" + showImage.getBitmapsize(photo));
                    base64 = showImage.bitmapToBase64(photo);
                    // Prefixed so the page can use the string directly as an image data URI.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    showImage.uploadEditImg(base64,webView);
                }
            }

        }
        if (requestCode == REQUEST_VIDEO_CODE && data != null) {
            Uri mVideoUri = data.getData();
            String videPath= FileUtils.getPath(mContext, mVideoUri);

            // The size comes from the provider's OpenableColumns.SIZE column, so it is read
            // through the content URI rather than from the file.
            Cursor cursor = mContext.getContentResolver().query(mVideoUri, null, null, null, null);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    long size=cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                    // Integer division by 1048576 truncates to whole megabytes: 53,477,376 bytes
                    // gives 51 and is rejected, while 52,900,000 bytes gives 50 and passes, since
                    // only values above 50 fail.
                    int _size = (int)(size/1048576); // B->MB
                    Log.i("videoSize", "videoSize:"+size+","+_size);
                    if(_size>50){
                        Toast.makeText(mContext,"视频文件要小于50M",Toast.LENGTH_SHORT).show();
                        // Closed here too because the early return skips the close below.
                        cursor.close();
                        return;
                    }

                    // An empty path means no local file, so neither a thumbnail nor an upload is
                    // started.
                    if(!TextUtils.isEmpty(videPath)){
                        Bitmap bitmap=firstPicture(""+videPath);
                        String base64="data:image/png;base64,"+  showImage.bitmapToBase64(bitmap);
                        // Starts the chain: thumbnail post, then token request, then file upload,
                        // each step started from the previous step's success callback.
                        getFirstShot(base64,videPath);
                    }
                }
                cursor.close();
            }

        }
        // Gallery and camera results are handled only on RESULT_OK, and super is called only in
        // this branch; a gallery result with no URI returns before super.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case REQ_CODE_GALLERY: // 相册
                    Uri imageUri = data.getData();
                    if (imageUri!=null){
                        // The literal "isGallery" is passed where camera results pass a file path.
                        readLocalImage(imageUri,"isGallery");
                    } else {
                        return;
                    }
                    break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // Both values come from the preferences written when the camera was started.
                    readLocalImage(
                            Uri.parse(
                                    sp.getString("web_card_camera_uri","")),sp.getString("tempPhotoPath",""));
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 读取本地图片，图库和相机拍照都需要
     * @param imageUri
     */
    private void readLocalImage(Uri imageUri,String filePath){
        Log.i("uri--",imageUri+"");
        if (null != imageUri) {
            // Started from the fragment, so its REQ_CODE_CROPPhOTO result comes back to this
            // fragment's onActivityResult.
            Intent intent = new Intent(getActivity(), KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, imageUri);
            // The type 3 and the saved "proportion" value, empty if none, are handed to the crop
            // screen as they are.
            intent.putExtra("type",3);
            intent.putExtra("path",filePath);
            intent.putExtra("scale",sp.getString("proportion",""));
            Log.i("scale",sp.getString("proportion",""));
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

    /**
     * Takes a MINI_KIND frame thumbnail from the video file, then extractThumbnail scales and
     * center-crops it to 220 by 150 pixels.
     */
    public Bitmap firstPicture(String fileUrl) {
        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(fileUrl,
                MediaStore.Video.Thumbnails.MINI_KIND), 220, 150);
    }
    /**
     * First step of the video upload: posts the thumbnail data URI; a JSON status of 200 passes
     * the returned "msg" to uploadVideo, while any other status, a parse error or a network
     * failure goes to uploadFailed with an empty image.
     */
    public void getFirstShot(final String base64,final String videoPath){
        SSLSocketFactory ssl= SSLSocketFactory.getSocketFactory();

        ssl.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        String url = "https://api.media.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            public void onSuccess(int status, Header[] headers, byte[] bytes){
                // The body is decoded with the platform default charset.
                String data = new String(bytes);
                Log.e("data--a--", data);
                try {
                    JSONObject jsonObject =new JSONObject(data);
                    if(jsonObject.getInt("status")==200){
                        String firstShotImg=jsonObject.getString("msg");
                        uploadVideo(firstShotImg,videoPath);
                    } else {
                        uploadFailed("", videoPath, jsonObject.getInt("status"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Status 0 marks a response that could not be read as JSON.
                    uploadFailed("", videoPath, 0);
                }


            }

            @Override
            public void onFailure(int i, Header[] headers,
                                  byte[] bytes, Throwable throwable){
                throwable.printStackTrace();
                // The HTTP status from the client is passed on as the result status.
                uploadFailed("", videoPath, i);

            }
        });
    }

    /**
     * Second step: asks the server for an upload token for the video, and on status 200 uploads
     * the file at videoPath under the returned key and token.
     */
    private void uploadVideo(final String firstShotImg, final String videoPath) {
        String url = "https://api.upload.example/api/create/token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("policy","CUSTOMER_VIDEO");
        requestParams.put("origin","CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {

            public void onSuccess(int status, Header[] headers, byte[] bytes){
                String data = new String(bytes);
                try {
                    JSONObject mObject = new JSONObject(data);
                    final int status1 = mObject.getInt("status");
                    if(status1==200){
                        // The token arrives in "info" and the storage key in "key".
                        String token = mObject.getString("info");
                        String key=mObject.getString("key");

                        String url = mObject.getString("url");


                        // The url returned with the token is saved in preferences under
                        // downLoad_url.
                        editor.putString("downLoad_url",url);
                        editor.commit();
                        // Always returns false, so once started the upload is never cancelled.
                        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                //取消上传标志位，在整个上传过程中都存在，当任务取消时返回true否则返回false
                                return false;
                            }
                        };
                        UpProgressHandler upProgressHandler = new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                //上传进度，percent为0到1之间的小数
                                rl_progress.setVisibility(View.VISIBLE);
                                // Fraction to percent, truncated: 0.456 becomes 45.
                                progress =(int)(100.0*percent);
                                bar.setProgress(progress);
                                tv_progress.setText(progress+"%");
                                // Hides the progress panel once the bar reaches its maximum.
                                if(bar.getProgress()==bar.getMax()){
                                    rl_progress.setVisibility(View.GONE);
                                }
                            }
                        };
                        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                                upProgressHandler, cancellationSignal);

                        UploadManager uploadManager =new UploadManager();
                        uploadManager.put(videoPath, key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        // Reports the token status, 200, when the storage response
                                        // is OK, and 0 otherwise, so the page sees 200 only after
                                        // the file is stored.
                                        sendUploadResult(firstShotImg, videoPath, info != null && info.isOK() ? status1 : 0);
                                    }
                                }, uploadOptions);

                    }else{
                        // A non-200 token status is broadcast directly, without the network toast.
                        sendUploadResult(firstShotImg, videoPath, status1);
                    }



                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // A failure at this step still passes on the thumbnail image already obtained.
                uploadFailed(firstShotImg, videoPath, i);
            }
        });
    }
    //上传失败：提示检查网络，并广播失败结果
    private void uploadFailed(String firstShotImg, String videoPath, int status) {
        Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        sendUploadResult(firstShotImg, videoPath, status);
    }
    //广播上传结果
    private void sendUploadResult(String firstShotImg, String videoPath, int status) {
        // The same action is used for success and failure; only the status extra tells them apart.
        Intent intent = new Intent();
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        // Delivered to myBroadcastReceiver, which this fragment registered for that action.
        mContext.sendBroadcast(intent);
    }

    private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String firstShotImg=intent.getStringExtra("firstShotImg");
            String videoPath=intent.getStringExtra("videoPath");
            // A missing status reads as 0, the same value used for failures.
            int status=intent.getIntExtra("status",0);
            Log.i("firstImg:",firstShotImg);
            // Each value is escaped and wrapped in single quotes, so acceptVideo receives three
            // strings: status, thumbnail image and local video path.
            webView.loadUrl("javascript:acceptVideo('" + status+ "','" + escapeJs(firstShotImg)+ "','"+escapeJs(videoPath) + "')");
        }
    };

    // 转义后放入JS单引号字符串中
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; escaping quotes first would let the next step double the
        // added backslash and end the string early. For example it's becomes it\'s and C:\a
        // becomes C:\\a.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so the receiver lives exactly as long as
        // this view.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts each resume as an event for the analytics agent.
        MobclickAgent.onEvent(getActivity(), jiujiu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
