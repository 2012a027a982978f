/*
 * Copies cookies described as a JSON array into the WebView cookie store for one URL, syncing the
 * store before and after.
 */
package com.dalvetor.weishangdaren.common;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookieHelper {

    public Map<String, String> mm = null;

    /**
     * 处理cookie
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.sync();

        Log.i("cookie----", "syncing cookies");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        JSONArray ja = null;
        try {
            // Text that is not a JSON array, or an element lacking name or value, throws
            // JSONException; cookies set before that point stay set, and the final sync still
            // runs.
            ja = new JSONArray(cookie);
            for (int i = 0, l = ja.length(); i < l; i++) {
                JSONObject jo = ja.getJSONObject(i);
                Iterator it = jo.keys();
                String coo =
                        jo.getString("name") + "=" + jo.getString("value") + ";";
                while (it.hasNext()) {
                    String key = it.next().toString();
                    // Every key is appended, name and value included, so {name:sid, value:1}
                    // yields sid=1; followed by name=sid; and value=1; in the order JSONObject
                    // returns the keys.
                    coo += key + "=" + jo.getString(key) + ";";
                }
                cookieManager.setCookie(url, coo);
                Log.i("cookie---------", "cc set cookie " + i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CookieSyncManager.getInstance().sync();
    }

}
