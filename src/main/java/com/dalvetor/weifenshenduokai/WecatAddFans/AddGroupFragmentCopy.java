/*
 * Hosts a web page in a WebView that reaches native code through a JavaScript bridge named
 * "client", and feeds picked photos and videos back into that page. Photos come from the camera or
 * gallery, pass through a crop activity, and return to the page as a base64 data URI. A picked
 * video is size-checked and its first frame thumbnailed and posted to an image endpoint. The file
 * is then uploaded with Qiniu using a token fetched from a second endpoint. Upload outcomes,
 * success or failure, are broadcast under one action that this fragment's own receiver turns into
 * a call to the page's acceptVideo function.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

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

import java.io.File;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the root layout's keyboard state listener so it can register itself in onCreateView;
 * the callback itself does nothing.
 */
public class AddGroupFragmentCopy extends Fragment implements orderLayout.KeyBordStateListener{

    private Context mContext;
    private WebView webView;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private orderLayout rl_home;

    /**
     * Holds the last cropped image as a full data URI, header included, once onActivityResult has
     * built it.
     */
    private String base64;//base64代码

    /**
     * Page address taken from the "url" argument or a fixed default; myWebClient also compares
     * links against it to tell same-site from other-site.
     */
    private String url;


    /**
     * Extra key under which readLocalImage hands the image URI to the crop activity.
     */
    public static final String IMAGE_URI = "iamge_uri";       // 图片的URI

    public static final int REQ_CODE_GALLERY   = 201;             // 相冊
    public static final int REQ_CODE_CAMERA    = 203;             // 拍照
    public static final int REQ_CODE_CROPPhOTO    = 204;             // 剪切照片

    public static final int REQ_CODE_PHOTO_CROP   = 102;
    /**
     * Same value as Activity.RESULT_OK, declared here because a Fragment does not inherit that
     * constant.
     */
    public static final int        RESULT_OK      = -1;

    /**
     * Set by the JS bridge when the camera starts; the camera result handler reads the copy saved
     * in preferences instead.
     */
    public Uri mCameraImageUri;

    /**
     * Request code that onActivityResult treats as a returned video pick.
     */
    private static int REQUEST_VIDEO_CODE = 10;
    /**
     * Last upload percent, 0 to 100, written by the progress handler in uploadVideo.
     */
    private int progress;//上传进度
    private ProgressBar bar;
    private TextView tv_progress;

    /**
     * Overlay holding bar and tv_progress; shown on each progress callback and hidden once the bar
     * reaches its maximum.
     */
    private RelativeLayout rl_progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Preferences are fetched here and again in onCreateView, where the editor used by uploads
        // and the JS bridge is created.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_group_fragment_layout, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);

        rl_home = (orderLayout) view.findViewById(R.id.rl_homee);
        rl_home.setKeyBordStateListener(this);

        //获取默认的private 的sharePrefrence对象
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The editor exists only after the view is created; uploadVideo and the camera branch of
        // the bridge both depend on it.
        editor = sp.edit();

        bar = (ProgressBar) view.findViewById(R.id.bar);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout)view.findViewById(R.id.rl_progress);

        Bundle bundle = getArguments();
        // Without arguments the fragment falls back to a fixed list page.
        if (bundle != null){
            url = bundle.getString("url");
        }else {
            url = "https://h5.m.sample-site.example/wx/ewm/list/?vl=1";
        }
        Log.i("bundle_url:",url);

        //动态注册广播接收者
        IntentFilter intentFilter = new IntentFilter("upload_video_success");
        // Registered on the activity here and removed in onDestroyView; the receiver turns upload
        // broadcasts sent by this same fragment into page calls.
        getActivity().registerReceiver(myBroadcastReceiver,intentFilter);

        String cookie = sp.getString("cookie", "");
        Log.i("cookie--aa-", cookie);
        CookieHelper cookieHelper = new CookieHelper();
        // Cookies saved in preferences are copied into the WebView cookie store for this url
        // before the page loads, so the first request already carries them.
        cookieHelper.synCookies(getActivity(), url, cookie);

        webView.setWebViewClient(new myWebClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();

        if(MyApplication.IS_ANDROID_21){
            // From API 21 mixed content is blocked by default; compatibility mode lets an HTTPS
            // page load some plain HTTP resources such as images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //WEBVIEW加载网页
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);

        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setUseWideViewPort(true);//设置支持viewport

        // Page scripts reach the bridge as window.client; it is added before loadUrl so the first
        // page load already sees it.
        webView.addJavascriptInterface(new addGroupFragmentJsOperation(getActivity(),getActivity(),webView,url), "client");

        webView.loadUrl(url);//设定完webview加载的参数后在进行扩展js方法load网页
        // Alert handling is left entirely to the default implementation.
        webView.setWebChromeClient(new WebChromeClient(){
            //重写js中alert弹框
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.getSettings().setDefaultFontSize(16);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Crop results are handled whatever the result code, as long as data is present; the
        // returned byte array is decoded, re-encoded as base64 behind a PNG data URI header and
        // pushed into the page by showImage.uploadEditImg.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null){//上传到WEBVIEW的图片
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null){
                    Log.i("size:",showImage.getBitmapsize(bitmap)+"");
                    base64 = showImage.bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64,"+base64;
                    Log.d("base64","base64:"+base64);
                    showImage.uploadEditImg(base64, webView);
                }
            }
        }

        // Video picks also skip the result code check; the size comes from the provider's
        // OpenableColumns.SIZE column and the file path from FileUtils.
        if (requestCode == REQUEST_VIDEO_CODE && data != null){
            Uri uri = data.getData();
            String videoPath = FileUtils.getPath(mContext,uri);

            ContentResolver cr = mContext.getContentResolver();
            Cursor cursor = cr.query(uri,null,null,null,null);
            if (cursor != null) {
                if (cursor.moveToFirst()){

                    long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                    // Integer division truncates to whole MiB: 53,000,000 bytes gives 50 and
                    // passes, while 53,477,376 bytes gives 51 and is rejected, so any file under
                    // 51 MiB is accepted.
                    int size = (int) (videoSize/(1024*1024));
                    Log.i("videoSize","videoSize:"+ videoSize+","+size);
                    if (size > 50){//如果视频文件大于50M，提示用户选择小于50M的文件
                        Toast.makeText(mContext, "视频文件要小于50M", Toast.LENGTH_SHORT).show();
                        // Closed here because the early return skips the close further down.
                        cursor.close();
                        return;
                    }

                    // With no file path no thumbnail is made and no upload starts.
                    if (!TextUtils.isEmpty(videoPath)){
                        // The first frame becomes a data URI and goes to getFirstShot, which
                        // starts the whole upload chain.
                        Bitmap bitmap = firstPicture(""+videoPath);
                        String baseString = "data:image/png;base64," + showImage.bitmapToBase64(bitmap);

                        getFirstShot(baseString,videoPath);
                    }
                }
                cursor.close();
            }

        }

        // Gallery and camera results need RESULT_OK, and super is called only on this path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    Uri uri = data.getData();
                    if (uri != null){
                        // Gallery picks pass the marker "isGallery" where a camera pick passes its
                        // saved file path.
                        readLocalImage(uri,"isGallery");
                    } else {
                        return;
                    }
                    break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // Both the URI and the temp path are read back from preferences, written by
                    // the bridge just before the camera started.
                    Uri temp_uri = Uri.parse(sp.getString("web_card_camera_uri",""));

                    readLocalImage(temp_uri, sp.getString("tempPhotoPath",""));
                    break;

                case REQ_CODE_CROPPhOTO:


                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Opens the crop activity with the image URI, type 3, the given path and the "proportion"
     * preference as output scale; the cropped result returns under REQ_CODE_CROPPhOTO. A null URI
     * does nothing.
     */
    private void readLocalImage(Uri uri,String path) {
        Log.i("uri--",uri+"");
        if (uri != null) {
            Intent i = new Intent(getActivity(), KSYCropPhotoActivity.class);
            i.putExtra(IMAGE_URI, uri);
            i.putExtra("type", 3);
            i.putExtra("path", path);

            i.putExtra("scale", sp.getString("proportion", ""));//输出图片尺寸比例
            Log.i("scale", sp.getString("proportion", ""));
            startActivityForResult(i, REQ_CODE_CROPPhOTO);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 视频消息广播接收者
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status defaults to 0 when absent. Both strings go through JSONObject.quote, so
            // quotes or backslashes in a path cannot break the generated JavaScript; the status
            // sits in single quotes, so acceptVideo receives it as a string.
            String firstShotImg = intent.getStringExtra("firstShotImg");
            String videoPath = intent.getStringExtra("videoPath");
            int status = intent.getIntExtra("status",0);
            Log.i("firstImg:",firstShotImg);
            webView.loadUrl("javascript:acceptVideo('"+status+"'," + JSONObject.quote(firstShotImg) + "," + JSONObject.quote(videoPath) + ")");
        }
    };

    /**
     * 获取视频的第一帧图片
     * @param path 视频路径
     */
    public Bitmap firstPicture(String path) {

        // The mini thumbnail is cut down to exactly 220 by 150 pixels, the image later sent as the
        // video cover.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap,220,150);

        return bitmap;
    }






    /**
     * 获取第一帧图片
     *
     */
    public void getFirstShot(String base64,final String videoPath){

        // 应该移到具体http请求的类中
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // The thumbnail data URI is posted as the "base64" form field.
        String url = "https://api.picture-host.example/api/android/img/";
        RequestParams params  = new RequestParams();
        params.put("base64",base64);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.e("data--a--",data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Status 200 means msg holds the stored cover image, which is passed on to the
                    // upload; any other status ends the chain with a failure broadcast carrying
                    // that status.
                    if (jsonObject.getInt("status") == 200){
                        String firstShotImg = jsonObject.getString("msg");
                        uploadVideo(firstShotImg,videoPath);
                    } else {
                        uploadFailed("", videoPath, jsonObject.getInt("status"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // An unparseable response is reported with status 0.
                    uploadFailed("", videoPath, 0);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // On network or HTTP failure the status passed on is the status code given to
                // onFailure.
                uploadFailed("", videoPath, i);
            }
        });

    }

    /**
     * 七牛视频上传
     */
    private void uploadVideo(final String firstShotImg, final String videoPath) {

        // Asks for an upload token for a customer video; the reply carries the token in info, the
        // storage key and the file's final url.
        final String url = "https://api.sample-site-cn.example/api/create/token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("policy","CUSTOMER_VIDEO");
        requestParams.put("origin","CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    Log.i("mObject",object.toString());
                    final int status = object.getInt("status");
                    if (status == 200){
                        String token = object.getString("info");
                        final String key = object.getString("key");
                        String url = object.getString("url");

                        //保存视频url
                        editor.putString("downLoad_url",url);
                        // The final url is stored under "downLoad_url" before the upload begins,
                        // so it is saved whatever the upload's outcome.
                        editor.commit();

                        // This signal never cancels, so an upload runs until it completes or
                        // fails.
                        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return false;
                            }
                        };
                        //进度条监听
                        UpProgressHandler upProgressHandler = new UpProgressHandler() {
                            @Override
                            public void progress(String s, double v) {
                                rl_progress.setVisibility(View.VISIBLE);

                                // v is the fraction done, from 0 to 1, truncated to a percent:
                                // 0.456 gives 45.
                                progress = (int)(100*v);
                                bar.setProgress(progress);
                                tv_progress.setText(progress+"%");
                                // The overlay hides when the percent equals the bar's maximum, 100
                                // unless the layout sets another.
                                if (bar.getProgress() == bar.getMax()){
                                    rl_progress.setVisibility(View.GONE);
                                }
                            }
                        };
                        // No extra parameters or MIME type and no CRC check; only the progress
                        // handler and the cancellation signal are supplied.
                        UploadOptions uploadOptions = new UploadOptions(null,null,false,upProgressHandler,cancellationSignal);
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(videoPath, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                // Success reports the token status, which is 200 on this path; a
                                // failed upload reports 0, without the network toast.
                                sendUploadResult(firstShotImg, videoPath, responseInfo.isOK() ? status : 0);
                            }
                        },uploadOptions);

                    }else {
                        // A non-200 token status is broadcast as it is, without a toast.
                        sendUploadResult(firstShotImg, videoPath, status);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();

                // Unlike the earlier failures, this one carries the hosted cover image.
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
        // Uses the very action the fragment's receiver listens for, so success and failure alike
        // reach the page through acceptVideo; only the status tells them apart.
        Intent intent = new Intent();
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        Log.e("onDestroyView_h","onDestroyViewffff");
        // Undoes the registration made in onCreateView.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 处理键盘活动
     * @param state
     */
    @Override
    public void stateChange(int state) {
    }

    /**
     * JavaScript bridge exposed to the page as client; as an inner class it writes the fragment's
     * editor and mCameraImageUri when the camera is launched.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {
        private Context context;
        private Activity activity;

        /**
         * WeChat API handle created in both constructors, with the app's getMark value as its app
         * id.
         */
        private IWXAPI iwxapi;

        private WebView webView;

        private String webUrl;

        private WebView webView_index;

        /**
         * Path of the last camera photo, also saved to preferences for the result handler.
         */
        private String tempPhotoPath;

        private final static int TOP_UPDATE = 0xf;

        private String alipay_url;
        private SharedPreferences sp;

        /**
         * Variant that also takes an index-page WebView; the fragment uses the four-argument
         * constructor, so webView_index stays null there.
         */
        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView,
                                   WebView webView_index,String webUrl) {
            super(activity, context, webView,webView_index,webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webView_index = webView_index;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());

        }

        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView,String webUrl) {
            super(activity, context, webView,webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * Item 0 opens the camera, any other item the gallery; both requests start on the host
         * activity with this fragment's request codes.
         */
        private void vhomePickPhotoAction() {//选择照片
            new AlertDialog.Builder(context).setItems(new String[]{
                    "拍照", "相册"
            } , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                    if (which == 0) {
                        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // Builds a fresh .jpg path in the camera folder; PhotoUtils turns it into
                        // the URI the camera writes to.
                        tempPhotoPath = com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.DCIMCamera_PATH
                                + com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                        Log.i("getPictureFormCamera---",tempPhotoPath);
                        mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,mCameraImageUri);
                        Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                        // URI and path are committed before the camera starts, so onActivityResult
                        // can read them back from preferences.
                        AddGroupFragmentCopy.this.editor.putString("web_card_camera_uri",""+mCameraImageUri);
                        AddGroupFragmentCopy.this.editor.putString("tempPhotoPath",tempPhotoPath);
                        AddGroupFragmentCopy.this.editor.commit();
                        activity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);

                    } else {
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("image/*");
                        // Any image type through the system chooser; the result carries the picked
                        // URI in data.
                        galleryIntent.setAction("android.intent.action.GET_CONTENT");
                        activity.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                    }
                }
            }).show();
        }
    }

    /**
     * Keeps same-site navigation inside this WebView and hands other links to LinkJudge to open
     * outside it.
     */
    public class myWebClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//本页所在站点的链接到本页面处理
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (LinkJudge.isOtherSite(AddGroupFragmentCopy.this.url, url)) {
                LinkJudge.openOutside(getActivity(), url);
                return true;
            }
            // Same-site links load here and true is returned on both paths, so the WebView never
            // follows a link on its own.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
