/*
 * JavaScript bridge for a game-ad page. clickAd opens the native ad editor for the tapped ad id.
 * tip_authentic reads two integer flags from the default SharedPreferences, and top_can_edit uses
 * them to open the top-ad editor, show a locked-ad toast, or show a payment dialog. The
 * constructors store their arguments and create a WeChat API handle from MyApplication's getMark()
 * value.
 */
package com.dalvetor.weishangdaren.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.activitys.EditTopAdActivity;
import com.dalvetor.weishangdaren.activitys.KSYEditUserAdActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class KSYGameAdJsOperation extends BaseJsOperation {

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
    /**
     * Request code used when EditTopAdActivity is started for a result. The hosting Activity's
     * onActivityResult receives it with the result.
     */
    private static final int TOP_UPDATE = 15;
    private SharedPreferences sp;

    public KSYGameAdJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
        super(activity, context, webView, webView_index, webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webView_index = webView_index;
        this.webUrl = webUrl;
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
    }


    public KSYGameAdJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
        super(activity, context, webView, webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webUrl = webUrl;
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
    }


    @JavascriptInterface
    public void clickAd(String adId) {
        Log.d("JsOperation", "adId:" + adId);

        // The id string goes into the "adID" extra unchanged. The editor is started without
        // waiting for a result.
        Intent adIntent = new Intent(context, KSYEditUserAdActivity.class);
        adIntent.putExtra("adID", adId);
        activity.startActivity(adIntent);
    }


    /**
     * 测试任意方法测试
     * @param test
     */
    @JavascriptInterface
    public void mainTest(Object... test) {

        // Prints each argument on its own line. A call with no arguments prints nothing.
        for (int i = 0; i < test.length; i++) {
            System.out.println("test----" + test[i]);
        }

    }


    /**
     * 开启置顶更新或者更新
     */
    @Override
    @JavascriptInterface
    public void tip_authentic() {
        // Preferences are read on every call rather than cached, so flags saved after construction
        // take effect. Missing keys read as 0, which leads to the payment dialog.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        int is_member = sp.getInt("is_member", 0);//是否是会员
        int top_ad_edit = sp.getInt("top_ad_edit", 0);//置顶更新权限
        top_can_edit(top_ad_edit, is_member);
    }




    /**
     * 判断置顶更新权限
     * @param top_ad_edit
     * @param is_member
     */
    public void top_can_edit(int top_ad_edit, int is_member) {
        // Only the exact value 1 counts. If top_ad_edit is 1, the editor opens whatever is_member
        // is. If top_ad_edit is 0 and is_member is 1, the toast says the ad has been locked by the
        // business owner. If both are 0, or any other values arrive, PayDialog is shown.
        if (top_ad_edit == 1) {
            Intent intentAddImage1 = new Intent(context,
                    EditTopAdActivity.class);
            activity.startActivityForResult(intentAddImage1, TOP_UPDATE);
        } else {
            if (is_member == 1) {
                Toast toast = Toast.makeText(context, "您的广告已被企业主锁定",
                        Toast.LENGTH_SHORT);
                toast.show();
            } else {
                PayDialog payDialog = new PayDialog(context);
                payDialog.show();
            }
        }
    }

}
