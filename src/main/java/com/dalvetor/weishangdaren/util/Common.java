/*
 * Logs the user out and converts dp to pixels. exit sets the stored user id to "0", removes the
 * saved cookie and all WebView cookies, and then restarts the app. The restart opens the launch
 * activity in a new, cleared task and finishes the calling activity.
 */
package com.dalvetor.weishangdaren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

/**
 * 公共方法：退出登录、dp 转 px
 */
public class Common {

    /**
     * 退出当前账号：清除登录信息和 Cookie，回到应用首页（以未登录状态重新进入）
     */
    public static void exit(Context context, Activity activity) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("userId", "0");
        editor.remove("cookie");
        // commit writes synchronously, so the cleared values are stored before the restart below.
        editor.commit();
        CookieManager.getInstance().removeAllCookies(null);

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK removes the existing activities, so the launch
            // screen starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        activity.finish();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
