/*
 * Hosts a web page in a WebView and backs that page with native image and video handling.
 * onCreateView loads the page from the "url" argument or a fixed default, after syncing the stored
 * cookie, and exposes a JavaScript bridge named client. A picked video is size-checked and turned
 * into a thumbnail, then goes through a thumbnail request, a token request and a file upload.
 * Outcomes are broadcast as upload_video_success, and the fragment's own receiver turns each one
 * into a javascript:acceptVideo call. Camera and gallery images pass through a crop screen and
 * come back to the page as a base64 data URI.
 */
package com.dalvetor.weishangyi.WecatAddFans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.dalvetor.weishangyi.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangyi.activitys.accounting.ui.orderLayout;
import com.dalvetor.weishangyi.common.CookieHelper;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.shareJs.BaseJsOperation;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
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
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝群
 */

public class AddGroupFragmentCopy extends Fragment implements orderLayout.KeyBordStateListener {
    /**
     * Set from getActivity() in onCreate and used for the content resolver, toasts and the result
     * broadcast, so those steps assume onCreate has run.
     */
    private   Context mContext;
    private WebView webView;
    /**
     * Default shared preferences, which also carry values between steps: the camera URI and temp
     * photo path, the crop scale under proportion, and the stored cookie.
     */
    private SharedPreferences sp;
    private String base64;
    /**
     * Created in onCreateView, so the photo picker and the upload token handler, which both write
     * through it, depend on the view having been created.
     */
    private SharedPreferences.Editor editor;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Request code whose result is treated as a chosen video; that branch checks only that data is
     * present, not resultCode.
     */
    private static int REQUEST_VIDEO_CODE = 10;
    private String url;
    /**
     * Last upload progress as a whole percent, from 0 to 100.
     */
    private int progress;
    private ProgressBar bar;
    private TextView tv_progress;
    /**
     * Overlay holding bar and tv_progress; it is shown on each progress callback and hidden once
     * the bar reaches its max.
     */
    private RelativeLayout rl_progress;

    private orderLayout rl_home;

    public static final int REQ_CODE_GALLERY = 201;          // 相册
    public static final int REQ_CODE_CAMERA = 203;           // 拍照
    public static final int REQ_CODE_CROPPhOTO = 204;        // 裁剪图片
    public static final int RESULT_OK = -1;
    /**
     * Intent extra key under which readLocalImage passes the image Uri to the crop activity.
     */
    public static final String IMAGE_URI = "iamge_uri";

    /**
     * Set by the photo picker before the camera starts; the camera result branch reads the URI
     * back from preferences and only logs this field.
     */
    public Uri mCameraImageUri;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext= getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.add_group_fragment_layout,container,false);
        webView= (WebView) view.findViewById(R.id.web_view);
        rl_home=(orderLayout)view.findViewById(R.id.rl_homee);
        rl_home.setKeyBordStateListener(this);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        bar= (ProgressBar) view.findViewById(R.id.bar);
        tv_progress= (TextView) view.findViewById(R.id.tv_progress);
        rl_progress= (RelativeLayout) view.findViewById(R.id.rl_progress);



        // Arguments decide the page: the "url" string when a bundle was supplied, otherwise a
        // fixed list page.
        Bundle bundle=getArguments();
        if (bundle!=null) {
            url = bundle.getString("url");
        }else{
            url="https://h5.m.app.example/wx/ewm/list/?vl=1";
        }

        Log.i("bundle_url:",url);
        // The receiver is registered on the hosting activity each time the view is created and
        // unregistered in onDestroyView, so the two calls must stay paired. It listens for the
        // same action that sendUploadResult broadcasts.
        IntentFilter intentFilter=new IntentFilter("upload_video_success");
        getActivity().registerReceiver(myBroadcastReceiver,intentFilter);
        String cookie_param = sp.getString("cookie", "");
        Log.i("cookie--aa-",cookie_param);
        //绑定cookie
        CookieHelper cookieHelper=new CookieHelper();
        // Cookies are synced for the page URL before loadUrl, so the first request already carries
        // the stored cookie string.
        cookieHelper.synCookies(getActivity(),url,cookie_param);
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // Android 5.0以上默认不支持Mixed Content
        // 解决办法：
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Images and network loads are explicitly allowed, overview mode with a wide viewport fits
        // the page to the screen width, and DOM storage is enabled for page scripts.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        // Page scripts see this object as window.client. The hosting activity is passed as both
        // activity and context, and the initial url is recorded as the bridge's web URL.
        webView.addJavascriptInterface(new addGroupFragmentJsOperation(getActivity(), getActivity(), webView, url), "client");

        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });


        webView.getSettings().setDefaultFontSize(16);
        return view;
    }

    /**
     * Works in three independent blocks keyed on request code. Crop results and video picks are
     * handled whatever resultCode is, while camera and gallery results need RESULT_OK.
     * super.onActivityResult runs only on the RESULT_OK path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode==REQ_CODE_CROPPhOTO && data != null){
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop activity returns the image as encoded bytes under the bitmap extra; if the
            // extra is absent or cannot be decoded, this branch ends silently.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,b.length);
                if (bitmap != null) {
                    Log.i("size:", ""+showImage.getBitmapsize(bitmap));
                    base64 = showImage.bitmapToBase64(bitmap);
                    // The PNG MIME prefix turns the base64 text into a data URI the page can use
                    // directly; it is then handed, with the WebView, to showImage.uploadEditImg.
                    base64 = "data:image/png;base64,"+ base64;
                    Log.d("base64", "base64:"+ base64);
                    showImage.uploadEditImg(base64, webView);
                }
            }
        }

        if (requestCode == REQUEST_VIDEO_CODE) {
            if (data != null) {
                Uri uri = data.getData();
                // videoPath is resolved from the content Uri for the thumbnail and the upload,
                // while the size check queries that same Uri through the content resolver.
                String videoPath = FileUtils.getPath(mContext, uri);
                //判断视频文件是否大于50M
                ContentResolver contentResolver=mContext.getContentResolver();
                Uri  path=uri;
                Cursor cursor=contentResolver.query(path,null,null,null,null);
                if (cursor!=null) {
                    if (cursor.moveToFirst()) {
                        long s=cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                        // Integer division by 1048576 floors to whole megabytes, so only files of
                        // 51 MB or more are refused. For example, 53,000,000 bytes gives 50 and
                        // passes, while 54,000,000 bytes gives 51 and is rejected.
                        int videoSize=(int)(s/1048576);
                        Log.i("videoSize","videoSize:"+s+","+videoSize);
                        if (videoSize >50) {
                            Toast.makeText(mContext,"视频文件要小于50M",Toast.LENGTH_SHORT).show();
                            // The cursor is closed here because the return skips the later close.
                            cursor.close();
                            return;
                        }

                        // Without a resolvable file path, no thumbnail or upload starts and
                        // nothing is broadcast.
                        if (!TextUtils.isEmpty(videoPath)) {
                            Bitmap  bitmap=firstPicture(""+ videoPath);
                            // The thumbnail becomes a PNG data URI, the form that getFirstShot
                            // posts as its base64 parameter.
                            String base64="data:image/png;base64,"+ showImage.bitmapToBase64(bitmap);
                            getFirstShot(base64,videoPath);
                        }
                    }

                    cursor.close();
                }

            }
        }


        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The camera result carries no data. The output URI and file path are read
                    // from preferences, where the picker committed them before the camera started.
                    readLocalImage(Uri.parse(sp.getString("web_card_camera_uri","")),sp.getString("tempPhotoPath",""));
                    break;
                case REQ_CODE_GALLERY:
                    // 相册图片返回
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // isGallery is passed in place of a file path to mark a gallery pick for the
                    // crop screen.
                    readLocalImage(uri,"isGallery");
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Starts the crop activity for an image Uri, and its result comes back as REQ_CODE_CROPPhOTO,
     * where the cropped bytes are read; a null Uri starts nothing. type is fixed at 3, path is
     * either the camera file path or the isGallery marker, and scale is the proportion preference,
     * which is empty when unset.
     */
    private void readLocalImage(Uri uri,String path) {
        Log.i("uri--",""+uri);
        if (uri != null ) {
            Intent i = new Intent(getActivity(), KSYCropPhotoActivity.class);
            i.putExtra(IMAGE_URI, uri);
            i.putExtra("type", 3);
            i.putExtra("path",path);
            i.putExtra("scale", sp.getString("proportion",""));
            Log.i("scale",sp.getString("proportion",""));

            startActivityForResult(i, REQ_CODE_CROPPhOTO);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Keyboard show and hide changes reported by orderLayout are accepted here but do nothing.
     */
    @Override
    public void stateChange(int state) {
    }

    /**
     * JavaScript bridge for this page. Both constructors hand their arguments to BaseJsOperation
     * and also keep them in fields of their own, and each builds a WeChat API object from
     * MyApplication's getMark() value.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {
        public addGroupFragmentJsOperation(Activity activity,
                                           Context context, WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            this.iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }
        public addGroupFragmentJsOperation(Activity activity,
                                           Context context, WebView webView, WebView webView_index, String webUrl) {
            super(activity, context, webView,webView_index, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webView_index=webView_index;
            this.webUrl = webUrl;
            this.iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        private Activity activity;
        private Context context;
        private WebView webView;
        private WebView webView_index;
        private String webUrl;
        private String alipay_url;
        private IWXAPI iwxapi;
        private static final int TOP_UPDATE = 15;
        private SharedPreferences sp;
        private String tempPhotoPath;

        /**
         * Shows a two-item chooser: item 0 captures a photo into a new file in the camera folder,
         * and any other item opens a gallery picker. Both start through the bridge's activity,
         * with REQ_CODE_CAMERA or REQ_CODE_GALLERY.
         */
        private void vhomePickPhotoAction() {
            new AlertDialog.Builder(context).setItems(new String[] { "拍照", "相册" },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                            if (which == 0) {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                tempPhotoPath = com.dalvetor.weishangyi.ImageEdit.FileUtils.DCIMCamera_PATH + com.dalvetor.weishangyi.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                                Log.i("getPictureFormCamera---",tempPhotoPath);

                                mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                                Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                // The URI and path are committed synchronously before the camera
                                // starts, so the REQ_CODE_CAMERA branch of onActivityResult can
                                // read them back from preferences.
                                editor.putString("web_card_camera_uri",""+mCameraImageUri);
                                editor.putString("tempPhotoPath",tempPhotoPath);
                                editor.commit();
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
     * Keeps navigation inside this WebView for the page's own site and sends other sites out.
     */
    public class myWebClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (LinkJudge.isOtherSite(AddGroupFragmentCopy.this.url, url)) {
                LinkJudge.openOutside(getActivity(), url);
                return true;
            }
            // Same-site links load in this view, where the client bridge stays attached; returning
            // true stops the WebView from also loading the URL itself.
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Grabs a frame from the video file with kind 1 (MINI_KIND), then scales and center-crops it
     * to 220 by 150 pixels.
     */
    public Bitmap firstPicture(String path){
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 220, 150);
        return bitmap;
    }

    /**
     * First step of the video upload, which posts the thumbnail data URI. A 200 status in the JSON
     * reply means msg holds the stored thumbnail reference, and that starts uploadVideo. Any other
     * status, a JSON error (status 0) or a network failure (the HTTP status code) ends in
     * uploadFailed with an empty thumbnail.
     */
    public void getFirstShot(String base64,final String videoPath){
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        String url = "https://img-api.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                Log.e("data--a--",data);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(data);
                    int status=jsonObject.getInt("status");
                    if(status==200){
                        String firstShotImg=jsonObject.getString("msg");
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                uploadFailed("", videoPath, i);
            }
        });
    }

    /**
     * Second step, which asks for an upload token with fixed policy and origin values. A 200 reply
     * supplies info as the token and key as the object key, plus a url saved under downLoad_url;
     * the file at videoPath is then uploaded and the result broadcast. A non-200 reply is
     * broadcast without the network toast, and a request failure goes through uploadFailed.
     */
    private void uploadVideo(final String firstShotImg,final String videoPath) {
        String uploadUrl="https://api.app.example/api/create/token/";
        RequestParams requestParams=new RequestParams();
        requestParams.put("policy","CUSTOMER_VIDEO");
        requestParams.put("origin","CUSTOMER");
        HttpUtil.post(uploadUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                try {
                    JSONObject mObject=new JSONObject(data);
                    Log.i("mObject",mObject.toString());
                    final int status =mObject.getInt("status");
                    if(status==200){
                        String token=mObject.getString("info");
                        final String key=mObject.getString("key");
                        final String url=mObject.getString("url");
                        editor.putString("downLoad_url",url);
                        editor.commit();
                        // This signal never asks to cancel, so an upload, once started, runs until
                        // it completes or fails.
                        UpCancellationSignal upCancellationSignal=new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return false;
                            }
                        };
                        UpProgressHandler upProgressHandler=new UpProgressHandler() {
                            @Override
                            public void progress(String s, double v) {
                                rl_progress.setVisibility(View.VISIBLE);
                                // The upload reports a fraction from 0 to 1; for example, 0.456
                                // becomes 45 after multiplying by 100 and truncating.
                                progress=(int) (100*v);
                                bar.setProgress(progress);
                                tv_progress.setText(progress+"%");
                                if (bar.getProgress()==bar.getMax()) {
                                    rl_progress.setVisibility(View.GONE);
                                }
                            }
                        };
                        // Extra params and MIME type are left null and CRC checking is off; only
                        // the progress handler and the cancellation signal are supplied.
                        UploadOptions uploadOptions=new UploadOptions(null,null,false,upProgressHandler,upCancellationSignal);
                        UploadManager uploadManager=new UploadManager();
                        uploadManager.put(videoPath,key,token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                // A successful upload reports the token reply's status of 200, and
                                // a failed upload reports 0.
                                sendUploadResult(firstShotImg, videoPath, responseInfo.isOK() ? status : 0);
                            }
                        },uploadOptions);
                    }else{
                        sendUploadResult(firstShotImg, videoPath, status);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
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
        // The action matches the filter registered in onCreateView, so this fragment's receiver
        // passes the result to the page. The extras are firstShotImg, videoPath and status.
        Intent intent = new Intent();
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        // If the view is destroyed before an upload finishes, the receiver is already unregistered
        // and the page gets no result.
        mContext.sendBroadcast(intent);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // String.valueOf turns a null value into the text null, so a missing extra still yields a
        // valid literal.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == '.' || c == '_' || c == '-' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Turns each upload_video_success broadcast into a call to the page's acceptVideo function
     * with the status, the thumbnail reference and the video path. status falls back to 0 when
     * absent and is quoted like the other two arguments.
     */
    private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String firstShotImg=intent.getStringExtra("firstShotImg");
            String videoPath=intent.getStringExtra("videoPath");
            int status=intent.getIntExtra("status",0);
            Log.i("firstImg:", firstShotImg);
            webView.loadUrl("javascript:acceptVideo('"+status+"','" + escapeJs(firstShotImg) + "','" + escapeJs(videoPath) + "')");
        }
    };
    @Override
    public void onDestroyView() {
        Log.e("onDestroyView_h","onDestroyViewffff");
        // Unregisters the receiver registered in onCreateView, so it does not stay registered on
        // the activity after this view is gone.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }
}
