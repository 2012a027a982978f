/*
 * Shows a web page in a WebView with a "client" JavaScript bridge and feeds native media results
 * back into it. Picked or captured photos go to KSYCropPhotoActivity, and the cropped bitmap comes
 * back as a base64 PNG data URI that is handed with the WebView to showImage.uploadEditImg. A
 * picked video is size-checked and thumbnailed, and the thumbnail is posted to an image endpoint.
 * The address that endpoint returns, plus an upload token, then drive a Qiniu upload of the file.
 * The outcome is sent as an "upload_video_success" broadcast, which this fragment's own receiver
 * turns into a call to the page's acceptVideo function; the preferences editor and progress views
 * used along the way are only set in onCreateView.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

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
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupFragmentCopy extends Fragment implements orderLayout.KeyBordStateListener {

    /**
     * Intent extra key under which readLocalImage hands the image URI to the crop screen; the
     * spelling must match what the crop screen reads.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Request codes; each branch of onActivityResult matches one of these against requestCode.
     */
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Same value as Activity.RESULT_OK, compared against resultCode before the gallery and camera
     * results are handled.
     */
    public static final int RESULT_OK = -1;

    private String url;
    private WebView webView;
    private SharedPreferences sp;
    private Context mContext;
    private SharedPreferences.Editor editor;
    private String base64;
    private ProgressBar bar;
    private RelativeLayout rl_progress;
    private TextView tv_progress;
    /**
     * Last whole-percent upload progress, written by the Qiniu progress handler and shown in bar
     * and tv_progress.
     */
    private int progress;
    private orderLayout rl_home;
    /**
     * Content URI the camera writes its photo to; set when the camera option of the picker dialog
     * is chosen.
     */
    public Uri mCameraImageUri;
    /**
     * Request code for the video pick result; its value differs from the image codes so the video
     * branch never fires for a photo result.
     */
    private static int REQUEST_VIDEO_CODE = 10;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity; the toasts, content resolver query and broadcasts below
        // all go through it.
        mContext = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_group_fragment_layout, container,false);
        webView = (WebView) view.findViewById(R.id.web_view);
        rl_home = (orderLayout) view.findViewById(R.id.rl_homee);
        rl_home.setKeyBordStateListener(this);

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The editor is shared by the JS bridge and uploadVideo, so both rely on onCreateView
        // having run first.
        editor = sp.edit();
        bar = (ProgressBar) view.findViewById(R.id.bar);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);

        // Without arguments the page defaults to the list URL; with arguments the "url" entry is
        // used exactly as given.
        Bundle bundle = getArguments();
        if(bundle != null){
            url = bundle.getString("url");
        }else{
            url = "https://h5.m.cloudshare.example/wx/ewm/list/?vl=1";
        }

        Log.i("bundle_url:",url);

        // Registered on every view creation and unregistered in onDestroyView, so one registration
        // is live per view; the action matches the one sendUploadResult broadcasts.
        IntentFilter intentFilter = new IntentFilter("upload_video_success");
        getActivity().registerReceiver(myBroadcastReceiver,intentFilter);

        // The saved cookie string, empty if none was stored, is passed with the page URL to
        // CookieHelper.synCookies before the first load, so that load happens after the sync.
        String cookie = sp.getString("cookie","");
        Log.i("cookie--aa-",cookie);
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(getActivity(), url, cookie);


        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode exists only from API 21, so older devices skip this setting.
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
        // The bridge is added before loadUrl so scripts on the first page can already reach it
        // under the name "client".
        webView.addJavascriptInterface(new addGroupFragmentJsOperation(getActivity(), getActivity(), webView, url), "client");
        webView.loadUrl(url);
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
        // This branch runs whatever the resultCode; a cancelled crop gives no data or no "bitmap"
        // extra and simply falls through.
        if (requestCode == REQ_CODE_CROPPhOTO) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] bytes = data != null ? data.getByteArrayExtra("bitmap") : null;
            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    Log.i("size:", "" + showImage.getBitmapsize(bitmap));
                    base64 = showImage.bitmapToBase64(bitmap);
                    // The prefix turns the raw base64 text into a data URI that the page can use
                    // directly as a PNG image source.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    showImage.uploadEditImg(base64,webView);
                }

            }
        }
        // The video branch also ignores resultCode; a null data intent is skipped.
        if (requestCode == REQUEST_VIDEO_CODE){
            if (data != null) {

                Uri uri = data.getData();
                String videoPath = FileUtils.getPath(mContext, uri);
                // The size is read from the provider's OpenableColumns.SIZE column rather than
                // from the file, so it works for content URIs as well.
                Cursor returnCursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if (returnCursor != null) {
                    if (returnCursor.moveToFirst()) {
                        int sizeIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
                        long Size = returnCursor.getLong(sizeIndex);
                        // Integer division truncates. For example, 53,000,000 bytes gives 50 and
                        // passes, while 53,477,376 bytes (51 × 1,048,576) gives 51 and is
                        // rejected. So files up to just under 51 MiB are accepted.
                        int videoSize = (int) (Size / (1024 * 1024));
                        Log.i("videoSize", "videoSize:" + Size + "," + videoSize);
                        if (videoSize > 50) {
                            Toast.makeText(mContext, "视频文件要小于50M", Toast.LENGTH_SHORT).show();
                            // The cursor is closed here as well because the early return skips the
                            // close below.
                            returnCursor.close();
                            return;
                        }

                        // Only a non-empty file path continues, because both the thumbnail and the
                        // later upload read the video by path.
                        if (!TextUtils.isEmpty(videoPath)) {

                            Bitmap bimap = firstPicture("" + videoPath);
                            String baseString = "data:image/png;base64," + showImage.bitmapToBase64(bimap);
                            getFirstShot(baseString, videoPath);

                        }

                    }
                    returnCursor.close();
                }
            }
        }
        // Gallery and camera results are handled only on success, and only then is the superclass
        // called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY://读取本地图片
                    //获得图片路径
                    Uri uri = data.getData();
                    if (uri != null) {//判断返回的图片返回值
                        // The literal "isGallery" goes into the crop intent's "path" extra in
                        // place of a file path.
                        readLocalImage(uri, "isGallery");
                    } else {
                        return;
                    }
                    break;
                case REQ_CODE_CAMERA://照相回调

                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The URI and photo path are read back from preferences, where the camera
                    // option committed them before launching, rather than from mCameraImageUri.
                    Uri camera_uri = Uri.parse(sp.getString("web_card_camera_uri", ""));
                    readLocalImage(camera_uri, sp.getString("tempPhotoPath", ""));
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the crop screen with the image URI, type 3, the path or "isGallery" marker, and the
     * "proportion" preference as scale. Its result returns under REQ_CODE_CROPPhOTO to the first
     * branch of onActivityResult. A null URI starts nothing.
     */
    private void readLocalImage(final Uri uri, final String path) {
        Log.i("uri--", "" + uri);
        if (uri != null) {
            Intent intent = new Intent(getActivity(), KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
            intent.putExtra("path", path);
            intent.putExtra("scale", sp.getString("proportion", ""));
            Log.i("scale", sp.getString("proportion", ""));
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    public class myWebClient extends WebViewClient {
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
            // Same-site links load in this WebView, and true is returned so the system does not
            // also handle them.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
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
     * JavaScript bridge exposed to the page as "client"; everything beyond the photo picker below
     * comes from BaseJsOperation.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {
        private static final int TOP_UPDATE = 15;
        private IWXAPI iwxapi;
        private Activity activity;
        private Context context;
        private WebView webView;
        private WebView webView_index;
        private String webUrl;
        private String alipay_url;
        private SharedPreferences sp;
        private String tempPhotoPath;

        /**
         * Keeps its own copies of the arguments and creates a WeChat API handle using the
         * application's getMark value.
         */
        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * Variant that also passes a second WebView to the base class and keeps it as
         * webView_index.
         */
        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
            super(activity, context, webView, webView_index, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webView_index = webView_index;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * Offers camera or gallery in a dialog. Both are started through the activity's
         * startActivityForResult, so results reach the host activity and arrive at this fragment's
         * onActivityResult only if the activity passes them on.
         */
        private void vhomePickPhotoAction() {
            //支持拍照获取图片监听
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String pickPhotoStrings[] = {"拍照", "相册"};
            builder.setItems(pickPhotoStrings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                    // Index 0 is the camera entry; any other index opens the gallery.
                    if (which == 0) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        tempPhotoPath = com.dalvetor.weishangdaren.ImageEdit.FileUtils.DCIMCamera_PATH
                                + com.dalvetor.weishangdaren.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                        Log.i("getPictureFormCamera---", tempPhotoPath);
                        mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                        Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                        // The URI and path are committed synchronously before the camera starts,
                        // so the REQ_CODE_CAMERA branch can read them back from preferences.
                        AddGroupFragmentCopy.this.editor.putString("web_card_camera_uri", "" + mCameraImageUri);
                        AddGroupFragmentCopy.this.editor.putString("tempPhotoPath", tempPhotoPath);
                        AddGroupFragmentCopy.this.editor.commit();
                        activity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                    } else {
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("image/*");
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        activity.startActivityForResult(Intent.createChooser(galleryIntent,
                                "选择照片"), REQ_CODE_GALLERY);
                    }
                }
            });
            builder.show();
        }

    }

    /**
     * Receives what sendUploadResult broadcasts. Status is 200 on success, 0 when the Qiniu upload
     * fails or the thumbnail reply is not valid JSON, and otherwise the HTTP status or the
     * server's status field.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String firstImg = intent.getStringExtra("firstShotImg");
            String videoPath = intent.getStringExtra("videoPath");
            int status = intent.getIntExtra("status", 0);
            Log.i("firstImg:", firstImg);
            // Both strings go through escapeJsString, so quotes or backslashes in them cannot end
            // the single-quoted JavaScript literals.
            webView.loadUrl("javascript:acceptVideo('" + status + "','" + escapeJsString(firstImg) + "','" + escapeJsString(videoPath) + "')");

        }
    };

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '.' || ch == '/' || ch == ':' || ch == '_' || ch == '-') {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /**
     * Takes a MINI_KIND thumbnail of the video and scales and crops it to 220 by 150 pixels.
     */
    public Bitmap firstPicture(String path) {
        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Video.Thumbnails.MINI_KIND), 220, 150);
    }


    /**
     * First step of the video chain: posts the thumbnail data URI. A JSON status of 200 makes
     * "msg" the thumbnail address passed to uploadVideo. Any other status, a JSON error (reported
     * as 0) or a failed request ends the chain through uploadFailed with an empty thumbnail.
     */
    public void getFirstShot(String base64, final String videoPath) {

        // The verifier is set on the process-wide default factory returned by getSocketFactory, so
        // it applies beyond this request too.
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(new BrowserCompatHostnameVerifier());
        String url = "https://api.imghost.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.e("data--a--", data);
                try {
                    JSONObject json = new JSONObject(data);
                    int status = json.getInt("status");
                    if (status == 200) {

                        String firstShotImg = json.getString("msg");

                        uploadVideo(firstShotImg, videoPath);

                    } else {
                        uploadFailed("", videoPath, status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadFailed("", videoPath, 0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                uploadFailed("", videoPath, statusCode);
            }
        });

    }


    /**
     * Second step: requests an upload token with fixed policy and origin values. A 200 reply
     * supplies the token ("info"), the storage key and a download URL, and the file is then
     * uploaded by path.
     */
    private void uploadVideo(final String firstShotImg, final String videoPath) {
        String url = "https://api.cloudshare.example/api/create/token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("policy", "CUSTOMER_VIDEO");
        requestParams.put("origin", "CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject mObject = new JSONObject(result);
                    Log.i("mObject", mObject.toString());
                    final int status = mObject.getInt("status");
                    if (status == 200) {
                        String token = mObject.getString("info");
                        String key = mObject.getString("key");
                        String downLoad_url = mObject.getString("url");
                        //保存下载地址
                        editor.putString("downLoad_url", downLoad_url);
                        editor.commit();

                        // Never reports cancelled, so the upload runs until it completes or fails.
                        UpCancellationSignal c = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {

                                return false;
                            }
                        };

                        UpProgressHandler progressHandler = new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                rl_progress.setVisibility(View.VISIBLE);

                                // percent is a fraction from 0 to 1; for example, 0.456 gives 45,
                                // shown as "45%".
                                progress = (int) (100.0 * percent);
                                bar.setProgress(progress);
                                tv_progress.setText(progress + "%");
                                // The overlay is hidden once the bar reaches its maximum.
                                if (bar.getProgress() == bar.getMax()) {
                                    rl_progress.setVisibility(View.GONE);

                                }
                            }
                        };

                        // No extra parameters or MIME type, and the CRC check is off.
                        UploadOptions uploadOptions = new UploadOptions(null, null, false, progressHandler, c);

                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(videoPath, key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        //上传结束后通知页面
                                        sendUploadResult(firstShotImg, videoPath, info.isOK() ? status : 0);

                                    }
                                }, uploadOptions);

                    } else {
                        // A non-200 token reply is passed on as is, without the network toast. A
                        // reply that is not valid JSON is only printed, and no result is
                        // broadcast.
                        sendUploadResult(firstShotImg, videoPath, status);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // Network failure of the token request keeps the thumbnail address already
                // obtained in the failure broadcast.
                uploadFailed(firstShotImg, videoPath, statusCode);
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
        // The result goes out as a broadcast with this action, so the receiver registered in
        // onCreateView gets it while its view exists.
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
        // Pairs with the registration in onCreateView, so the receiver does not outlive this view.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }
}
