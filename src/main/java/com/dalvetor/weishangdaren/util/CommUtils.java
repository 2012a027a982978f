/*
 * Small helpers: dp-to-pixel conversion, screen size in pixels, opening a link in an in-app web
 * page, and refreshing the user's permission for a topic. The permission check is asynchronous. It
 * sends the stored user id and the topic id, and on a status of 200 it saves the privilege's send
 * value into shared preferences. Callers read topic_redWard_right later; nothing is returned.
 */
package com.dalvetor.weishangdaren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 常用方法：dp 转 px、屏幕宽高、打开网页、主题权限
 */
public class CommUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 3 dp at density 2.75 is 8.25 + 0.5, cast to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getphonewidth(Context context) {
        // Width in pixels of the current display metrics; it follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getphoneheight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 用应用内的网页页面（activitys.KSYCoreWebViewActivity）打开链接
     */
    public static void StartActivityForKSY(Activity activity, String link) {
        Intent intent = new Intent();
        // The target activity is named by a string, so renaming that class breaks this call at run
        // time, not at compile time. The link travels in the extra posturl.
        intent.setClassName(activity, "com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity");
        intent.putExtra("posturl", link);
        activity.startActivity(intent);
    }

    /**
     * 重新读取当前用户在主题中的权限（发红包后才能发送内容、抢红包），存入 topic_redWard_right
     */
    public static void CheckAuthorityForString(Context context, Activity activity, String topicId) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        RequestParams params = new RequestParams();
        // An empty string is sent when no user id is stored.
        params.put("uid", sp.getString("userId", ""));
        params.put("topicID", topicId);
        HttpUtil.get("https://api.topicapp.example/app/topic/detail/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (object.getInt("status") == 200) {
                        // privilege arrives as a string that holds JSON, hence the second parse.
                        // The integer send value is stored as text, e.g. 1 becomes "1".
                        JSONObject privilege = new JSONObject(object.getString("privilege"));
                        sp.edit().putString("topic_redWard_right", privilege.getInt("send") + "").commit();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key leaves the stored value unchanged.
                    e.printStackTrace();
                }
            }

            // On failure the previously stored value stays in place.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
