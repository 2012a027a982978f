/*
 * Bridges a hosted web page to native features. Each @JavascriptInterface method takes string
 * arguments from page script, usually writes them to the default SharedPreferences through one
 * shared Editor, and then either starts an activity or posts a numbered Message to the handler
 * field, whose switch runs payment, photo-picker, version and toast work. Results go back to the
 * page by loading javascript: URLs on webView, such as setVersion, setUserName, statusTips,
 * acceptImg and acceptImage. Photos take two routes: the plain menu (request codes 2 and 0x40)
 * decodes the image and uploads it as a base64 data URI, while the vhome menu (201 and 203) first
 * sends the image through KSYCropPhotoActivity (204). Screenshot and download calls save images
 * under the camera folder, announce them to the media scanner and pass them to NewShareAction or
 * NewShareHelpDialog.
 */
package com.dalvetor.weishangyi.shareJs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.VideoMake.OneMinuteVideoActivity;
import com.dalvetor.weishangyi.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weishangyi.WeiShangTrain.RecordingActivity;
import com.dalvetor.weishangyi.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangyi.activitys.EditTopAdActivity;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangyi.activitys.KSYEditAriticleActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.alipaySDK.AliPay;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.helpDialog.NewShareHelpDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.shareAction.shareActivity;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.Common;
import com.dalvetor.weishangyi.util.DownloadUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.LiveUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.ScreenShotView;
import com.dalvetor.weishangyi.util.showImage;
import com.dalvetor.weishangyi.video.play.PLVerticalPlayActivity;
import com.dalvetor.weishangyi.video.play.PLVideoPlayActivity;
import com.dalvetor.weishangyi.wxPay.WxPay;
import com.dalvetor.weishangyi.yunJob.LinePathActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js 操作 , 分享操作
 */
public class BaseJsOperation {

    /**
     * onActivityResult tells the flows apart only by request code, so the codes in use here (2,
     * 10, 13, 0x40, 201, 203, 204 and 267) must stay distinct from each other.
     */
    public static final int SINGACTION = 267;                //签名
    public static final String TMP_PATH = "clip_temp.jpg";      //照片的名字
    /**
     * Resolved once, when the class loads, from the public DCIM directory.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    private static final int DOWN_LOAD_VIDEO = 1001;
    /**
     * Extra key under which readLocalImage hands the picked Uri to KSYCropPhotoActivity; changing
     * this literal changes the key the crop screen receives.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final int REQ_CODE_CAMERA = 203;          //相机
    public static final int REQ_CODE_GALLERY = 201; // 相册
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final int WX_PAY = 34;
    /**
     * Set when the vhome menu starts the camera and read back for REQ_CODE_CAMERA; it is also
     * saved as text under web_card_camera_uri.
     */
    public Uri mCameraImageUri;
    Activity mActivity;
    /**
     * Same value as Activity.RESULT_OK; compared with resultCode in the album branch.
     */
    public static final int RESULT_OK = -1;
    private ProgressDialog dialog;
    /**
     * One Editor is taken in the constructor and reused by every bridge method; each method
     * commits before posting its message, so the handler reads the values just written.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Context context;
    private WebView webView;
    private WebView webView_index;
    private Boolean showShare = false;
    private String webUrl;

    /**
     * Variant for screens with a second WebView, stored in webView_index; every page callback in
     * this class still goes to webView.
     */
    public BaseJsOperation(Activity mActivity, Context context, WebView webView, WebView webView2, String webUrlStr) {
        this.mActivity = mActivity;
        this.context = context;
        this.webView = webView;
        this.webView_index = webView2;
        this.webUrl = webUrlStr;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    /**
     * Leaves webView_index null.
     */
    public BaseJsOperation(Activity mActivity, Context context, WebView webView, String webUrlStr) {
        this.mActivity = mActivity;
        this.context = context;
        this.webView = webView;
        this.webUrl = webUrlStr;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    /**
     * Base URL for share_fail, uploadEditImg and uploadEditImageByAsyncHttpClientGet;
     * getWaterWordUrl writes the same host out in full.
     */
    private String api = "https://api.sample-site.example";
    private ACache mCache;
    private static int REQUEST_VIDEO_CODE = 10;
    private static int editRequestCode = 1;


    public static final int TOP_EDIT = 13; //置顶
    /**
     * 0x40 is 64, the request code shared by both album intents in startAlbum.
     */
    private final int START_ALBUM_REQUESTCODE = 0x40;
    private final int CAMERA_WITH_DATA = 2;
    private final int CROP_RESULT_CODE = 3;
    /**
     * Chooses the upload after a photo is decoded: 1 goes to uploadEditImg, 3 to
     * uploadEditImageByAsyncHttpClientGet.
     */
    private int takePhotoType = 1;
    /**
     * Camera folder path that ends in a slash; screenshot names and downloaded video names are
     * appended to it directly, and downloadVideoAction uses it as the root a download must stay
     * inside.
     */
    private String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    private String ShareText;
    private String shareImageurl;

    private String shareTitle;

    /**
     * Last scale string from takePhotoForVhome; readLocalImage passes it to the crop screen as the
     * scale extra.
     */
    private String proportion; // 比例
    private int width;
    private int height;
    /**
     * Holds the last cropped image as a data URI built in onActivityResult; the camera and album
     * branches use local variables of the same name instead.
     */
    private String base64; // base64码

    public static final int ALIPAY = 50;           //阿里支付

    public static final int ALIPAY_MARKET = 51;
    private View alipay_view;
    private String version;

    private String shareUrl;
    private int data = 0;

    // webivew回调页面
    @JavascriptInterface
    public void alipay(String ali_subject, String ali_body, String ali_price) {
        // Saves the order text and price, then queues ALIPAY. It does not write ali_pay_type, so
        // the handler uses whatever type an earlier zfbPayAction or zfbPayActionForMarket stored,
        // or an empty string if none was stored.
        Log.i("222", "222");
        editor.putString("ali_price", ali_price);
        editor.putString("ali_subject", ali_subject);
        editor.putString("ali_body", ali_body);
        editor.commit();
        Message message = new Message();
        message.what = ALIPAY;
        this.handler.sendMessage(message);

    }

    // 支付宝 支付
    @JavascriptInterface
    public void alipay(String ali_subject, String ali_body, String ali_price, String url, String type) {
        // Also records the callback url and type under alipay_url and alipay_type before queuing
        // ALIPAY; ali_pay_type stays at its last stored value, as in the shorter overload.
        editor.putString("ali_price", ali_price);
        editor.putString("ali_subject", ali_subject);
        editor.putString("ali_body", ali_body);
        editor.putString("alipay_url", url);
        editor.putString("alipay_type", type);
        editor.commit();

        Message message = new Message();
        message.what = ALIPAY;
        handler.sendMessage(message);

    }

    /**
     * Market payment: sets ali_pay_type to the fixed value 17, stores attach, order number and the
     * success and error URLs, then queues ALIPAY_MARKET, whose branch calls AliPay.callPay and
     * does no account lookup by type.
     */
    @JavascriptInterface
    public void zfbPayActionForMarket(String attach, String OrderNo, String SuccessUrl, String ErrorUrl) {
        System.out.println("fdfdf:" + attach);
        System.out.println("fdfdf:" + SuccessUrl);
        System.out.println("fdfdf:" + ErrorUrl);
        attachs = attach;
        editor.putString("ali_pay_type", "17");
        editor.putString("ali_attach", attach);
        editor.putString("Market_order", OrderNo);
        editor.putString("Market_success", SuccessUrl);
        editor.putString("Market_error", ErrorUrl);
        editor.commit();
        Message message = new Message();
        message.what = ALIPAY_MARKET;
        handler.sendMessage(message);
    }

    /**
     * 支付宝支付新接口，根据type传入支付类型，将type保存 到配置文件中
     *
     * @param subject
     * @param body
     * @param price
     * @param type
     */
    @JavascriptInterface
    public void zfbPayAction(String subject, String body, String price, String type, String attach) {
        // Unlike the alipay overloads, this method stores the pay type, so the ALIPAY branch
        // passes it to get_alipay_account; attachs keeps the latest attach in memory as well as in
        // preferences.
        attachs = attach;
        Log.i("subject---", subject);
        Log.i("body---", body);
        Log.i("price---", price);
        Log.i("type---", type);
        Log.i("attach---", attach);
        editor.putString("ali_subject", subject);
        editor.putString("ali_body", body);
        editor.putString("ali_price", price);
        editor.putString("ali_pay_type", type);
        editor.putString("ali_attach", attach);
        editor.commit();
        Message message = new Message();
        message.what = ALIPAY;
        handler.sendMessage(message);

    }

    /**
     * 微信支付
     *
     * @param subject
     * @param body
     * @param price
     * @param type
     * @param attach
     */
    @JavascriptInterface
    public void wxpayAction(String subject, String body, String price, String type, String attach) {
        // Stores the order under wx_ keys and commits, then calls handler.handleMessage directly
        // rather than sendMessage, so the WX_PAY branch runs inside this call instead of later on
        // the handler's thread.
        editor.putString("wx_subject", subject);
        editor.putString("wx_body", body);
        editor.putString("wx_price", price);
        editor.putString("wx_pay_type", type);
        editor.putString("wx_attach", attach);
        Log.i("wx_subject", subject);
        Log.i("wx_body", body);
        Log.i("wx_price", price);
        Log.i("wx_pay_type", type);
        Log.i("wx_attach", attach);
        editor.commit();
        Message message = new Message();
        message.what = WX_PAY;
        handler.handleMessage(message);
    }

    /**
     * Queues message 22, which opens the showPostMenu dialog; the chosen image is uploaded without
     * cropping.
     */
    @JavascriptInterface
    public void takePhoto() {
        Log.e("takePhoto", "takePhoto");
        Message message = new Message();
        message.what = 22;
        handler.sendMessage(message);

    }

    /**
     * vhome调用的传入 比例，宽，高算法
     */
    @JavascriptInterface
    public void takePhotoForVhome(String scale) {
        // Maps the scale string to a fixed crop size: "1" gives 400 by 400, "2" gives 400 by 200
        // and "0.5" gives 200 by 400, while any other string, such as "1.5", falls back to 200 by
        // 200. equals is called on proportion, so a null scale throws before message 23 is queued.
        Log.e("takePhotoForVhome", "takePhtoForVhome");
        this.proportion = scale;
        editor.putString("proportion", scale);
        editor.commit();
        if (proportion.equals("1")) {                // 1：1
            width = 400;
            height = 400;
        } else if (proportion.equals("2")) {          // 2：1
            width = 400;
            height = 200;
        } else if (proportion.equals("0.5")) {        // 1:2
            width = 200;
            height = 400;
        } else {
            width = 200;
            height = 200;
        }
        Message message = new Message();
        message.what = 23;
        handler.sendMessage(message);
    }

    /**
     * Takes explicit pixel sizes; Integer.parseInt throws NumberFormatException on an empty or
     * non-numeric width or height, and message 23 is then never queued.
     */
    @JavascriptInterface
    public void takePhotoForVhome(String scale, String _width, String _height) {
        Log.e("takePhotoForVhome", "takePhtoForVhome");
        Log.i("scale---", scale);
        Log.i("width---", _width);
        Log.i("height---", _height);
        this.proportion = scale;
        editor.putString("proportion", scale);
        editor.commit();
        width = Integer.parseInt(_width);
        height = Integer.parseInt(_height);
        Message message = new Message();
        message.what = 23;
        handler.sendMessage(message);
    }

    /**
     * Queues message 26, which the handler treats exactly like 22: the same showPostMenu dialog.
     */
    @JavascriptInterface
    public void takePhotoNOperssion() {
        Log.e("takePhoto", "没有限制的选择照片");
        Message message = new Message();
        message.what = 26;
        handler.sendMessage(message);
    }

    /**
     * Removes any query string from the image URL, so "a.jpg?w=200" becomes "a.jpg". Title,
     * description and link are copied to the clipboard, then NewShareAction builds the picture.
     * The mode is 1002 when the hosting page URL contains "/vhome/" and 1000 otherwise.
     */
    @JavascriptInterface
    public void shareAritcle(String url, String title, String descption, String imageUrl) {
        Log.i("shareAritcle", "shareAritcle");
        Log.i("url", url);
        Log.i("title", title);
        Log.i("descption", descption);
        Log.i("imageUrl", imageUrl);
        if (imageUrl.contains("?")) {
            int index = imageUrl.indexOf("?");
            imageUrl = imageUrl.substring(0, index);
        }
        Log.i("imageUrl", imageUrl);
        ClipBoradUtil.setInfo(context, title, descption, url);
        NewShareAction shareAction = new NewShareAction(context, mActivity);
        Log.i("AAA", "shareAritcle: 0");
        if (webUrl.contains("/vhome/")) {
            Log.i("AAA", "shareAritcle: vhome");
            shareAction.getPicWithBlurAndMinor(1002, imageUrl, url, title, descption);
        } else {
            Log.i("AAA", "shareAritcle: other");
            shareAction.getPicWithBlurAndMinor(1000, imageUrl, url, title, descption);
        }
    }

    /**
     * This overload always uses mode 1000, whatever the type argument or the hosting page URL.
     */
    @JavascriptInterface
    public void shareAritcle(String url, String title, String descption, String imageUrl, String type) {
        Log.d("shareAritcle", "shareAritcle");
        if (imageUrl.contains("?")) {
            int index = imageUrl.indexOf("?");
            imageUrl = imageUrl.substring(0, index);
        }
        Log.i("imageUrl", imageUrl);

        //android剪切板
        ClipBoradUtil.setInfo(context, title, descption, url);
        NewShareAction shareAction = new NewShareAction(context, mActivity);
        Log.i("AAA", "shareAritcle: 1");
        shareAction.getPicWithBlurAndMinor(1000, imageUrl, url, title, descption);
    }

    /**
     * On pages whose URL contains "index" or "games", the share data goes straight to
     * shareActivity as extras. On any other page it is only kept in the share fields, as shareUrl
     * does.
     */
    @JavascriptInterface
    public void shareDirectAritcle(String url, String title, String descption, String imageUrl) {
        Log.d("shareDirectAritcle", "shareDirectAritcle");
        if ((webUrl.contains("index")) || (webUrl.contains("games"))) {
            Intent intent = new Intent(context, shareActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("descption", descption);
            intent.putExtra("imageUrl", imageUrl);
            mActivity.startActivity(intent);

        } else {
            shareUrl = url;
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
        }
    }

    // 进入指定网页
    @JavascriptInterface
    public void intoWebView(String url) {
        // Opens the given absolute URL in a new KSYCoreWebViewActivity through the posturl extra.
        Log.i("into_url--", url);
        Intent intent = new Intent(mActivity, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", url);
        mActivity.startActivity(intent);

    }

    // 分享网址
    @JavascriptInterface
    public void shareDirectAritcle(String url, String title, String descption, String imageUrl, String type) {
        // This overload never starts shareActivity; it only records the four values in the share
        // fields.
        Log.d("shareDirectAritcle", "shareDirectAritcle");
        shareUrl = url;
        ShareText = descption;
        shareImageurl = imageUrl;
        shareTitle = title;
        Log.i("descption", ShareText);
        Log.i("shareImageurl", shareImageurl);
        Log.i("shareTitle", shareTitle);
        Log.i("shareUrl", shareUrl);
    }

    // 商品返现分享
    @JavascriptInterface
    public void goodsFxShare(String link, String _uid, String id) {
        // Shows the loading state only when context is a KSYCoreWebViewActivity, then asks the
        // server for the share image data.
        if (context instanceof KSYCoreWebViewActivity) {
            KSYCoreWebViewActivity ksyCoreWebViewActivity = (KSYCoreWebViewActivity) context;
            ksyCoreWebViewActivity.showLoading();
        }
        startShareAction(link, _uid, id);
    }

    /**
     * 发送请求，返回分享图片
     *
     * @param link
     * @param uid
     */
    public void startShareAction(String link, final String uid, final String id) {
        // Sends uid, mark and url to the share endpoint, and only a reply with status 200 leads
        // anywhere. share_info supplies the text, the picture and the QR code size and position,
        // but share_url is read from the top level of the reply. Any other status, a missing key,
        // malformed JSON or a network failure only prints a stack trace.
        String url = "https://api.goods-site.example/api/share/fx_goods/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("mark", id);
        requestParams.put("url", link);
        Log.i("share_uid", uid);
        Log.i("mark", id);
        Log.i("url", link);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status-------" + i);
                String data = new String(bytes);
                Log.i("share_datas", data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
                        JSONObject shareObj = object.getJSONObject("share_info");
                        String qrcode_size = shareObj.getString("qrcode_size");
                        String share_pic = shareObj.getString("share_pic");
                        String qrcode_y = shareObj.getString("qrcode_y");
                        String qrcode_x = shareObj.getString("qrcode_x");
                        String share_doc = shareObj.getString("share_doc");
                        String share_url = object.getString("share_url");
                        // The text and link go to the clipboard as separate values, and are joined
                        // with no separator for the share text.
                        ClipBoradUtil.setInfo(context, share_doc, share_url);
                        NewShareAction newShareAction = new NewShareAction(context, mActivity);
                        newShareAction.getPicWithBack(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Only stores the four share values; nothing is sent or started.
     */
    @JavascriptInterface
    public void shareUrl(String url, String title, String descption, String imageUrl) {

        this.ShareText = descption;
        this.shareImageurl = imageUrl;
        this.shareTitle = title;
        this.shareUrl = url;

        Log.i("shareUrl descption", descption);
        Log.i("shareImageurl", shareImageurl);
        Log.i("shareTitle", shareTitle);
        Log.i("shareUrl", shareUrl);

    }

    /**
     * Queues message 24, which opens EditTopAdActivity for result TOP_EDIT; when it returns,
     * onActivityResult reloads webView.
     */
    @JavascriptInterface
    public void top_edit() {
        Log.i("top_photo", "top_photo");
        Message message = new Message();
        message.what = 24;
        handler.sendMessage(message);
        Log.e("top_edit", "top_edit");
    }

    /**
     * url must be a path: it is appended directly to the fixed host, so "/item/5" becomes that
     * host followed by /item/5.
     */
    @JavascriptInterface
    public void intoIndiana(String url, String id) {
        Log.i("into_url--", url);
        Intent intent = new Intent(mActivity, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", "https://h5.m.sample-site.example" + url);
        mActivity.startActivity(intent);

    }

    /**
     * Reads the application's mark into the version field, which the handler reads in case 12,
     * then queues 12 to send the mark, versionCode and versionName to the page's setVersion.
     */
    @JavascriptInterface
    public void getVersion() {
        version = MyApplication.getInstance().getMark();
        System.out.println("JS调我 :" + version);
        Message message = new Message();
        message.what = 12;
        handler.sendMessage(message);
        Log.e("getversion", "getversion");
        Log.e("version", version);
        Log.i("top_edit", "top_edit");
    }

    /**
     * Queues 1122, which returns the stored userName, or an empty string, to the page's
     * setUserName.
     */
    @JavascriptInterface
    public void getUserName() {
        Message message = new Message();
        message.what = 1122;
        handler.sendMessage(message);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructed this object, and sendMessage calls from the bridge methods move work onto
     * that thread. Each case matches a what value sent elsewhere in this class; other values, such
     * as 99 from threadTime, fall to default.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 阿里支付
                case ALIPAY:
                    // alipay_view is looked up in mActivity's layout and made visible before
                    // AliPay is built around it and webView.
                    alipay_view = mActivity.findViewById(
                            R.id.alipay_view);
                    alipay_view.setVisibility(View.VISIBLE);
                    AliPay alipay = new AliPay(context, alipay_view, mActivity,
                            webView);
                    Log.i("alipaytype---", sp.getString("ali_pay_type", ""));
                    alipay.get_alipay_account(sp.getString("ali_pay_type", ""));
                    break;
                case (ALIPAY_MARKET):
                    alipay_view = mActivity.findViewById(
                            R.id.alipay_view);
                    alipay_view.setVisibility(View.VISIBLE);
                    AliPay alipayM = new AliPay(context, alipay_view, mActivity,
                            webView);
                    // Unlike ALIPAY, no account lookup by type happens here; callPay is invoked
                    // directly.
                    alipayM.callPay();
                    Log.i("alipaytype---", sp.getString("ali_pay_type", ""));
                    break;
                // 获取图片返回
                case 22:
                    Log.i("AAA", "handleMessage: 22");
                    doPickPhotoAction();
                    break;
                // 没有限制的照片选择
                case 26:
                    doPickPhotoAction();
                    break;
                // 微信支付
                case WX_PAY:
                    Log.i("WX_PAY", "WX_PAY");
                    WxPay wxPay = new WxPay(context);
                    wxPay.wxPay();
                    break;
                // 加载vhost 图片选择器
                case 23:
                    vhomePickPhotoAction();
                    break;
                // 修改版本号，调用h5界面
                case 12:
                    int version_code = NetWorkUtil.getVersionCode(context);
                    String version_name = NetWorkUtil.getVersionName(context);
                    // The three values are placed into the script inside single quotes, for
                    // example setVersion('m1','42','2.3.0').
                    webView.loadUrl("javascript:setVersion('" + version + "','" + version_code + "','" + version_name + "')");
                    break;
                // 置顶
                case 24:
                    Log.i("top_edit", "top_edit");
                    Intent intent = new Intent(context, EditTopAdActivity.class);
                    // 返回的时候请求刷新
                    mActivity.startActivityForResult(intent, TOP_EDIT);
                    break;

                // 返回用户名
                case 1122:
                    // JSONObject.quote wraps the name in double quotes and escapes quotes and
                    // backslashes, so the page receives a single string literal.
                    webView.loadUrl("javascript:setUserName("
                            + JSONObject.quote(sp.getString("userName", "")) + ")");
                    break;
                case 112:
                    Toast.makeText(context, "下载失败，请重试！",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1214:
                    // Adds the ScreenShotView created by screenShot or ShotWholeScreen on top of
                    // the activity content, sized to wrap its content.
                    mActivity.addContentView(screenShotView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // 接着执行 120 的提示
                case 120:
                    webView.loadUrl("javascript:statusTips('已经保存到相册')");
                    break;

                case 1212:
                    Toast.makeText(context, "已存入相册中", Toast.LENGTH_SHORT).show();
                    break;

                case 1213:
                    Toast.makeText(context, "已存入相册中", Toast.LENGTH_SHORT).show();
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    // msg.obj carries the saved image path from downloadPictureWithVideoShare, and
                    // shareAndroid then opens the system share flow for that file.
                    newShareAction.setImgPath(msg.obj.toString());
                    newShareAction.shareAndroid();
                    break;


                default:
                    break;
            }
            // Runs after every case; the base Handler implementation does nothing.
            super.handleMessage(msg);
        }
    };
    /**
     * Path of the file the vhome camera writes to; it is also saved in preferences and passed to
     * the crop screen as its path extra.
     */
    private String tempPhotoPath;
    private String attachs;

    /**
     * Reports a failure reason with the user id, app and OS versions, device model and network
     * type; url is sent empty and type is fixed at 2. A local preferences instance hides the sp
     * field here. The reply is only logged: status 200 writes a success line, and any other
     * outcome prints nothing.
     */
    public void share_fail(int reason) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = api + "/api/record/fetch/fail/";
        String app_version = NetWorkUtil.getVersionName(context);
        RequestParams requestParams = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("os", "android");
        requestParams.put("app_version", app_version);
        requestParams.put("systemVersion", android.os.Build.VERSION.RELEASE);
        requestParams.put("device", android.os.Build.MODEL);
        requestParams.put("net_status", NetWorkUtil.GetNetworkType(context));
        requestParams.put("reason", reason);
        requestParams.put("url", "");
        requestParams.put("type", 2);

        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", app_version + "");
        Log.i("system_version---", android.os.Build.VERSION.RELEASE);
        Log.i("device---", android.os.Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
        Log.i("reason---", reason + "");
        Log.i("url---", "");


        asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
                        Log.i("success", "200");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Messages 22 and 26 both end here.
     */
    private void doPickPhotoAction() {
        showPostMenu();
    }

    /**
     * Item 0 starts the camera and any other index the album; the results come back as
     * CAMERA_WITH_DATA and START_ALBUM_REQUESTCODE. KsyshowPostMenu builds an identical dialog.
     */
    public void showPostMenu() {
        Log.i("AAA", "showPostMenu: 第一步吊起相册弹窗");
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startCapture();
                } else {
                    startAlbum();
                }
            }
        }).show();
    }

    public void KsyshowPostMenu() {
        Log.i("AAA", "showPostMenu: 第一步吊起相册弹窗");
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startCapture();
                } else {
                    startAlbum();
                }
            }
        }).show();
    }


    /**
     * 拍照获取相片
     */
    private void startCapture() {
        // The camera writes to clip_temp.jpg at the external storage root, and the
        // CAMERA_WITH_DATA branch reads that same fixed path, so the two places must change
        // together; each capture overwrites the previous file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                PhotoUtils.cameraUri(context, new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
        mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK on the media store when no app
     * handles it; both use START_ALBUM_REQUESTCODE, so the result takes the same branch.
     */
    private void startAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                mActivity.startActivityForResult(intent,
                        START_ALBUM_REQUESTCODE);
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The crop result (204) is handled in the if before the switch, which has no case for it;
     * codes with no case, such as 10 or 267, do nothing here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("requestCode--", requestCode + "");
        Log.i("reqsultCode---", resultCode + "");
        Log.i("data", data + "");
        if (requestCode == REQ_CODE_CROPPhOTO) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns the image as encoded bytes in the bitmap extra; a crop with
            // no data or no extra skips the upload.
            byte[] b = data != null ? data.getByteArrayExtra("bitmap") : null;
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.i("size:", getBitmapsize(bitmap) + "");
                    base64 = BaseJsOperation.bitmapToBase64(bitmap);
                    // bitmapToBase64 always produces PNG bytes, which matches the image/png header
                    // added here.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    uploadEditImg(base64);
                }
            }
        }
        switch (requestCode) {
            // 顶部编辑请求刷新
            case TOP_EDIT:
                // The page reloads for any result code, including a cancel.
                webView.reload();
                break;
            // 拍照
            case CAMERA_WITH_DATA:
                Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                String paths = Environment.getExternalStorageDirectory()
                        + "/clip_temp.jpg";
                BitmapFactory.Options ops = new BitmapFactory.Options();
                // This first pass reads only the dimensions and allocates no pixels.
                ops.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(paths, ops);
                // Estimated ARGB size: 4000 x 3000 x 4 = 48,000,000 bytes is over the 10,000,000
                // limit, so the image decodes at a quarter of each side (1000 x 750), while 1500 x
                // 1500 x 4 = 9,000,000 stays at full size. The long cast keeps the product from
                // overflowing int.
                long omapSize = (long) ops.outWidth * ops.outHeight * 4;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // options.inSampleSize
                // 为采样率，简单解释一下就是 如果该值设置比如为2 那么会对图片进行压缩，读取出来的图片会比原始图片小一倍。
                options.inSampleSize = 4;
                if (omapSize > 1000 * 1000 * 10) {
                    options.inSampleSize = 4;
                    Log.d("big", omapSize + "");
                } else {
                    options.inSampleSize = 1;
                    Log.d("small", omapSize + "");
                }

                // BitmapFactory.Options.inTempStorage
                // 这个是定义一个临时的存储Bitmap辅助空间
                options.inTempStorage = new byte[5 * 1024];
                // 将数据读取出来转换成bitmap
                Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                // A missing or undecodable file gives null here, and the upload is skipped.
                if (bitMap == null) {
                    break;
                }
                String base64 = bitmapToBase64(bitMap);
                base64 = "data:image/jpeg;base64," + base64;
                Log.d("base64", "base64:" + base64);
                if (takePhotoType == 1) {
                    // 供页面可输入链接使用
                    uploadEditImg(base64);
                } else if (takePhotoType == 3) {
                }
                Log.e("CAMERA_WITH_DATA", "end");
                break;
            // 本地相册
            case START_ALBUM_REQUESTCODE:
                Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                // A cancelled pick or a result without data ends the album branch without calling
                // the page.
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                Uri uri = data.getData();
                decodeUri(uri);

                break;
            // 阅读本地图片
            case REQ_CODE_GALLERY:
                // The Uri is not decoded here: it goes to the crop screen with the marker path
                // "isGallery", and the upload happens when the crop returns as REQ_CODE_CROPPhOTO.
                Uri imageUri = data != null ? data.getData() : null;
                if (imageUri != null) {
                    readLocalImage(imageUri, "isGallery");

                }
                break;
            case REQ_CODE_CAMERA:
                // Uses the Uri stored when the camera was launched; if this object was recreated
                // in between, mCameraImageUri is null and readLocalImage does nothing.
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                // 供可粘贴图片使用
                readLocalImage(mCameraImageUri, tempPhotoPath);
                break;
        }

    }

    /**
     * 获取bitmap 占用内存大小
     *
     * @param bitmap
     * @return
     */
    public long getBitmapsize(Bitmap bitmap) {
        // Bytes per row times the number of rows; for example, a 400 x 400 ARGB_8888 bitmap has
        // 1600-byte rows and takes 640,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 根据bitmap 获取base64码
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // Encodes lossless PNG, for which the quality value 100 has no effect, then encodes Base64
        // with DEFAULT flags, which insert a line break every 76 output characters. A null bitmap
        // returns null. toByteArray still works after close because closing a
        // ByteArrayOutputStream has no effect.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * iamge 上传图片
     *
     * @param base64img
     */
    public void uploadEditImg(String base64img) {
        // Posts the data URI as the base64 form field; on success, the reply's msg is passed to
        // the page's acceptImg inside single quotes. A reply that is not JSON or has no msg, or a
        // network failure, only prints a stack trace, and the page gets no callback.
        String url = api + "/api/android/img/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("base64", base64img);
        Log.i("base64img", base64img);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                for (int j = 0; j < headers.length; j++) {
                    Header h = headers[j];
                }
                String data = new String(bytes);
                Log.e("dsdsdsd", data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    String msg = object.getString("msg");
                    webView.loadUrl("javascript:acceptImg('" + msg + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * 从相册获取图片
     *
     * @param uri
     */
    public void decodeUri(Uri uri) {
        // Opens the picked content Uri read-only and decodes through its descriptor twice, once
        // for the bounds and once for the pixels. The sample size uses the same 10,000,000-byte
        // estimate as the camera branch, so 3000 x 2000 estimates 24,000,000 bytes and loads at
        // 750 x 500. The finally block closes the descriptor on every exit.
        ParcelFileDescriptor parcelFD = null;
        try {
            // 读取uri所在的照片
            parcelFD = context.getContentResolver().openFileDescriptor(uri,
                    "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            // 创建bitmap
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);
            // 计算缩放比
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            // Halves both sides until each is under 1024 and doubles scale at each step: 3000 x
            // 2000 becomes 1500 x 1000, then 750 x 500, ending with scale 4.
            int scale = 1;
            while (true) {
                if (width_tmp < 1024 && height_tmp < 1024) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            long omapSize = (long) o.outWidth * o.outHeight * 4;
            if (omapSize > 1000 * 1000 * 10) {
                o2.inSampleSize = 4;
                Log.d("big", omapSize + "");
            } else {
                o2.inSampleSize = 1;
                Log.d("small", omapSize + "");
            }

            // 将数据读取出来转换成bitmap
            o2.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            Log.d("size:", getBitmapsize(bitmap) + "");
            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/jpeg;base64," + base64;
            Log.d("base64", "base64:" + base64);
            if (takePhotoType == 1) {
                // 供页面可输入链接使用
                uploadEditImg(base64);
            } else if (takePhotoType == 3) {
                // 使用AsyncHttpClient去访问服务器
                uploadEditImageByAsyncHttpClientGet(base64);
            }
            Log.e("START_ALBUM_REQUESTCODE", "end");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != parcelFD) {
                    parcelFD.close();
                }
            } catch (IOException e) {
            }
        }
    }


    /**
     * Created anew by screenShot and ShotWholeScreen, and added to the activity by handler case
     * 1214.
     */
    private ScreenShotView screenShotView;

    /**
     * The camera choice writes to a file named by FileUtils.getNewFileName under
     * FileUtils.DCIMCamera_PATH, keeps its Uri and path in fields and preferences, and returns as
     * REQ_CODE_CAMERA. The gallery choice goes through a chooser and returns as REQ_CODE_GALLERY.
     * Both results are cropped through readLocalImage before upload.
     */
    private void vhomePickPhotoAction() {
        String[] items = new String[]{"拍照", "相册"};
        // 创建对话框建立器
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    // 设置列表的事件监听器
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 代表第一项，以此类推
                        if (which == 0) {

                            Intent cameraIntent = new Intent(
                                    "android.media.action.IMAGE_CAPTURE");
                            tempPhotoPath = FileUtils.DCIMCamera_PATH
                                    + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = PhotoUtils.cameraUri(context, new File(
                                    tempPhotoPath));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            editor.putString("web_card_camera_uri",
                                    mCameraImageUri + "");
                            editor.putString("tempPhotoPath", tempPhotoPath);
                            editor.commit();
                            mActivity.startActivityForResult(cameraIntent,
                                    REQ_CODE_CAMERA);
                        } else {
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            Intent i = Intent.createChooser(galleryIntent,
                                    "选择照片");
                            mActivity.startActivityForResult(i,
                                    REQ_CODE_GALLERY);

                        }
                    }
                });
        // 显示对话框
        builder.show();
    }

    /**
     * 阅读本地图片
     *
     * @param uri
     */
    private void readLocalImage(Uri uri, String path) {

        // Sends the image to KSYCropPhotoActivity with type 3, the given path (the camera file
        // path or the marker "isGallery") and the scale from takePhotoForVhome; the crop returns
        // as REQ_CODE_CROPPhOTO. A null Uri does nothing.
        Log.i("uri--", uri + "");
        if (uri != null) {
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
            intent.putExtra("path", path);
            intent.putExtra("scale", proportion);
            Log.i("scale", proportion);
            mActivity.startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }

    }

    private String url;

    /**
     * Posts the data URI to /api/post/img/ with a new AsyncHttpClient; on success, the reply's msg
     * goes to the page's acceptImage, not acceptImg.
     */
    public void uploadEditImageByAsyncHttpClientGet(String base64) {
        Log.e("Main", "uploadEditImageByAsyncHttpClientGet");
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = api + "/api/post/img/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("base64", base64);
        asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                Log.e("dsdsdsd", data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    String msg = object.getString("msg");
                    webView.loadUrl("javascript:acceptImage('" + msg + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Opens the URL in the in-app KSYCoreWebViewActivity, exactly as intoWebView does.
     */
    @JavascriptInterface
    public void useStystemBrowser(String url) {
        Log.i("url---", url);
        Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", url);
        mActivity.startActivity(intent);
    }

    /**
     * Shows NewShareHelpDialog for the given URL; nothing is downloaded here.
     */
    @JavascriptInterface
    public void useVideoShare(String url) {
        NewShareHelpDialog dialog = new NewShareHelpDialog(context, url);
        dialog.show();
    }

    /**
     * Bridge calls arrive on the WebView's JavaBridge thread, so fetching and saving the image
     * blocks that thread rather than the UI thread. The saved file is announced to the media
     * scanner, then case 1212's toast runs through a direct handleMessage call.
     */
    @JavascriptInterface
    public void downloadPic(String urlString, String type) {

        String imgPath = BitmapUtil
                .savePicture(BitmapUtil.returnBitmap(urlString));// 保存的路径
        scannerScanFile(imgPath);

        Message msg = new Message();
        msg.what = 1212;
        handler.handleMessage(msg);
    }

    /**
     * Same save-and-scan steps as downloadPic, but case 1213 also receives the saved path in
     * msg.obj and passes it to NewShareAction for sharing.
     */
    @JavascriptInterface
    public void downloadPictureWithVideoShare(String urlString) {
        Log.i("AAA", "downloadPic: 1");
        Bitmap bitmap = BitmapUtil
                .returnBitmap(urlString);
        String imgPath = BitmapUtil.savePicture(bitmap);// 保存的路径

        scannerScanFile(imgPath);

        Message msg = new Message();
        msg.what = 1213;
        msg.obj = imgPath;
        handler.handleMessage(msg);

    }

    /**
     * Copies title, description and link to the clipboard, then queues 1214 before posting the
     * crop Runnable. Both go to the same handler queue, so the ScreenShotView is added and the
     * page tip is shown before the capture runs. The four position strings are parsed inside the
     * Runnable, so a non-numeric value throws there, on the handler's thread.
     */
    @JavascriptInterface
    public void screenShot(String url, String head, String desc, String x, String y, String w, String h) {
        Log.i("screenShot", "BJscreenShot");
        Log.i("url", url);
        Log.i("title", head);
        Log.i("description", desc);

        Log.i("x", x);
        Log.i("y", y);
        Log.i("w", w);
        Log.i("h", h);

        //将标题和链接放入系统粘贴板中
        ClipBoradUtil.setInfo(context, head, desc, url);

        screenShotView = new ScreenShotView(context);
        final Message message = new Message();
        message.what = 1214;
        handler.sendMessage(message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                String fileName = getBitmap(mActivity, Integer.parseInt(w), Integer.parseInt(h), Integer.parseInt(x), Integer.parseInt(y));
                shareStart(fileName);
            }
        });
    }

    /**
     * Shares the saved file through NewShareAction, then broadcasts it to the media scanner so it
     * appears in the gallery.
     */
    public void shareStart(String fileName) {
        NewShareAction newShareAction = new NewShareAction(context, mActivity);
        newShareAction.setImgPath(fileName);
        newShareAction.shareAndroid();
        //更新系统图库
        scannerScanFile(fileName);
    }

    /**
     * Queues 1214 but captures immediately in this call with wholeScreen. The result is scanned,
     * then NewShareHelpDialog opens with an android.resource URI built from this package name and
     * a fixed resource id.
     */
    @JavascriptInterface
    public void ShotWholeScreen() {

        screenShotView = new ScreenShotView(context);
        Message message = new Message();
        message.what = 1214;
        handler.sendMessage(message);

        String fileName = wholeScreen(mActivity);
        //更新系统图库
        scannerScanFile(fileName);

        String uri = "android.resource://" + context.getPackageName() + "/2131099658";
        NewShareHelpDialog dialog = new NewShareHelpDialog(context, uri);
        dialog.show();

    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file: Uri so the gallery indexes the file;
     * a null name throws from the File constructor.
     */
    public void scannerScanFile(String fileName) {
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(fileName);
        Log.i("f---", f + "");
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Crops the decor view's drawing cache to the display's reported width and height from the
     * top-left corner, and writes it as PNG to screenShoot.png in the camera folder, replacing any
     * earlier file; PNG ignores the quality value 80. The Activity parameter named context hides
     * the field, so this.context is used for the window service. An IOException is only printed,
     * and the path is still returned.
     */
    public String wholeScreen(Activity context) {
        String fileName = this.fileName + "screenShoot.png";
        View view = context.getWindow().getDecorView(); // 获取可视view
        view.setDrawingCacheEnabled(true); // 设置允许截图

        view.buildDrawingCache(); // 调用这个方法才能截屏成功

        Bitmap bitmap = view.getDrawingCache(); // 获取截图
        Rect frame = new Rect();
        context.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        Log.i("width", "" + wm.getDefaultDisplay().getWidth());
        Log.i("height", "" + wm.getDefaultDisplay().getHeight());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight());
        try (FileOutputStream fout = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return fileName;
    }


    /**
     * 截图指定内容
     *
     * @param context
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    private String getBitmap(Activity context, int width, int height, int x,
                             int y) {
        // Crops a page region out of the decor view capture. Page coordinates are scaled by the
        // stored proportionsFloat (default 3), the top moves down by the status bar height plus 50
        // dp from BitmapUtil.dip2px, and half the status bar height is taken off the height. With
        // p2 = 3, a 72-pixel status bar and x 10, y 20, width 100, height 50, the crop is left 30,
        // top 60 + 72 + that offset, width 300, height 150 - 36 = 114. createBitmap throws if the
        // region leaves the capture.
        String fileName = this.fileName + "invite_friend.png";
        View view = context.getWindow().getDecorView(); // 获取可视view
        view.setDrawingCacheEnabled(true); // 设置允许截图

        view.buildDrawingCache(); // 调用这个方法才能截屏成功

        Bitmap bitmap = view.getDrawingCache(); // 获取截图


        // 获取状态栏高度
        Rect frame = new Rect();
        context.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int toHeight = frame.top;
        int p = sp.getInt("device_proportion", 3);
        float p2 = sp.getFloat("proportionsFloat", 3);
        Log.i("AAA", "getBitmap: p= " + p + " p2= " + p2);


        Log.i("AAA", "getBitmap: bitmapHight" + bitmap.getHeight() + " y=" + y + " p=" + p + " toHeight=" + toHeight + "   dip2px = " + BitmapUtil.dip2px(this.context, 50) + " calculateDpToPx(50)=" + calculateDpToPx(50) + "  height * p = " + (height * p));

        bitmap = Bitmap.createBitmap(bitmap, (int) (x * p2),
                (int) (y * p2 + toHeight + BitmapUtil.dip2px(this.context, 50)), (int) (width * p2),
                (int) (height * p2 - toHeight / 2));
        // 添加文字水印
        bitmap = showImage.wordBitmap(this.context, bitmap, sp.getString("wm_text", ""));

        // Writes invite_friend.png in the camera folder, overwriting the previous capture, then
        // turns the drawing cache off and recycles the cropped bitmap.
        try (FileOutputStream fout = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return fileName;
    }

    /**
     * Converts dp to pixels with rounding: 50 dp at density 2.625 gives 131.25 + 0.5 = 131.75,
     * truncated to 131.
     */
    private int calculateDpToPx(int padding_in_dp) {
        final float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (padding_in_dp * scale + 0.5f);
    }

    /**
     * 开启线程，每5秒发送一次消息
     */
    private void threadTime() {
        // Starts a thread that loops forever, sleeping five seconds and then sending message 99.
        // An interrupt is printed and the loop continues, so the thread never ends. A new Message
        // is obtained each round because a Message that has been sent may not be reused.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    Message msg = Message.obtain();
                    try {
                        Thread.sleep(5000);
                        msg.what = 99;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * Shows PayDialog only; tip_authentic does the same and also hides the loading state when
     * context is an AdsListActivity.
     */
    @JavascriptInterface
    public void toastPayDialog() {
        PayDialog payDialog = new PayDialog(context);
        payDialog.show();
    }

    @JavascriptInterface
    public void tip_authentic() {
        PayDialog payDialog = new PayDialog(context);
        payDialog.show();
        if (context instanceof AdsListActivity) {
            AdsListActivity adsListActivity = (AdsListActivity) context;
            adsListActivity.hideLoading();
        }

    }

    /******************************
     * 社群下载视频
     *******************************/
    @JavascriptInterface
    public void downloadVideoAction(String url) {
        // Downloads on the calling bridge thread into the camera folder. The name is the URL's
        // last path segment plus an extension taken from the content type, so a URL ending in
        // /files/clip with type video/mp4 becomes clip.mp4. The URL is opened several times: once
        // for getContent, twice for the content type and once for the data. Afterwards the file is
        // scanned and message 120 shows the page's statusTips.
        Log.i("download", "download");
        try {
            URL downloadUrl = new URL(url);
            Log.i("content---", downloadUrl.getContent().toString());
            Log.i("content---", downloadUrl.openConnection().getContentType()
                    .toString());
            String type = downloadUrl.openConnection().getContentType()
                    .toString();
            String downLoadUrl = url;
            String filename = downLoadUrl.substring(downLoadUrl
                    .lastIndexOf("/") + 1);
            DataInputStream dis = new DataInputStream(downloadUrl.openStream());
            File files = new File(fileName + filename + "."
                    + type.substring(type.indexOf("/") + 1));
            // Canonical paths resolve symbolic links and dot segments, so the prefix test compares
            // real locations, and the trailing separator stops a sibling folder such as Camera2
            // from passing.
            String basePath = new File(fileName).getCanonicalPath() + File.separator;
            if (!files.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("invalid file name: " + files);
            }
            Log.i("file---", files + "");
            // Java 9 resource form: the already opened dis is closed together with the output
            // stream. The copy stops when read returns 0 or -1.
            try (dis; FileOutputStream fos = new FileOutputStream(files)) {
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = dis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
            }
            scannerScanFile(files + "");

            handler.sendEmptyMessage(120);


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 社群 登录注册
     */
    @JavascriptInterface
    public void loginAndRegistAction() {
        // Opens LoginAndRegisterActivity in login mode through the login_register extra; the share
        // methods build the same bundle when the user is not logged in.
        System.out.println("Js调我");
        Intent intent = new Intent(mActivity, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * LiveUtil receives false here and in intoLive, and true in liveAudio and intoAudioRoom.
     */
    @JavascriptInterface
    public void createLiveRoom() {
        LiveUtil liveUtil = new LiveUtil(context, mActivity);
        liveUtil.startLiveActivity(false);
    }

    @JavascriptInterface
    public void intoLive(String roomMark) {
        Log.i("intoLive", roomMark);
        LiveUtil liveUtil = new LiveUtil(context, mActivity);
        liveUtil.startIntoLiveActivity(roomMark, false);
    }

    /**
     * Acts only when context is a KSYCoreWebViewActivity; otherwise the call does nothing.
     */
    @JavascriptInterface
    public void goIntoFinish() {
        if (context instanceof KSYCoreWebViewActivity) {
            KSYCoreWebViewActivity ksyCoreWebViewActivity = (KSYCoreWebViewActivity) context;
            ksyCoreWebViewActivity.goFinish();
        }
    }

    // 音频直播
    @JavascriptInterface
    public void liveAudio() {
        Log.i("roomMark", "cac");
        LiveUtil liveUtil = new LiveUtil(context, mActivity);
        liveUtil.startLiveActivity(true);
    }

    @JavascriptInterface
    public void intoAudioRoom(String roomMark) {
        Log.d("roomMark:", roomMark);
        LiveUtil liveUtil = new LiveUtil(context, mActivity);
        liveUtil.startIntoLiveActivity(roomMark, true);
    }

    @JavascriptInterface
    public void uploadVideo() {
        // Opens a video chooser whose result arrives under REQUEST_VIDEO_CODE (10).
        Log.i("uploadVideo", "uploadVideo");
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActivity.startActivityForResult(intent, REQUEST_VIDEO_CODE);
    }

    /**
     * 社群下载视频调用为去水印接口
     *
     * @param downLoadUrl
     * @param info
     */
    @JavascriptInterface
    public void downLoadVideo(String downLoadUrl, String info) {
        // The video address sent to the server is read from the downLoad_url preference inside
        // getWaterWordUrl, and info is passed on as the text.
        Log.i("downLoadVideo", downLoadUrl + "," + info);
        getWaterWordUrl(info);
    }

    @JavascriptInterface
    public void IntoTaskInterface(String msg_id){
        // Starts HomePageActivity from context with TYPE set to task and the message id as
        // Task_msg_id.
        Intent intent=new Intent(context,HomePageActivity.class);
        intent.putExtra("Task_msg_id",msg_id);
        intent.putExtra("TYPE","task");
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void enterCommunity(String id){
        // Stores the id under entry_id before starting HomePageActivity, which receives no extras
        // here.
        Log.d("JsOperation","adId:"+id);
        editor.putString("entry_id",id);
        editor.commit();
        Intent adIntent=new Intent(context,HomePageActivity.class);
        context.startActivity(adIntent);
    }

    /**
     * Posts the text, the stored downLoad_url and userId. Status 200 returns a new address in
     * info, which downLoadMovie fetches. Any other status shows the server's msg as a toast,
     * malformed JSON queues 112 for the retry toast, and a network failure only prints a stack
     * trace.
     */
    private void getWaterWordUrl(final String  text) {
        final String url = "https://api.sample-site.example/api/customer/videowm/";
        RequestParams params = new RequestParams();
        params.put("text", text);
        params.put("vurl", sp.getString("downLoad_url", ""));
        params.put("uid", sp.getString("userId", ""));
        Log.i("text",text+"/is");
        Log.i("vurl", sp.getString("downLoad_url", ""));
        Log.i("uid", sp.getString("userId", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data_video", data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    if (status == 200) {
                        String newUrl = object.getString("info");
                        Log.i("newUrl",newUrl);
                        downLoadMovie(newUrl);
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(112);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Shows a horizontal ProgressDialog and hands it to DownloadUtils.downProgresses with the URL;
     * each call replaces the dialog field.
     */
    private void downLoadMovie(String newUrl) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        DownloadUtils down = new DownloadUtils();
        down.downProgresses(newUrl, context, dialog);
    }

    /**
     * 复制文字到剪切板
     *
     * @param info
     */
    @JavascriptInterface
    public void setInfoToClipBorad(String info) {
        // Copies one string through the single-argument ClipBoradUtil.setInfo and confirms with a
        // toast on mActivity.
        ClipBoradUtil.setInfo(context, info);
        Toast.makeText(mActivity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * 社群分享二维码识别的图片
     */
    @JavascriptInterface
    public void anywhereShare(final String share_doc, final String share_pic, final String share_url,
                              final String qrcode_size, final String qrcode_x, final String qrcode_y) {
        // When logged in, builds the QR code share image on a new thread, passing the text and
        // link joined with no separator, so "doc" and "url" become "docurl". When not logged in,
        // opens login and finishes the current activity, which closes the page.
        if (MainActivity.isLogin) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    newShareAction.getPicWithBack(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                }
            }).start();
        } else {
            Intent in = new Intent(mActivity, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    /**
     * @param share_doc  主标题
     * @param share_pic  图片
     * @param share_url  分享链接
     * @param qrcode_size 二维码尺寸
     * @param qrcode_x   二维码x 轴位置
     * @param qrcode_y   二维码y 轴位置
     */
    @JavascriptInterface
    public void anywhereShareNotDialog(final String share_doc, final String share_pic, final String share_url,
                              final String qrcode_size, final String qrcode_x, final String qrcode_y){
        // Same login check and thread as anywhereShare, but calls getPicWithBackNotVideo.
        if (MainActivity.isLogin) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    newShareAction.getPicWithBackNotVideo(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                }
            }).start();
        } else {
            Intent in = new Intent(mActivity, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void openOneMinuteActivity(){
        Intent intent1 = new Intent(context, OneMinuteVideoActivity.class);
        context.startActivity(intent1);
    }

    @JavascriptInterface
    public void openTenSecondTemplateActivity(){
        Intent intent1 = new Intent(context, TenSecondTemplateActivity.class);
        context.startActivity(intent1);
    }

    /**
     * When logged in, builds a mode 1004 picture on a new thread from the picture, link, first
     * URL, title, time and content. When logged out, it does the same login redirect and finish as
     * anywhereShare.
     */
    @JavascriptInterface
    public void meipianShare(final String share_pic,final String share_url,final String firsturl,final String title,final String time,final String content){
        if (MainActivity.isLogin) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("AAA","美篇分享");
                    Log.e("meipianshare","share_pic:"+share_pic+",share_url:"+share_url+",firsturl:"+firsturl+",title:"+title+",time:"+time+",content:"+content);
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    newShareAction.getPicWithBlurAndMinor(1004,share_pic,share_url,firsturl, title, time, content);

                }
            }).start();
        } else {
            Intent in = new Intent(mActivity, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    /**
     * 退出程序
     */
    @JavascriptInterface
    public void exitInWeb(){
        Common.exit(context,mActivity);
    }

    /**
     * Checks url against two substrings in order and falls back to the third package.
     * getLaunchIntentForPackage returns null when that app is not installed, startActivity then
     * throws, and the catch shows the matching install prompt.
     */
    @JavascriptInterface
    public void toThirdPlatform(String url){
        if (url.contains("weibo")) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context,"请安装微博",Toast.LENGTH_SHORT).show();
            }
        }else if (url.contains("mobileqq")){
            try{
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context,"请安装最新的QQ",Toast.LENGTH_SHORT).show();
            }
        }else {
            try{
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context,"请安装微信",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 视频播放
     */
    //PL播放器
    @JavascriptInterface
    public void videoToPlay(String videoId,String type){
        // type is parsed as an integer: 1 opens PLVerticalPlayActivity and any other number opens
        // PLVideoPlayActivity; a non-numeric type throws NumberFormatException before any activity
        // starts.
        System.out.println("Sdsd:");
        Log.d("CCC","-----"+videoId);
        Log.d("CCC","-----"+type);
        if (Integer.valueOf(type).intValue() ==1){
            Intent toPlay = new Intent(mActivity, PLVerticalPlayActivity.class);
            toPlay.putExtra("videoId",videoId);
            mActivity.startActivity(toPlay);
        }else {
            Intent toPlay = new Intent(mActivity, PLVideoPlayActivity.class);
            toPlay.putExtra("videoId",videoId);
            mActivity.startActivity(toPlay);
        }
    }
    /**
     * 签名
     */
    @JavascriptInterface
    public void signAction() {
        // Starts LinePathActivity for result SINGACTION (267).
        Intent intent = new Intent(context, LinePathActivity.class);
        mActivity.startActivityForResult(intent, SINGACTION);
    }


    /**
     * 分享多图给指定好友
     */
    private ArrayList<String> list2;
    /**
     * Parses paths as a JSON array into the list2 field, so ["a.jpg","b.jpg"] gives two entries,
     * then builds the multi-picture share image on a new thread. A parse error is printed, and the
     * share still runs with whatever entries were added before the error, possibly none.
     */
    @JavascriptInterface
    public void share_morepicture(final String shareStr,String paths,final String share_url,final String qrcode_size,final String qrX,final String qrY) {
        try {
            list2=new ArrayList<>();
            JSONArray jsonArray1=new JSONArray(paths);
            for (int i=0;i<jsonArray1.length();i++){
                list2.add(String.valueOf(jsonArray1.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NewShareAction newShareAction = new NewShareAction(context, mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                newShareAction.getMorePicWithFirstBack(shareStr,list2,share_url,qrcode_size,qrX,qrY);
            }
        }).start();

    }

    @JavascriptInterface
    public void KsytakePhoto(){
        // Clears KSYEditAriticleActivity.isEditArtticle, then opens MediaPicker's album with
        // request code 4 for a single image, with no crop, the camera entry shown and videos
        // hidden.
        KSYEditAriticleActivity.isEditArtticle= false;
        Log.i("AAAA","最新的相册选择");
        MediaPicker.startRequest(
                new AlbumRequest.Builder(mActivity, 4).needCrop(false).asSystem(false).asSingle(true)
                        .showCameraIndex(true).setCheckLimit(9).showVideoContent(false).build());
    }
}
