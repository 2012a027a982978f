/*
 * Shows a web page in a WebView with pull-to-refresh and handles the page's photo and video
 * requests. The page URL comes from the "url" argument. Saved cookies and a JavaScript bridge are
 * set up before the page loads. Picked or captured photos go to a crop activity, and the cropped
 * image is handed back to the page as a base64 data URL. A picked video under the size limit gets
 * a thumbnail, which is posted to the server; then a token is fetched and the file is uploaded
 * with the Qiniu SDK. Outcomes are reported through a broadcast, which this fragment's own
 * receiver turns into a JavaScript acceptVideo call.
 */
package com.dalvetor.weishangyi.tabFragment;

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
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the keyboard state listener of the root orderLayout; stateChange has an
 * empty body, so keyboard changes cause no action.
 */
public class ShopVPFragment extends Fragment implements orderLayout.KeyBordStateListener {

    /**
     * Extra key under which readLocalImage passes the image Uri to KSYCropPhotoActivity.
     */
    public static final String IMAGE_URI = "iamge_uri";
    private Context mContext;
    private String url;

    private WebView webView;
    /**
     * Same value as Activity.RESULT_OK (-1); compared against resultCode for the camera and
     * gallery results.
     */
    public static final int RESULT_OK = -1;    // 结果正常
    public static final int REQ_CODE_PHOTO_CROP = 102; // 裁剪后返回
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Event id sent to MobclickAgent each time the fragment resumes.
     */
    private String jiujiu = "jiujiu";
    /**
     * Holds the most recent cropped image as a data URL, the same string that is handed to the
     * page.
     */
    private String base64;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Message code that stops the refresh spinner; it is sent with a 1000 ms delay after a
     * pull-to-refresh.
     */
    public static final int REFRESH_COMPLETE = 100;

    public static final int REQ_CODE_GALLERY = 201; // 相册结果返回
    public static final int REQ_CODE_CAMERA = 203; // 相机结果返回
    // 上传网页图片
    public static final int REQ_CODE_CROPPhOTO = 204; // 网页可视化编辑图片相关的结果返回

    /**
     * Set when the camera is chosen, but the camera result branch reads the copy stored under
     * web_card_camera_uri rather than this field.
     */
    public Uri mCameraImageUri;
    /**
     * Request code for a video pick. Its result is handled whenever data is present, whatever the
     * resultCode.
     */
    private static int REQUEST_VIDEO_CODE = 10;
    private RelativeLayout rl_progress;
    private ProgressBar bar;
    /**
     * Last upload percentage as a whole number, shown in bar and tv_progress.
     */
    private int progress;
    private TextView tv_progress;
    private orderLayout rl_home;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext holds the hosting activity and is used for toasts, the content resolver and the
        // result broadcast, so every callback relies on it being set here.
        mContext = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_group_fragment_layout, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        rl_home = (orderLayout) view.findViewById(R.id.rl_homee);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_refresh);
        // A pull-to-refresh reloads the page and clears the spinner one second later through
        // mHandler, whether or not the reload has finished by then.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                webView.reload();
                mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);

            }

           
        });
        rl_home.setKeyBordStateListener(this);
        // Creates the shared editor that both the camera choice and the upload token step write
        // through; editor stays null until this line runs.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        bar = (ProgressBar) view.findViewById(R.id.bar);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);
        //获取带过来的值
        Bundle bundle = getArguments();
        // Without arguments, url stays null, and null is what reaches the cookie sync, the bridge
        // and loadUrl.
        if (bundle != null) {
            url = bundle.getString("url");
            Log.i("url:", url);
        }
        //接收广播
        IntentFilter intentFilter = new IntentFilter("upload_video_success");
        // The receiver stays registered for the life of this view and is removed in onDestroyView;
        // it listens for the action that sendUploadResult broadcasts.
        this.getActivity().registerReceiver(myBroadcastReceiver, intentFilter);

        String cookie = sp.getString("cookie", "");
        Log.i("cookie--aa-",cookie);
        // Runs before loadUrl, so whatever CookieHelper applies for this url is already in place
        // for the first request.
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(getActivity(), url, cookie);

        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode exists only from API 21, which is why the version flag guards it.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 适配androidL
        }
        webView.getSettings().setLoadsImagesAutomatically(true); // 网页图片自动加载
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Exposes the bridge to the page's JavaScript under the name "client"; the hosting
        // activity is passed as both the activity and the context.
        webView.addJavascriptInterface(
                new addGroupFragmentJsOperation(getActivity(), getActivity(), webView, url), "client");

        webView.loadUrl(url);
        // The chrome client is attached after loadUrl; its alert handler only defers to the
        // default behaviour.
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
        // Crop result. The cropped image comes back as bytes in the "bitmap" extra. Only the
        // presence of data is checked, not resultCode, so a result without data is ignored.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);// bitmap即为该图片中间选中区域的图片，可贴图观察，自行相见

                if (bitmap != null) {
                    // 可知该图片的大小
                    Log.i("size:", "" + showImage.getBitmapsize(bitmap));
                    // 做网络版
                    base64 = showImage.bitmapToBase64(bitmap);
                    // The prefix turns plain base64 into a data URL that the page can use directly
                    // as an image source.
                    base64 = "data:image/png;base64," + base64;

                    Log.d("base64", "base64:" + base64);
                    // 将图片传值给H5
                    showImage.uploadEditImg(base64, webView);
                }
            }
        }

        // Video pick. The file size is read from the content provider row for the Uri; the path is
        // resolved separately for the thumbnail and the upload.
        if (requestCode == REQUEST_VIDEO_CODE && data != null) {
            final Uri uri = data.getData();
            // 通过Uri获取视频路径
            String videoPath = FileUtils.getPath(mContext, uri);

            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    // Integer division truncates to whole MiB. For example, 52,428,800 bytes gives
                    // 50 and passes, while 53,477,376 gives 51 and is rejected with a toast;
                    // anything under 51 MiB passes.
                    int videoSize = (int) (size / (1024 * 1024));
                    Log.i("videoSize", "videoSize:" + size + "," + videoSize);
                    if (videoSize > 50) {
                        Toast.makeText(mContext, "视频文件要小于50M", Toast.LENGTH_SHORT).show();
                        // Closed here because the early return skips the close further down.
                        cursor.close();
                        return;
                    }

                    // If the path cannot be resolved, the thumbnail and upload are skipped without
                    // a message; the cursor is still closed below.
                    if (!TextUtils.isEmpty(videoPath)) {

                        // Starts the upload chain: thumbnail, then getFirstShot, then uploadVideo,
                        // then a broadcast.
                        Bitmap bm = firstPicture("" + videoPath);
                        //  bitmap转换为base64位
                        String base64 = "data:image/png;base64," + showImage.bitmapToBase64(bm);
                        //  获取缩略图路径
                        getFirstShot(base64, videoPath);
                    }

                }
                cursor.close();
            }


        }

        // Camera and gallery results need RESULT_OK. super is only called inside this branch, and
        // a gallery result with no Uri returns before reaching it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CAMERA: // 相机
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);

                    // Reads the Uri and file path from preferences, where they were committed when
                    // the camera was chosen, so the result does not depend on fields that may have
                    // been reset meanwhile.
                    readLocalImage(Uri.parse(sp.getString("web_card_camera_uri", ""))
                    ,sp.getString("tempPhotoPath", ""));
                    break;

                case REQ_CODE_GALLERY: { // 相册

                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // Gallery picks pass the literal marker "isGallery" where a camera pick
                        // passes a file path.
                        readLocalImage(imageUri,"isGallery");
                    } else {
                        return;
                    }

                    break;

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * Starts KSYCropPhotoActivity for the image with type 3, the path or gallery marker, and the
     * ratio stored under "proportion" (empty if never set). The cropped bytes come back under
     * REQ_CODE_CROPPhOTO. A null Uri starts nothing.
     */
    private void readLocalImage(Uri uri,String path) {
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

    /**
     * JavaScript bridge added to the WebView as "client". It extends BaseJsOperation, keeps its
     * own references to the activity, context, views and URL, and creates a WeChat API handle from
     * the application's mark.
     */
    class addGroupFragmentJsOperation extends BaseJsOperation {
        private Activity activity;
        private Context context;
        private WebView webView;
        private WebView webView_index;
        private String webUrl;
        private static final int TOP_UPDATE = 15;
        private IWXAPI iwxapi;

        private String tempPhotoPath;
        private String alipay_url;
        private SharedPreferences sp;

        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());

        }

        /**
         * Variant that also passes a second WebView to the base class; the fragment only uses the
         * four-argument form.
         */
        public addGroupFragmentJsOperation(Activity activity, Context context, WebView webView, WebView webView_index,
                                           String webUrl) {
            super(activity, context, webView, webView_index, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webView_index = webView_index;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * Shows a two-item chooser: item 0 opens the camera, and any other item opens a gallery
         * picker. Both are started from the activity, with REQ_CODE_CAMERA or REQ_CODE_GALLERY.
         */
        private void vhomePickPhotoAction() {
            new AlertDialog.Builder(context).setItems(new String[] { "拍照", "相册" },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                            if (which == 0) {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // A fresh file name under the DCIM camera path with a .jpg suffix,
                                // used as the camera output file.
                                tempPhotoPath = com.dalvetor.weishangyi.ImageEdit.FileUtils.DCIMCamera_PATH
                                        + com.dalvetor.weishangyi.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                                Log.i("getPictureFormCamera---", tempPhotoPath);
                                mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                                Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                // commit writes synchronously, so the Uri and path are saved
                                // before the camera activity is started.
                                ShopVPFragment.this.editor.putString("web_card_camera_uri", "" + mCameraImageUri);
                                ShopVPFragment.this.editor.putString("tempPhotoPath", tempPhotoPath);
                                ShopVPFragment.this.editor.commit();

                                // 此处保存uri，有时候可能会为空;原因：比如切换横竖屏等
                                activity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                                // This return keeps the camera choice from falling through to the
                                // gallery intent below.
                                return;
                            }
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            activity.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"),
                                    REQ_CODE_GALLERY);
                        }

                    }).show();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Keeps navigation inside this WebView for the same site and hands other sites to the system;
     * the page callbacks add nothing beyond the defaults.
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
            // In-site links load in this same WebView, and returning true tells the WebView the
            // URL was already handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void stateChange(int direct) {
    }

    // 首帧缩略图 释放时如果调用ThumbnailUtils后的bitmap对象需要调用recycle释放
    public Bitmap firstPicture(String imagePath) {

        Bitmap bit = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MINI_KIND);
        bit = ThumbnailUtils.extractThumbnail(bit, 220, 150);
        return bit;
    }


    //获取首帧缩略图
    public void getFirstShot(String base64, final String videoPath) {

        String url = "https://api.shop-host.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.e("data--a--", data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // 上传相关信息
                    if (status == 200) {
                        String firstShotImg = jsonObject.getString("msg");
                        uploadVideo(firstShotImg, videoPath);

                    } else {
                        uploadFailed("", videoPath, status);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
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
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment; it handles only REFRESH_COMPLETE.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REFRESH_COMPLETE:
                    mSwipeRefreshLayout.setRefreshing(false);
                break;
            }
        }

    };

    // 转义后再拼入JS单引号字符串
    private static String jsEscape(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Receives the outcome sent by sendUploadResult and passes status, thumbnail reference and
     * path to the page's acceptVideo function. status defaults to 0 if the extra is missing, and
     * the strings are escaped because they go inside single-quoted JavaScript strings.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String firstImg = intent.getStringExtra("firstShotImg");
            String videoPath = intent.getStringExtra("videoPath");
            int status = intent.getIntExtra("status", 0);
            Log.i("firstImg:", firstImg);

            webView.loadUrl("javascript:acceptVideo('" + status + "','" + jsEscape(firstImg) + "','"
                    + jsEscape(videoPath) + "')");
        }
    };

    /**
     * Second step: requests an upload token under the CUSTOMER_VIDEO policy. On status 200, info
     * is the token, key is the storage key, and url is a download address saved as "downLoad_url";
     * the file at videoPath is then uploaded with the Qiniu UploadManager. A non-200 token status
     * is broadcast as is, and a request failure goes through uploadFailed.
     */
    private void uploadVideo(String firstShotImg, final String videoPath) {
        String url = "https://api.upload-host.example/api/create/token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("policy", "CUSTOMER_VIDEO");
        requestParams.put("origin", "CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("mObject", object.toString());
                    final int status = object.getInt("status");
                    if (status == 200) {
                        final String token = object.getString("info");
                        final String key = object.getString("key");
                        final String url = object.getString("url");
                        editor.putString("downLoad_url", url);  // 另存一个下载地址
                        editor.commit();
                        // The cancellation signal always answers false, so nothing here stops an
                        // upload in progress.
                        UpCancellationSignal c = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return false;
                            }
                        };
                        UpProgressHandler progressHandler = new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                // The panel is shown on each callback and hidden once the bar
                                // reaches its max. For example, a percent of 0.5 shows 50%, and
                                // 1.0 gives 100, which hides the panel when the bar's max is 100.
                                rl_progress.setVisibility(View.VISIBLE);
                                progress = (int) (100 * percent);
                                bar.setProgress(progress);
                                tv_progress.setText(progress + "%");
                                if (bar.getProgress() == bar.getMax()) {
                                    rl_progress.setVisibility(View.GONE);
                                }
                            }
                        };
                        // No extra parameters, no mime type and no CRC check; only the progress
                        // and cancellation hooks are supplied.
                        UploadOptions uploadOptions = new UploadOptions(null, null, false, progressHandler, c);

                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(videoPath, key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject response) {

                                        // Reports the token status (200) when the upload response
                                        // is OK, and 0 when the response is missing or not OK.
                                        sendUploadResult(firstShotImg, videoPath, info != null && info.isOK() ? status : 0);

                                    }
                                }, uploadOptions);
                    } else {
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
        Intent intent = new Intent();
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onCreateView, so each view registers and
        // unregisters once.
        getActivity().unregisterReceiver(myBroadcastReceiver);

        super.onDestroyView();
    }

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
