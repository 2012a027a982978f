/*
 * Parses a JSON array of cookie objects and writes each one into the WebView CookieManager for the
 * given URL, syncing through CookieSyncManager before and after.
 */
package com.dalvetor.weifenshenduokai.common;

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
     * 将JSON数组形式的cookie写入WebView的CookieManager
     */
    public void synCookies(Context context, String url, String cookie) {

        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
        Log.i("cookie----", "syncing cookies");
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);


        try {
            JSONArray jsonArraycookie = new JSONArray(cookie);

            for (int i = 0; i < jsonArraycookie.length(); i++) {

                JSONObject cookieitem = jsonArraycookie.getJSONObject(i);
                Iterator it = cookieitem.keys();
                // The name and value pair comes first, then every key is appended as well, name
                // and value included. For example, the object with name a, value b and path /
                // becomes a=b;name=a;value=b;path=/; with the keys in the order keys() returns
                // them.
                String cookies = cookieitem.getString("name") + "=" + cookieitem.getString("value") + ";";
                while (it.hasNext()){
                    String key = (String)it.next();
                    cookies = cookies + key+"="+cookieitem.getString(key)+";";
                }
                // Makes one setCookie call per array element.
                cookieManager.setCookie(url, cookies);

                Log.i("cookie---------", "cc set cookie " + i);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        CookieSyncManager.getInstance().sync();

    }
}
