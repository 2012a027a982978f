/*
 * JavaScript bridge that can send the user to login, open an ad for editing and check top-ad
 * editing rights. loginAndRegistAction starts LoginAndRegisterActivity in login mode and clickAd
 * opens KSYEditUserAdActivity. tip_authentic reads two preference flags, from which top_can_edit
 * picks one of three outcomes. mainTest only prints its arguments. Each constructor also creates a
 * WeChat IWXAPI handle.
 */
package com.dalvetor.weifenshenduokai.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.activitys.EditTopAdActivity;
import com.dalvetor.weifenshenduokai.activitys.KSYEditUserAdActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class mJsOperation extends BaseJsOperation {

	/**
	 * Request code for EditTopAdActivity; its result goes to the hosting activity's
	 * onActivityResult.
	 */
	private static final int TOP_UPDATE=15;
	private Activity activity;
	private Context context;
	private WebView webView;
	private WebView webView_index;
	private String webUrl;
	private String subject;
	private String body;
	private String price;

	private String ShareText;
	private String shareTitle;
	private String shareUrl;
	private String shareImageurl;
	private Boolean showShare=false;
	private IWXAPI iwxapi;
	private String alipay_url;
	private String trade_no;


	private SharedPreferences sp;
	public mJsOperation(Activity activity, Context context,
			WebView webView,WebView webView_index, String webUrl) {
		super(activity, context, webView, webView_index, webUrl);
		this.activity=activity;
		this.context=context;
		this.webView=webView;
		this.webView_index=webView_index;
		this.webUrl=webUrl;
		iwxapi= WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
	}
	public mJsOperation(Activity activity, Context context,
						  WebView webView, String webUrl) {
		super(activity, context, webView, webUrl);
		this.activity=activity;
		this.context=context;
		this.webView=webView;
		this.webUrl=webUrl;
		iwxapi= WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
	}

	/**
	 * Overrides the base-class bridge method; the Bundle carries login_register="login", the only
	 * mode this bridge ever requests.
	 */
	@Override
	@JavascriptInterface
	public void loginAndRegistAction() {
		System.out.println("Js调我");
		Intent intent=new Intent(activity,LoginAndRegisterActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("login_register", "login");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	/**
	 * adId is forwarded as-is under the "adID" key.
	 */
	@android.webkit.JavascriptInterface
	public void clickAd(String adId) {
		Log.d("JsOperation", "adId:"+adId);
		Intent adIntent= new Intent(context,KSYEditUserAdActivity.class);
		adIntent.putExtra("adID", adId);
		activity.startActivity(adIntent);
	}
	
	/*
	 * Js回调函数测试
	 * **/
	@JavascriptInterface
	public void mainTest(Object...test){
		
		// Prints one line per argument; with no arguments there is no output.
		for(int i=0;i<test.length;i++){
			System.out.println("test----"+test[i]);
		}
	}
	
	/*
	 * 检查置顶广告编辑权限，由Js调用
	 */
	@Override
	@android.webkit.JavascriptInterface
	public void tip_authentic() {
		// Both flags are re-read on every call and default to 0 when absent, which leads to the
		// PayDialog branch.
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		top_can_edit(sp.getInt("top_ad_edit", 0),sp.getInt("is_member", 0));
	}
	

	/**
	 * Only 1 counts as set. top_ad_edit=1 opens the editor whatever is_member is; (0, 1) or (3, 1)
	 * toasts that the ad is locked; (0, 0) or (0, 2) shows the PayDialog.
	 */
	public void top_can_edit(int top_ad_edit, int is_member) {
		if (top_ad_edit == 1) {
			Intent intentAddImage1 = new Intent(context,
					EditTopAdActivity.class);
			activity.startActivityForResult(intentAddImage1,
					TOP_UPDATE);
		} else {
			if (is_member == 1) {
				Toast toast = Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				PayDialog dialog = new PayDialog(context);
				dialog.show();
			}
		}
	}
}
