/*
 * Starts a WeChat Pay payment for a live-room gift. newWxPay posts the gift price, the user and an
 * attach JSON naming the room, host uid and gift id to the server, which replies with signed pay
 * parameters. wxPay copies them into a PayReq, and toPlay registers the reply's app id with the
 * IWXAPI and sends the request to WeChat. The room id comes from the SharedPreferences values that
 * LiveUtil's create and enter calls write; newWxPay relies on the fields set by the six-argument
 * constructor.
 */
package com.dalvetor.weishangyi.util;

import android.content.Context;
import android.widget.Toast;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.bean.LiveReward;
import com.dalvetor.weishangyi.common.MyApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播微信打赏
 */

public class LiveWXPayUtil {

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private int view_position;
    private List<LiveReward> liveRewardList = new ArrayList<>();
    private String zb_uid;
    private IWXAPI iwxapi;

    /**
     * Sets only context; preferences, editor and iwxapi stay null, so newWxPay needs the other
     * constructor.
     */
    public LiveWXPayUtil(Context context){
        this.context = context;
    }

    /**
     * Leaves context null; the gift list is kept as given, not copied.
     */
    public LiveWXPayUtil(SharedPreferences preferences, SharedPreferences.Editor editor,
                         int view_position, List<LiveReward> liveRewardList, String zb_uid, IWXAPI iwxapi){
        this.preferences = preferences;
        this.editor = editor;
        this.view_position = view_position;
        this.liveRewardList = liveRewardList;
        this.zb_uid = zb_uid;
        this.iwxapi = iwxapi;
    }

    public void newWxPay(){
        String get_wx_url = "https://api.streamhost.example/api/get/app_pay_paras/"; //微信支付
        RequestParams rp = new RequestParams();
        rp.put("mark", MyApplication.getInstance().getMark());
        rp.put("uid",preferences.getString("userId",""));
        // view_position indexes the gift list, so an out-of-range index throws before anything is
        // sent; the gift's price string goes as the amount.
        rp.put("money",liveRewardList.get(view_position).getPrice());
        rp.put("subject","打赏");
        rp.put("body","打赏");
        rp.put("type",18);
        // The flag is committed before the request, and nothing in this class clears it, so it
        // stays true even if the request fails.
        editor.putBoolean("isPayXYReWard",true);
        editor.commit();
        Map<String,String> map = new HashMap<String, String>();
        // Host or viewer: true (set by startLiveActivity) bills the host's room_mark, otherwise
        // the joined on_stage_room_mark; a missing flag counts as viewer and a missing mark gives
        // an empty room id.
        boolean isLiveCreateRoom = preferences.getBoolean("isLiveCreateRoom",false);
        if(isLiveCreateRoom){
            map.put("obj_id",preferences.getString("room_mark","")); //房间号
        }else{
            map.put("obj_id",preferences.getString("on_stage_room_mark","")); //房间号
        }

        // Host uid and gift id joined by a slash, e.g. zb_uid "42" and gift id 7 give "42/7".
        map.put("remark",zb_uid+"/"+liveRewardList.get(view_position).getId());
        map.put("mobile",preferences.getString("mobile",""));
        map.put("name",preferences.getString("userName",""));
        Gson gson = new Gson();
        Log.i("gson---",gson.toJson(map));
        // attach carries the map as one JSON string; HashMap fixes no key order.
        rp.put("attach",gson.toJson(map));
        HttpUtil.post(get_wx_url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    System.out.println("json_live"+jsonObject.toString());
                    // Non-200 replies and JSON errors start no payment and show nothing.
                    if(jsonObject.getInt("status") == 200){
                        JSONObject object = jsonObject.getJSONObject("info");
                        String appid = object.getString("appid");
                        String partnerid = object.getString("partnerid");
                        String prepayid = object.getString("prepayid");
                        String _package = object.getString("package");
                        String noncestr = object.getString("noncestr");
                        String timestamp = object.getString("timestamp");
                        String sign = object.getString("sign");
                        // Argument order follows wxPay's signature, where nonce and timestamp come
                        // before package.
                        wxPay(appid,partnerid,prepayid,noncestr,timestamp,_package,sign);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statuCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void wxPay(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign){
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // The same fixed extData goes with every request.
        req.extData = "app data"; // optional
        toPlay(req);
    }

    public void toPlay(PayReq req){
        final IWXAPI msgApi = iwxapi;
        // 将该app注册到微信
        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
    }




}
