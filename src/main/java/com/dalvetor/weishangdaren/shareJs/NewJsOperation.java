/*
 * Bridge class whose only behaviour is construction; everything the page can call comes from
 * BaseJsOperation. Both constructors forward their arguments to the base class, keep copies in
 * private fields, and create a WeChat API handle keyed by MyApplication's getMark() value.
 */
package com.dalvetor.weishangdaren.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.dalvetor.weishangdaren.common.MyApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class NewJsOperation extends BaseJsOperation {

    private Context context;
    private Activity activity;
    private WebView webView;
    private String webUrl;
    private Boolean showShare = false;
    private String shareTitle;
    private String shareImageurl;
    private String shareText;
    private String shareUrl;
    private String subject;
    private String body;
    private String trade_no;
    private String price;
    private String alipay_url;
    private IWXAPI iwxapi;
    private WebView webView_index;
    private static final int TOP_UPDATE = 15;
    private SharedPreferences sp;

    public NewJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
        super(activity, context, webView, webView_index, webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webView_index = webView_index;
        this.webUrl = webUrl;
        // createWXAPI takes a Context and an app id. The id comes from the application singleton,
        // so MyApplication must be initialised before this bridge is built.
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
    }


    /**
     * Four-argument form for screens with a single WebView. webView_index stays null in this case,
     * and the base class gets the matching four-argument constructor.
     */
    public NewJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
        super(activity, context, webView, webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webUrl = webUrl;
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
    }


}
