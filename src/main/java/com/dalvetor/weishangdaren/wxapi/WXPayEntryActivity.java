/*
 * Handles the WeChat SDK callback intent. A pay response's error code is mapped to success, cancel
 * or unknown. That status is broadcast as android.wx.pay with the stored wx_pay_type value
 * attached, and the activity then closes. An intent the SDK does not handle closes the activity at
 * once.
 */
package com.dalvetor.weishangdaren.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalvetor.weishangdaren.common.MyApplication;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果以广播 android.wx.pay（status: success / cancel / unknown）发给等待的界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		api = WXAPIFactory.createWXAPI(this, MyApplication.getInstance().getMark());
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the existing instance receives a later callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("WXPayEntryActivity", "errCode = " + resp.errCode);
		// Responses of other types send no broadcast but still close the activity below.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String status;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				status = "success";
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				status = "cancel";
			} else {
				// Every error code other than OK and user cancel, including failures, is reported
				// as unknown.
				status = "unknown";
			}
			Intent intent = new Intent("android.wx.pay");
			intent.putExtra("status", status);
			// Falls back to an empty string when wx_pay_type has not been stored.
			intent.putExtra("type", sp.getString("wx_pay_type", ""));
			sendBroadcast(intent);
		}
		finish();
	}
}
