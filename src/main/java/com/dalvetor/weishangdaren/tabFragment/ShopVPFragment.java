/*
 * Hosts a web page in a WebView and backs it with native photo and video handling. The page
 * reaches native code through the object registered as "client"; picked or captured photos go
 * through a crop activity, and the cropped image returns to the page as a base64 data URI. A
 * picked video is size-checked and thumbnailed. The thumbnail is posted to an image host, an
 * upload token is fetched, and the file is put to Qiniu storage. Every outcome is sent as an
 * "upload_video_success" broadcast, which this fragment's own receiver turns into a
 * javascript:acceptVideo call on the page.
 */
package com.dalvetor.weishangdaren.tabFragment;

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
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements orderLayout's keyboard-state callback so it can be registered on the root layout
 * in onCreateView.
 */
public class ShopVPFragment extends Fragment implements orderLayout.KeyBordStateListener {

    /**
     * Set in onCreate from getActivity(); used later by the video upload path for the content
     * resolver, toasts and broadcasts.
     */
    Context mContext;
    private WebView webView;
    private String url;
    public static final int REFRESH_COMPLETE = 100;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ProgressBar bar;
    private TextView tv_progress;
    private RelativeLayout rl_progress;
    private int progress;
    /**
     * Key under which readLocalImage puts the picked image's Uri into the crop activity's intent.
     */
    public static final String IMAGE_URI = "iamge_uri";

    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Same value as Activity.RESULT_OK, so the gallery and camera cases only run when the picker
     * or camera reported success.
     */
    public static final int RESULT_OK = -1;

    /**
     * Written by the photo-picking dialog before the camera starts; the camera result itself is
     * read back from SharedPreferences, not from this field.
     */
    public Uri mCameraImageUri;
    private String base64;
    private orderLayout rl_home;
    String jiujiu = "jiujiu";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Request code matched in onActivityResult for a picked video, which starts the thumbnail and
     * upload chain.
     */
    private static int REQUEST_VIDEO_CODE = 10;

    /**
     * Only REFRESH_COMPLETE is handled. It stops the pull-to-refresh spinner and is posted one
     * second after each reload, whether or not the page has finished loading.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    /**
     * Captures the activity context and default preferences early, because the upload callbacks
     * use mContext after the view is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    /**
     * Wires the refresh gesture, the progress views and the WebView, and registers the
     * upload-result receiver that onDestroyView unregisters. The page URL comes from the "url"
     * argument, and the same URL is handed to the cookie helper, the JS bridge and loadUrl.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_group_fragment_layout, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);
        rl_home = (orderLayout) view.findViewById(R.id.rl_homee);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner is cleared on a fixed one-second delay via mHandler rather than from
                // a page-finished callback.
                mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
            }
        });
        // Keyboard changes from the root layout arrive in stateChange, which currently ignores
        // them.
        rl_home.setKeyBordStateListener(this);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        bar = (ProgressBar) view.findViewById(R.id.bar);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);

        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            Log.i("url:", url);
        }

        // Each view creation registers this receiver again, so the unregister in onDestroyView
        // must keep pace or the receiver leaks with the old view.
        IntentFilter intentFilter = new IntentFilter("upload_video_success");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
        // Pushes the stored "cookie" string for the page URL before loadUrl below, so it is handed
        // over before the first request; an empty string is used if none was saved.
        String cookie = sp.getString("cookie", "");
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(getActivity(), url, cookie);
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode only exists from API 21, hence the guard; compatibility mode lets
        // some insecure subresources load on an HTTPS page.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true); //设置此属性，可任意比例缩放
        // The bridge is exposed to page scripts under the name "client"; the page's native calls
        // (including photo picking) go through it.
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

    /**
     * Handles three independent flows: crop results and picked videos (checked regardless of
     * resultCode, only needing data), then gallery and camera results (only when resultCode is
     * RESULT_OK). A gallery result with no Uri returns early and skips super.onActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop activity returns the image as a byte array extra named "bitmap", not as a file
        // or Uri.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.i("size:", showImage.getBitmapsize(bitmap) + "");
                    base64 = showImage.bitmapToBase64(bitmap);
                    // Prefixing the data-URI header lets the page use the string directly as an
                    // image source; it is handed over through showImage.uploadEditImg with the
                    // WebView.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    showImage.uploadEditImg(base64, webView);
                }
            }
        }
        // Picked-video branch: reads the size from the media provider, rejects large files, then
        // starts the thumbnail upload, which chains into the token request and the storage upload.
        if (requestCode == REQUEST_VIDEO_CODE) {
            if (data != null) {
                Uri uri = data.getData();
                final String videoPath = FileUtils.getPath(mContext, uri);
                int videoSize;
                ContentResolver resolver = mContext.getContentResolver();
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow
                                (MediaStore.Video.Media.SIZE));
                        // Integer division truncates to whole MiB. For example, 53,477,375 bytes
                        // gives 50 and passes the check below, while 53,477,376 bytes gives 51 and
                        // is rejected.
                        videoSize = (int) (size / 1024 / 1024);
                        Log.i("videoSize", "videoSize:" + size + "," + videoSize);

                        // The cursor is closed before the early return because the normal close
                        // below is skipped.
                        if (videoSize > 50) {
                            Toast.makeText(mContext, "视频文件要小于50M", Toast.LENGTH_SHORT)
                                    .show();
                            cursor.close();
                            return;
                        }
                        // With no resolvable file path, nothing is uploaded and nothing is
                        // broadcast, so the page gets no acceptVideo call.
                        if (!TextUtils.isEmpty(videoPath)) {
                            Bitmap bm = firstPicture(videoPath + "");
                            String base64 = "data:image/png;base64," + showImage.bitmapToBase64(bm);
                            getFirstShot(base64, videoPath);
                        }
                    }
                    cursor.close();
                }
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery picks pass the marker "isGallery" as the crop path, while camera shots
                // pass the real temp file path.
                case REQ_CODE_GALLERY:
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        readLocalImage(imageUri, "isGallery");
                        break;
                    }
                    return;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The camera Uri and temp path are read from preferences, where the pick
                    // dialog stored them before launching the camera. Preferences survive if this
                    // fragment is recreated while the camera is open. Missing values become empty
                    // strings.
                    readLocalImage(Uri.parse(sp.getString("web_card_camera_uri", "")), sp.getString("tempPhotoPath", ""));
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the crop activity with type 3 and the saved "proportion" as its scale, and expects the
     * cropped bitmap back under REQ_CODE_CROPPhOTO. Nothing happens for a null Uri.
     */
    private void readLocalImage(Uri uri, String tempPhotoPath) {
        Log.i("uri--", uri + "");
        if (uri != null) {
            Intent intent = new Intent(getActivity(), KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
            intent.putExtra("path", tempPhotoPath);
            intent.putExtra("scale", sp.getString("proportion", ""));
            Log.i("scale", sp.getString("proportion", ""));
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Keeps same-site navigation inside this WebView and sends other links out; page start and
     * finish only defer to the base class.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (LinkJudge.isOtherSite(ShopVPFragment.this.url, url)) {
                LinkJudge.openOutside(getActivity(), url);
                return true;
            }
            // Same-site links are loaded explicitly and true is returned, so they stay in this
            // WebView, which carries the "client" bridge.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * JavaScript bridge object registered as "client". It extends BaseJsOperation with a WeChat
     * API handle and a camera/gallery chooser that writes shared state back into the enclosing
     * fragment.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {
        private Activity activity;
        private WebView webView;
        private String webUrl;
        private IWXAPI iwxapi;
        private static final int TOP_UPDATE = 15;
        private Context context;
        private String tempPhotoPath;
        private WebView webView_index;
        private SharedPreferences sp;
        private String alipay_url;

        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            // The WeChat API instance is created from MyApplication's getMark() value for each
            // bridge object.
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }


        /**
         * Variant that also keeps a second WebView; it is not the one used in onCreateView.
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
         * Shows a two-item chooser. Item 0 launches the camera into a new file under the DCIM
         * camera path, and anything else opens an image picker. Results are delivered with
         * REQ_CODE_CAMERA or REQ_CODE_GALLERY through the activity's startActivityForResult.
         */
        private void vhomePickPhotoAction() {
            new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                    if (which == 0) { // 拍照
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        tempPhotoPath = com.dalvetor.weishangdaren.ImageEdit.FileUtils.DCIMCamera_PATH
                                + com.dalvetor.weishangdaren.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                        Log.i("getPictureFormCamera---", tempPhotoPath);
                        mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                        Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                        // Both values are committed before the camera starts, because
                        // onActivityResult reads them back from preferences under these keys.
                        ShopVPFragment.this.editor.putString("web_card_camera_uri", mCameraImageUri + "");
                        ShopVPFragment.this.editor.putString("tempPhotoPath", tempPhotoPath);
                        ShopVPFragment.this.editor.commit();
                        activity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                    } else { // 从相册选取图片
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("image/*");
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        // Wrapping in a chooser lets the user pick which app supplies the image;
                        // the selected image comes back as the result's data Uri.
                        activity.startActivityForResult(
                                Intent.createChooser(galleryIntent, "选择照片"),
                                REQ_CODE_GALLERY);
                    }
                }
            }).show();
        }

    }

    /**
     * Required by orderLayout.KeyBordStateListener; keyboard state changes are received but have
     * no effect here.
     */
    @Override
    public void stateChange(int state) {

    }

    /**
     * Takes the video's MINI_KIND frame thumbnail and scales and center-crops it to 220 by 150
     * pixels for the preview image posted in getFirstShot.
     */
    public Bitmap firstPicture(String videoPath) {
        Bitmap bit = ThumbnailUtils.extractThumbnail(
                ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND), 220, 150);
        return bit;
    }

    /**
     * First step of the upload chain. It posts the base64 thumbnail and, on a JSON status of 200,
     * passes the returned "msg" value on as the thumbnail reference for uploadVideo. Any other
     * outcome ends the chain through uploadFailed with an empty thumbnail.
     */
    public void getFirstShot(String base64, final String videoPath) {
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        String url = "https://api.imagehost.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.e("data--a--", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        final String firstShotImg = jsonObject.getString("msg");
                        uploadVideo(firstShotImg, videoPath);
                    } else {
                        // The server's own status code is forwarded, so the page sees, for
                        // example, 500 rather than 200.
                        uploadFailed("", videoPath, status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON is reported to the page as status 0.
                    uploadFailed("", videoPath, 0);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // The HTTP status from the failure callback is forwarded; it may be 0 when no
                // response arrived.
                uploadFailed("", videoPath, i);
            }
        });
    }

    /**
     * Second step: requests an upload token for the CUSTOMER_VIDEO policy, then puts the file to
     * Qiniu under the returned key. The result goes to the page with the thumbnail reference from
     * getFirstShot.
     */
    private void uploadVideo(final String firstShotImg, final String videoPath) {
        final String url = "https://api.uploadtoken.example/api/create/token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("policy", "CUSTOMER_VIDEO");
        requestParams.put("origin", "CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                JSONObject mObject;
                int status;
                try {
                    mObject = new JSONObject(data);
                    status = mObject.getInt("status");
                    if (status == 200) {

                        // "info" carries the upload token and "key" the storage object name; "url"
                        // is saved as downLoad_url for use elsewhere.
                        String token = mObject.getString("info");
                        final String key = mObject.getString("key");
                        final String url = mObject.getString("url");
                        editor.putString("downLoad_url", url);
                        editor.commit();
                        // Always reports not cancelled, so once started the upload runs to
                        // completion or failure.
                        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return false;
                            }
                        };
                        UpProgressHandler upProgressHandler = new UpProgressHandler() {
                            @Override
                            public void progress(String s, double v) {
                                rl_progress.setVisibility(View.VISIBLE);
                                // The fraction v runs from 0 to 1 and is truncated to a whole
                                // percent, for example 0.456 becomes 45.
                                progress = (int) (v * 100);
                                bar.setProgress(progress);
                                tv_progress.setText(progress + "%");
                                // The overlay hides once the bar reaches its maximum, so it
                                // disappears at the end of a successful upload.
                                if (bar.getProgress() == bar.getMax()) {
                                    rl_progress.setVisibility(View.GONE);
                                }
                            }
                        };
                        // No extra parameters or MIME type and no CRC check; only progress
                        // reporting and the never-cancelled signal are supplied.
                        UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, cancellationSignal);
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(videoPath, key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                        // On a successful put, the token response's status, which
                                        // is 200 on this path, is sent to the page; any other
                                        // completion is sent as 0.
                                        sendUploadResult(firstShotImg, videoPath, responseInfo != null && responseInfo.isOK() ? status : 0);
                                    }
                                }, uploadOptions);
                    } else {
                        // A non-200 token status is sent on without the network toast that
                        // uploadFailed shows.
                        sendUploadResult(firstShotImg, videoPath, status);
                    }

                } catch (JSONException e) {
                    // A malformed token response is only logged; no result is broadcast, so the
                    // page gets no acceptVideo call for it.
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
        // Uses mContext rather than the view, so it works from the HTTP callbacks without touching
        // the WebView.
        Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        sendUploadResult(firstShotImg, videoPath, status);
    }
    //广播上传结果
    private void sendUploadResult(String firstShotImg, String videoPath, int status) {
        Intent intent = new Intent();
        // Success and failure share this one action, the one registered in onCreateView; the page
        // tells them apart by status, where 200 means the upload completed.
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null value becomes the text null, which is still wrapped in quotes by the caller, so
        // the page receives the string 'null'.
        if (value == null) {
            return "null";
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. For example, O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Turns each upload broadcast into a call to the page's acceptVideo function with status,
     * thumbnail reference and file path, all passed as quoted strings.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String firstImg = intent.getStringExtra("firstShotImg");
            String videoPath = intent.getStringExtra("videoPath");
            // A missing status defaults to 0, the same value the failure paths use.
            int status = intent.getIntExtra("status", 0);
            Log.i("firstImg:", firstImg);
            webView.loadUrl("javascript:acceptVideo('" + status + "','" + escapeJs(firstImg) + "','" + escapeJs(videoPath) + "')");
        }
    };

    /**
     * Unregisters the receiver registered in onCreateView while the activity is still available;
     * the two must stay paired through each view lifecycle.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Records the analytics event named by jiujiu each time this fragment resumes, not only on
     * first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), jiujiu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
