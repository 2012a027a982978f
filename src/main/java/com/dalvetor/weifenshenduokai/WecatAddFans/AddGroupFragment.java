/*
 * Hosts a web page in a WebView and gives the page native photo picking and cropping and video
 * uploading. The page URL comes from the fragment arguments. Session cookies are synced before the
 * page loads, and a JavaScript bridge named "client" is attached. Picked or captured photos go to
 * a crop screen, and the cropped bitmap is handed back to the page as a base64 data URL. A picked
 * video goes through a chain of steps: its thumbnail is posted to an image endpoint, an upload
 * token is fetched, and the file is uploaded with a progress overlay. Every outcome, success or
 * failure, is broadcast as "upload_video_success", and the fragment's own receiver forwards it to
 * the page's acceptVideo function.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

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
 * The keyboard-state listener interface is implemented so the root layout can report keyboard
 * changes, but stateChange ignores them.
 */
public class AddGroupFragment extends Fragment implements orderLayout.KeyBordStateListener {

    /**
     * The url field is the page address from the arguments; shouldOverrideUrlLoading also uses it
     * to decide which links count as the same site.
     */
    private WebView webView;
    private String url;
    private orderLayout rl_home;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * bar, tv_progress and rl_progress form the upload progress overlay that the upload progress
     * handler shows and hides.
     */
    private ProgressBar bar;
    private TextView tv_progress;
    private RelativeLayout rl_progress;
    /**
     * progress holds the last reported upload percentage, from 0 to 100.
     */
    private int progress;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set here, before any view exists, because the video, toast and broadcast
        // code all depend on it.
        mContext = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_group_fragment_layout, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        rl_home = (orderLayout) view.findViewById(R.id.rl_homee);
        rl_home.setKeyBordStateListener(this);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        bar = (ProgressBar) view.findViewById(R.id.bar);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);

        // Without arguments, url stays null and the cookie sync and page load below receive null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            Log.i("url:", url);
        }
        // The receiver registered here is unregistered in onDestroyView, so it only lives as long
        // as this fragment's view.
        IntentFilter intentFilter = new IntentFilter("upload_video_success");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);

        // The stored cookie string is synced for the page URL before loadUrl, so the first request
        // already carries the session.
        String cookie = sp.getString("cookie", "");
        Log.i("cookie--aa-", cookie);
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(getActivity(), url, cookie);

        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // On Android 5.0 and later, mixed content is off by default, so compatibility mode is set
        // to let some HTTP resources load on HTTPS pages.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        //支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // 设置是否开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // The bridge is added before loadUrl so the first page sees window.client.
        webView.addJavascriptInterface(new addGroupFragmentJsOperation(getActivity(), getActivity(), webView, url), "client");
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 使用原生的 alert
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Setting the default font size after loadUrl still works, because settings changes apply
        // to rendering.
        webView.getSettings().setDefaultFontSize(16);
        return view;
    }

    public void Reload() {

    }


    /**
     * Callback from orderLayout when the keyboard opens or closes; nothing is done with stateCode.
     */
    @Override
    public void stateChange(int stateCode) {

    }

    /**
     * JavaScript bridge that extends BaseJsOperation with a camera-or-gallery picker. It shares
     * the fragment's preference editor so a capture path can be saved before the camera starts.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {
        private Activity activity;
        private Context context;
        private WebView webView;
        private WebView webView_index;
        private SharedPreferences sp;
        private String webUrl;
        private String tempPhotoPath;
        private IWXAPI iwxapi;
        private String alipay_url;
        private static final int TOP_UPDATE = 15;


        /**
         * The IWXAPI is created with the application's mark as the app id for each bridge
         * instance.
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
         * This variant also passes a second WebView (webView_index) on to the base class.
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
         * Shows a two-item dialog; item 0 is the camera and any other index is the gallery.
         */
        private void vhomePickPhotoAction() {
            new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                            if (which == 0) {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // A new uniquely named .jpg path under the DCIM camera folder is
                                // built as the capture target.
                                tempPhotoPath = com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.DCIMCamera_PATH
                                        + com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                                Log.i("getPictureFormCamera---", tempPhotoPath);
                                // The file is turned into a Uri through PhotoUtils.cameraUri, and
                                // that Uri is passed as EXTRA_OUTPUT so the camera writes the full
                                // image there.
                                mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                                Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                // The Uri string and the file path are saved to preferences
                                // because onActivityResult reads them back from there, not from
                                // the field.
                                AddGroupFragment.this.editor.putString("web_card_camera_uri", "" + mCameraImageUri);//保存摄像头的路径
                                AddGroupFragment.this.editor.putString("tempPhotoPath", tempPhotoPath);
                                // commit writes synchronously, so both values are stored before
                                // the camera activity starts.
                                AddGroupFragment.this.editor.commit();
                                // Started from the hosting activity rather than the fragment, so
                                // the result goes to the activity first.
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
     * Handles three kinds of result: a cropped photo, a picked video and a raw photo from the
     * gallery or camera. The first two are checked on request code and non-null data only. The
     * third also requires RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop screen returns the compressed image as a byte array in the "bitmap" extra.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // 取回裁剪后的照片
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                // 提交图片信息到服务器
                if (bitmap != null) {
                    Log.i("size:", showImage.getBitmapsize(bitmap) + "");
                    // The result is kept in the base64 field and prefixed as a PNG data URL before
                    // showImage.uploadEditImg sends it to the page.
                    base64 = showImage.bitmapToBase64(bitmap);
                    String head = "data:image/png;base64,";
                    base64 = head + base64;
                    Log.d("base64", "base64:" + base64);
                    showImage.uploadEditImg(base64, webView);
                }
            }
        }
        // Video results are not checked against resultCode; a null data Intent is what skips this
        // branch.
        if (requestCode == REQUEST_VIDEO_CODE && data != null) {
            Uri uri = data.getData();
            // The content Uri is resolved to a file path, which the thumbnail and the upload both
            // need.
            String videoPath = FileUtils.getPath(mContext, uri);
            final Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The size column is read from the first row of the Uri's own query result.
                    final long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                    // Integer division by 1,048,576 rounds down, so 52,000,000 bytes gives 49 and
                    // passes, and anything under 51 MiB passes the check of more than 50.
                    int videoSize = (int) (size / (1024 * 1024));
                    Log.i("videoSize", "videoSize:" + size + "," + videoSize);
                    // An oversized video closes the cursor before the early return, so the cursor
                    // is not left open.
                    if (videoSize > 50) {
                        Toast.makeText(mContext, "视频文件要小于50M", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    }
                    if (!TextUtils.isEmpty(videoPath)) {
                        // The thumbnail is sent as a data URL to getFirstShot, which starts the
                        // async upload chain.
                        Bitmap bitmap = firstPicture("" + videoPath);
                        String base64 = "data:image/png;base64," + showImage.bitmapToBase64(bitmap);
                        getFirstShot(base64, videoPath);
                    }
                }
                cursor.close();
            }
        }
        // With RESULT_OK, gallery and camera results are both routed to the crop screen through
        // readLocalImage.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The literal "isGallery" is passed as the path so the crop screen can tell a
                // gallery pick from a camera file.
                case REQ_CODE_GALLERY: {//图库
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri, "isGallery");
                        break;
                    }
                    // A gallery result with no Uri returns here, before super.onActivityResult.
                    return;
                }
                case REQ_CODE_CAMERA: {//拍照
                    // Both the path and the Uri come from preferences saved in
                    // vhomePickPhotoAction; the mCameraImageUri field is only logged.
                    String tempPhotoPath = sp.getString("tempPhotoPath", "");//获得摄像头的路径
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    Uri uri = Uri.parse(sp.getString("web_card_camera_uri", ""));
                    readLocalImage(uri, tempPhotoPath);
                    break;
                }
            }
            // The superclass only sees results that arrived with RESULT_OK and were not a gallery
            // result lacking a Uri.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens KSYCropPhotoActivity for the image; a null Uri does nothing.
     */
    private void readLocalImage(Uri data, String path) {
        Log.i("uri--", "" + data);
        if (data != null) {
            Intent intent = new Intent(getActivity(), KSYCropPhotoActivity.class);
            // The crop screen receives the image Uri under IMAGE_URI, type 3, the path or
            // "isGallery" marker, and the aspect ratio saved as "proportion", which defaults to an
            // empty string.
            intent.putExtra(IMAGE_URI, data);
            intent.putExtra("type", 3);
            intent.putExtra("path", path);
            intent.putExtra("scale", sp.getString("proportion", ""));
            Log.i("scale", sp.getString("proportion", ""));
            // Started from the fragment, so the crop result comes back to this fragment's
            // onActivityResult as REQ_CODE_CROPPhOTO.
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }

    }

    /**
     * Keeps navigation to the page's own site inside this WebView.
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
            // Same-site links are loaded by hand, and true is returned because the load has
            // already started.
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

    /**
     * Takes a MINI_KIND frame from the video file and scales and center-crops it to exactly 220 by
     * 150 pixels.
     */
    public Bitmap firstPicture(String url) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
        Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, 220, 150);//调整图片的大小
        return newBitmap;
    }

    /**
     * First step of the video upload: posts the thumbnail data URL and, on success, passes the
     * returned image address from "msg" to uploadVideo.
     */
    public void getFirstShot(final String base64, final String videoPath) {
        // Sets the hostname verifier on the Apache SSLSocketFactory shared default instance, so
        // the change holds beyond this request.
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        String url = "https://api.imagehost.example/api/android/img/";

        RequestParams requestParams = new RequestParams();
        requestParams.put("base64", base64);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.e("data--a--", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // Only status 200 in the JSON body counts as success; any other value is
                    // reported through uploadFailed with an empty image address.
                    if (status == 200) {
                        String firstShotImg = jsonObject.getString("msg");
                        uploadVideo(firstShotImg, videoPath);
                    } else {
                        uploadFailed("", videoPath, status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed is reported with status 0.
                    uploadFailed("", videoPath, 0);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // Network or HTTP failures report the client's status code i.
                uploadFailed("", videoPath, i);
            }
        });
    }

    /**
     * Second step: gets an upload token for the video, then uploads the file directly to storage
     * with UploadManager.
     */
    private void uploadVideo(final String firstShotImg, final String videoPath) {
        String url = "https://api.uploadhost.example/api/create/token/";
        RequestParams requestParams = new RequestParams();
        // The "policy" and "origin" values choose the kind of token requested; the response gives
        // the token in "info", plus the object key and a URL.
        requestParams.put("policy", "CUSTOMER_VIDEO");
        requestParams.put("origin", "CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject mObject = new JSONObject(data);
                    Log.i("mObject", mObject.toString());
                    final int status = mObject.getInt("status");
                    if (status == 200) {
                        final String token = mObject.getString("info");
                        String key = mObject.getString("key");
                        String url = mObject.getString("url");
                        // The returned URL is saved as "downLoad_url" for readers of the default
                        // preferences.
                        editor.putString("downLoad_url", url);
                        editor.commit();
                        UpCompletionHandler completionHandler = new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // A finished upload reports 200 if the storage response is OK,
                                // otherwise 0, so the page only has to check the status.
                                sendUploadResult(firstShotImg, videoPath, info.isOK() ? status : 0);
                            }
                        };
                        UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                //这里设置是否需要取消上传的逻辑，如果return true表示取消上传。
                                return false;
                            }
                        };
                        // Fraction v is turned into a whole percentage, so 0.456 shows as 45%, and
                        // the overlay is hidden once the bar reaches its maximum.
                        UpProgressHandler upProgressHandler = new UpProgressHandler() {
                            @Override
                            public void progress(String s, double v) {
                                rl_progress.setVisibility(View.VISIBLE);
                                progress = (int) (v * 100);
                                bar.setProgress(progress);
                                tv_progress.setText(progress + "%");
                                if (bar.getProgress() == bar.getMax()) {
                                    rl_progress.setVisibility(View.GONE);
                                }
                            }
                        };
                        // Passes no extra parameters or MIME type, turns the CRC check off, and
                        // attaches the progress and cancellation handlers.
                        UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, upCancellationSignal);
                        UploadManager uploadManager = new UploadManager();
                        // Uploads the local file under the server-chosen key; the outcome arrives
                        // through completionHandler.
                        uploadManager.put(videoPath, key, token, completionHandler, uploadOptions);
                    } else {
                        // A non-200 token status skips the upload and is reported without the
                        // network toast.
                        sendUploadResult(firstShotImg, videoPath, status);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // The thumbnail address is kept on this failure so the page still gets it.
                uploadFailed(firstShotImg, videoPath, i);
            }
        });
    }
    //上传失败：提示检查网络，并广播失败结果
    private void uploadFailed(String firstShotImg, String videoPath, int status) {
        // Failures at every stage that reach here show the same network message, whatever the
        // status.
        Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        sendUploadResult(firstShotImg, videoPath, status);
    }
    //广播上传结果
    private void sendUploadResult(String firstShotImg, String videoPath, int status) {
        // Failures and successes share the action "upload_video_success"; only the status extra
        // tells them apart.
        Intent intent = new Intent();
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }

    /**
     * Receives the upload broadcast and calls the page's acceptVideo with status, image address
     * and video path. A missing status becomes 0.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String firstShotImg = intent.getStringExtra("firstShotImg");
            String videoPath = intent.getStringExtra("videoPath");
            int status = intent.getIntExtra("status", 0);
            Log.i("firstImg:", firstShotImg);
            // Each value is escaped and wrapped in single quotes so it stays a single string
            // literal inside the javascript: URL.
            webView.loadUrl("javascript:acceptVideo('" + status + "','" + escapeJsString(firstShotImg) + "','" + escapeJsString(videoPath) + "')");
        }
    };

    private static String escapeJsString(String value) {
        // A null value becomes the text "null" rather than throwing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Backslash and both quote characters get a leading backslash so they cannot end the
            // literal.
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * The camera Uri from the last capture; results come from preferences instead, so this field
     * is only logged.
     */
    public Uri mCameraImageUri;
    /**
     * These request codes tell apart the camera, gallery and crop results in onActivityResult.
     */
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Same value as Activity.RESULT_OK, which a Fragment does not define itself.
     */
    public static final int RESULT_OK = -1;
    /**
     * The last cropped image as a PNG data URL.
     */
    private String base64;

    /**
     * Results with this request code are treated as a picked video file.
     */
    private static int REQUEST_VIDEO_CODE = 10;

    /**
     * The hosting activity, saved in onCreate.
     */
    private Context mContext;


    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so no receiver outlives the view it writes
        // to.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }
}
