/*
 * Starts an in-app WeChat payment for a live-room gift. newWxPay sends the chosen gift's price and
 * a JSON attach naming room, host and gift to the server, which answers with signed payment
 * parameters. wxPay copies these into a PayReq, and toPlay registers the app id and hands the
 * request to the WeChat API. The room in attach is chosen from the isLiveCreateRoom flag and room
 * keys that LiveUtil stores in shared preferences.
 */
package com.dalvetor.weifenshenduokai.util;

import android.content.Context;
import android.widget.Toast;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.bean.LiveReward;
import com.dalvetor.weifenshenduokai.common.MyApplication;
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

public class LiveWXPayUtil {

    private Context context;
    private IWXAPI iwxapi;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private List<LiveReward> liveRewardList = new ArrayList<>();
    private String zb_uid;
    private int view_position;

    /**
     * This form leaves preferences, editor and iwxapi null and the gift list empty, so newWxPay
     * needs the six-argument constructor.
     */
    public LiveWXPayUtil(Context context) {
        this.context = context;
    }

    public LiveWXPayUtil(SharedPreferences preferences, SharedPreferences.Editor editor, int view_position,
                         List<LiveReward> liveRewardList, String zb_uid, IWXAPI iwxapi) {
        this.preferences = preferences;
        this.editor = editor;
        this.view_position = view_position;
        this.liveRewardList = liveRewardList;
        this.zb_uid = zb_uid;
        this.iwxapi = iwxapi;
    }

    public void newWxPay() {
        String url = "https://api.live-service.example/api/get/app_pay_paras/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", preferences.getString("userId", ""));
        // money is the selected gift's price string as it came from the server's gift list.
        // view_position must be a valid index into liveRewardList, or get throws before any
        // request is sent.
        params.put("money", liveRewardList.get(view_position).getPrice());
        params.put("subject", "打赏");
        params.put("body", "打赏");
        params.put("type", 18);    //直播打赏是type=18

        // The flag is committed before the request is sent, so it stays true even if the request
        // or the payment fails.
        editor.putBoolean("isPayXYReWard", true);    //可以直播打赏
        editor.commit();

        // attach参数：obj_id, remark(主播uid/礼物id), mobile, name
        Map<String, String> map = new HashMap<>();
        boolean isLiveCreateRoom = preferences.getBoolean("isLiveCreateRoom", false);

        // A host pays into the room it created (room_mark) and a viewer into the room it entered
        // (on_stage_room_mark); either key gives an empty string when nothing is stored.
        if (isLiveCreateRoom) {
            map.put("obj_id", preferences.getString("room_mark", ""));
        } else {
            map.put("obj_id", preferences.getString("on_stage_room_mark", ""));
        }
        // remark joins the host uid and the gift id with a slash, so host "42" and gift id 7 give
        // "42/7".
        map.put("remark", zb_uid + "/" + liveRewardList.get(view_position).getId());
        map.put("mobile", preferences.getString("mobile", ""));
        map.put("name", preferences.getString("userName", ""));

        Gson gson = new Gson();
        Log.i("gson---", gson.toJson(map));

        // attach carries the four keys as one JSON string; a HashMap keeps no key order, so their
        // order in the string can vary.
        params.put("attach", gson.toJson(map));

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    System.out.println("json_live" + jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    // Only status 200 goes on, and it needs info with all seven keys; one missing
                    // key throws JSONException and no payment opens. Other statuses are dropped
                    // without a message.
                    if (status == 200) {

                        JSONObject object = jsonObject.getJSONObject("info");
                        String appid = object.getString("appid");
                        String partnerid = object.getString("partnerid");
                        String prepayid = object.getString("prepayid");
                        String _package = object.getString("package");
                        String noncestr = object.getString("noncestr");
                        String timestamp = object.getString("timestamp");
                        String sign = object.getString("sign");

                        // 调起支付的function
                        wxPay(appid, partnerid, prepayid, noncestr, timestamp, _package, sign);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 商品付款
     */
    public void wxPay(String appId, String partnerId, String prepayId, String nonceStr,
                      String timeStamp, String packageValue, String sign) {
        //利用从服务端获取的数据来调起微信支付
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.extData = "app data"; // optional
        // 在支付之前先将应用注册到微信
        toPlay(req);
    }

    public void toPlay(PayReq req) {
        // The app id from this response is registered right before each send, so the request goes
        // out under the id the server signed it for.
        iwxapi.registerApp(req.appId);
        iwxapi.sendReq(req);
    }
}
