/*
 * Base for the publishing fragments hosted in TextActivity. Every helper uses getActivity, so the
 * helpers work only while the fragment is attached. The helpers hide the keyboard for a given
 * field, hide the host's loading view, signal a successful post with two broadcasts, and build a
 * PayReq and send it through IWXAPI.
 */
package com.dalvetor.weishangdaren.friendCircleFragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalvetor.weishangdaren.activitys.TextActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 发布页(TextActivity)里各个发布fragment的基类
 */
public class fcBaseFragment extends Fragment {

    /**
     * 关闭软键盘
     */
    public void closeKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the given field, so that field must be attached to a window
        // for the keyboard to close.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 隐藏发布页的加载框
     */
    public void hideLoading() {
        ((TextActivity) getActivity()).hideLoading();
    }

    /**
     * 发布成功：通知社区刷新，并关闭发布页
     */
    public void sendToUpdate() {
        // Two separate actions with no extras are sent in this order, so a receiver registered for
        // either one reacts.
        getActivity().sendBroadcast(new Intent("android.fc.update.now"));
        getActivity().sendBroadcast(new Intent("android.fc.commit.success"));
    }

    public void wxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {
        // Every field of the request is copied as given; the caller supplies all signed values.
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // The API object is created with MyApplication.getInstance().getMark() and is then
        // registered with req.appId before the request is sent.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getActivity(), MyApplication.getInstance().getMark());
        iwxapi.registerApp(req.appId);
        iwxapi.sendReq(req);
    }
}
