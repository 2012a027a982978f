/*
 * Hosts a web page in a WebView and gives it native picture and video uploads. The page url comes
 * from the fragment arguments. The saved cookie is set for it before loading, and the page can
 * reach a bridge object named client. Cropped pictures return through onActivityResult and are
 * passed to the page as PNG data URIs. A picked video is size-checked, its first frame is posted
 * to an image service, an upload token is fetched and the file is sent to Qiniu storage. Results
 * are broadcast as upload_video_success, and the fragment's own receiver forwards them into the
 * page's acceptVideo function.
 */
package com.dalvetor.weishangyi.WecatAddFans;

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

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupFragment extends Fragment implements orderLayout.KeyBordStateListener {
    private String url;
    private WebView webView;
    private orderLayout rl_home;
    private Context mContext;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Request code for the video picker result. It is static but not final, so every instance
     * shares one value.
     */
    private static int REQUEST_VIDEO_CODE = 10;
    private ProgressBar bar;
    private int progress;
    private TextView tv_progress;
    private RelativeLayout rl_progress;
    /**
     * Intent extra key under which readLocalImage passes the picture URI to KSYCropPhotoActivity.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Set by the bridge's camera branch. The camera result handler reads the URI back from
     * preferences and only logs this field.
     */
    public Uri mCameraImageUri;
    private String base64;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Same value as Activity.RESULT_OK, so the resultCode check in onActivityResult compares
     * against the platform's success code.
     */
    public static final int RESULT_OK = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.add_group_fragment_layout,container,false);
        webView = (WebView) view.findViewById(R.id.web_view);
        rl_home = (orderLayout) view.findViewById(R.id.rl_homee);
        rl_home.setKeyBordStateListener(this);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The editor is shared by the bridge's camera branch and uploadVideo, so it must exist
        // before either can run.
        editor = sp.edit();
        // 进度条
        bar = (ProgressBar)view.findViewById(R.id.bar);
        tv_progress= (TextView) view.findViewById(R.id.tv_progress);
        rl_progress= (RelativeLayout) view.findViewById(R.id.rl_progress);
        //------------------url------------
        Bundle bundle=getArguments();
        // With no arguments, url stays null and is still used for the cookie sync, the bridge and
        // loadUrl below.
        if (bundle!=null)
        {
            url=bundle.getString("url");
            Log.i("url:",url);
        }
        //注册视频的broadReceiver
        IntentFilter intentFilter = new IntentFilter("upload_video_success");
        // Registered on the activity, so onDestroyView must unregister it. Otherwise the activity
        // keeps a receiver that points at a destroyed WebView.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);

        // An empty default means no cookie has been saved yet. The empty string is still passed to
        // the cookie sync.
        String cookie= sp.getString("cookie","");
        Log.i("cookie--aa-",cookie);
        CookieHelper cookieHelper = new CookieHelper();
        // Must come before loadUrl so that the first request for the page already carries the
        // cookie.
        cookieHelper.synCookies(getActivity(), url,cookie);//为url设置cookie
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // Mixed-content mode exists only from API 21. The flag keeps the call off older devices.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Added before loadUrl so that scripts on the first page load can already call the client
        // object.
        webView.addJavascriptInterface(new addGroupFragmentJsOperation(getActivity(),getActivity(),webView,url), "client");
        webView.loadUrl(url);
        // The alert override only defers to the default handling, which leaves alert dialogs
        // unchanged.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.getSettings().setDefaultFontSize(16);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // called while KSYCropPhotoActivity used
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // KSYCropPhotoActivity returns the cropped image as an encoded byte array in the
            // bitmap extra. A missing extra or an undecodable one is ignored.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.i("size:", showImage.getBitmapsize(bitmap) + "");
                    base64 = showImage.bitmapToBase64(bitmap);
                    // The data-URI prefix lets the page use the string directly as an image
                    // source.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    showImage.uploadEditImg(base64,webView);
                }
            }
        }
        if (requestCode == REQUEST_VIDEO_CODE) {
            if (data != null) {
                Uri uri = data.getData();
                // The file path is needed for the thumbnail and the upload. The content query
                // below is used only to read the size column.
                String videoPath = FileUtils.getPath(mContext, uri);
                Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        long size3 = (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
                        // Integer division by 1 MiB rounds down. For example, 53,000,000 bytes
                        // gives 50, which passes; only sizes of at least 53,477,376 bytes give 51
                        // or more and are rejected.
                        int videoSize = (int) (size3 / (1024 * 1024));
                        Log.i("videoSize", "videoSize:" + size3 + "," + videoSize);
                        // 判断视频大小，小于50M
                        if (videoSize > 50) {
                            Toast.makeText(mContext, "视频文件要小于50M", Toast.LENGTH_SHORT).show();
                            cursor.close();
                            // The cursor is closed before this early return because the close
                            // further down is skipped.
                            return;
                        }
                        //根据视频的URI地址，进行视频的上传
                        if (!TextUtils.isEmpty(videoPath)){
                            // 获取视频的第一帧的图片
                            Bitmap map = firstPicture("" + videoPath);
                            // On success this starts the chain getFirstShot, then uploadVideo,
                            // then sendUploadResult.
                            String base64 ="data:image/png;base64,"+showImage.bitmapToBase64(map);
                            // 获取到视频的第一帧的图片之后，进行上传
                            getFirstShot(base64,videoPath);
                        }
                    }
                    cursor.close();
                }
            }
        }
        //打开相册或者拍摄照片的-----------
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    // A gallery result with no URI returns here, so super.onActivityResult is not
                    // called for it.
                    Uri uri = data.getData();
                    if (null != uri) {
                        readLocalImage(uri, "isGallery");
                        break;
                    }
                    // A null URI leaves the method at once.
                    return;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The camera URI and the temp path are read from preferences written by the
                    // bridge's camera branch, not from mCameraImageUri. Empty defaults give an
                    // empty URI.
                    readLocalImage(Uri.parse(sp.getString("web_card_camera_uri", "")),
                            sp.getString("tempPhotoPath", ""));
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //--------------打开相册或者拍摄---------------
    private void readLocalImage(Uri uri, String path) {
        // Sends the picture to KSYCropPhotoActivity. Its result comes back as REQ_CODE_CROPPhOTO
        // and is handled at the top of onActivityResult.
        Log.i("uri--",uri+"");
        if (null != uri) {
            // select photo from camera or gallery, then crop it
            Intent intent = new Intent(getActivity(), KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type",3);
            // path is either the camera's temp file path or the marker "isGallery" for pictures
            // from the gallery.
            intent.putExtra("path",path);
            // The crop ratio comes from the proportion preference. The empty default is passed
            // through as it is.
            intent.putExtra("scale",sp.getString("proportion",""));
            Log.i("scale", sp.getString("proportion",""));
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
     * Inner, non-static class, so it can write the fragment's mCameraImageUri and editor. Both
     * constructors pass their arguments to BaseJsOperation and create a WeChat API handle from the
     * application's mark.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {

        private static final int TOP_UPDATE = 15;
        private Activity activity;
        private Context context;
        private WebView webView;
        private WebView webView_index;
        private String webUrl;
        private String alipay_url;
        private SharedPreferences sp;
        private IWXAPI iwxapi;
        private String tempPhotoPath;

        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl){
            super(activity,context,webView,webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl=webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl){
            super(activity,context,webView,webView_index,webUrl);
            this.activity=activity;
            this.context=context;
            this.webView=webView;
            this.webView_index=webView_index;
            this.webUrl=webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());

        }

        /**
         * Shows a two-item chooser. Item 0 (camera) writes the photo to a new file under the DCIM
         * camera path, and any other item opens the image picker. Both start the activity for a
         * result on the hosting activity.
         */
        private void vhomePickPhotoAction() {
            new AlertDialog.Builder(context)
                    .setItems(new String[]{"拍照", "相册",}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                            if (which == 0) {
                                // camera
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                tempPhotoPath= com.dalvetor.weishangyi.ImageEdit.FileUtils.DCIMCamera_PATH + com.dalvetor.weishangyi.ImageEdit.FileUtils.getNewFileName()
                                        + ".jpg";
                                Log.i("getPictureFormCamera---",tempPhotoPath);
                                mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                                Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                // The URI and the path are committed synchronously, so the camera
                                // result handler can read them even if the fragment's fields are
                                // lost while the camera app runs.
                                editor.putString("web_card_camera_uri",""+mCameraImageUri);
                                editor.putString("tempPhotoPath",tempPhotoPath);
                                editor.commit();
                                activity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                            } else {
                                // album
                                Intent galleryIntent = new Intent();
                                galleryIntent.setType("image/*"); //"image/*"指定为图像类型
                                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                activity.startActivityForResult(
                                        Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                            }

                        }
                    }).show();
        }
    }

    /**
     * Builds a first-frame thumbnail. Kind 1 is MediaStore's MINI_KIND, and the result is then
     * center-cropped and scaled to 220 by 150 pixels for upload as a preview.
     */
    public Bitmap firstPicture(String fileName) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(fileName, 1);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 220, 150);
        return bitmap;
    }

    /**
     * Keeps in-site navigation inside this WebView and hands other links to LinkJudge.
     */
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
            // Loads the link itself and returns true, so the default navigation does not also run.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    // 获取第一帧的截图
    public void getFirstShot(String base64,String videoPath) {
        // Posts the base64 first frame to the image service. On status 200 the returned msg, the
        // image address, is passed to uploadVideo. Any other status, a JSON error or an HTTP
        // failure reports failure with an empty image and a status of the service status, 0 or the
        // HTTP code.
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        String url="https://api.imgservice.example/api/android/img/";
        RequestParams params=new RequestParams();
        params.put("base64",base64);
        // The handler runs asynchronously, so onActivityResult returns before any upload result
        // exists.
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                Log.e("data--a--",data);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    if (jsonObject.getInt("status")==200)
                    {
                        String firstShotImg = jsonObject.getString("msg");
                        //接着上传视频到七牛云，获取toekn
                        uploadVideo(firstShotImg,videoPath);
                    } else {
                        uploadFailed("", videoPath, jsonObject.getInt("status"));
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

    // 接收视频上传结果，传给网页
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every upload_video_success broadcast, including failures. status 200 means
            // success, and other values carry the failing stage's code.
            String firstImg = intent.getStringExtra("firstShotImg");
            String videoPath = intent.getStringExtra("videoPath");
            int status = intent.getIntExtra("status",0);
            Log.i("firstImg:",firstImg);
            // The status is placed inside single quotes directly. Both strings go through jsString
            // so that quotes or percent signs in paths cannot break the script.
            webView.loadUrl("javascript:acceptVideo('"+status+"',"+jsString(firstImg)+","+jsString(videoPath)+")");
        }
    };

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    //---------------------------上传视频到七牛云-----------------------
    private void uploadVideo(final String firstShotImg,final String videoPath)
    {
        // Asks the token service for a CUSTOMER_VIDEO upload policy. A 200 reply supplies the
        // upload token (info), the storage key and a download url, which is stored under
        // downLoad_url.
        String url="https://api.tokenservice.example/api/create/token/";
        final RequestParams requestParams=new RequestParams();
        requestParams.put("policy","CUSTOMER_VIDEO");
        requestParams.put("origin","CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                try {
                    JSONObject mObject=new JSONObject(data);
                    Log.i("mObject", mObject.toString());
                    final int status = mObject.getInt("status");
                    // 通知网页，传递视频数据
                    if (status==200) {
                        String token = mObject.getString("info");
                        String key = mObject.getString("key");
                        String url = mObject.getString("url");
                        editor.putString("downLoad_url",url);
                        editor.commit();
                        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                // Never cancels, so the upload can only end by completing or
                                // failing.
                                return false;
                            }
                        };
                        UpProgressHandler upProgressHandler = new UpProgressHandler() {
                            @Override
                            public void progress(String s, double v) {
                                rl_progress.setVisibility(View.VISIBLE);
                                // The fraction v from 0 to 1 becomes a whole percentage; for
                                // example, 0.457 shows 45%. The overlay hides once the bar reaches
                                // its maximum.
                                progress = (int) (100 * v);
                                bar.setProgress(progress);
                                tv_progress.setText(progress + "%");
                                if (bar.getProgress()==bar.getMax())
                                {
                                    rl_progress.setVisibility(View.GONE);
                                }
                            }
                        };
                        UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, cancellationSignal);
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(videoPath, key, token, new UpCompletionHandler() {
                            // 七牛云视频上传完成之后，发送广播
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                // The token status, 200, is forwarded only when the storage
                                // response is OK; otherwise 0 is sent.
                                sendUploadResult(firstShotImg, videoPath, responseInfo.isOK() ? status : 0);
                            }
                        }, uploadOptions);
                    }
                    else{
                        // A non-200 token status is broadcast as it is, without the network toast
                        // that uploadFailed shows.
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
        // Shows a network toast and then broadcasts. Callers pass the HTTP status, a service
        // status or 0.
        Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        sendUploadResult(firstShotImg, videoPath, status);
    }
    //广播上传结果
    private void sendUploadResult(String firstShotImg, String videoPath, int status) {
        // The action matches the filter registered in onCreateView, so the fragment's own receiver
        // delivers the result to the page.
        Intent intent = new Intent();
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. Recreating the view registers the receiver
        // again, so this must run on every view teardown.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Has no body; calling it does nothing.
     */
    public void Reload(){
    }

}
