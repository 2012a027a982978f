/*
 * Thin wrapper around one shared AsyncHttpClient with a 15-second timeout, used for GET and POST
 * requests with a handler supplied by the caller. sendClickCount posts a click event with its
 * type, the app's mark and, when present, the user id, and ignores the response.
 */
package com.dalvetor.weishangdaren.util;

import android.text.TextUtils;

import com.dalvetor.weishangdaren.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求工具（基于 AsyncHttpClient）
 */
public class HttpUtil {

    private static final String CLICK_COUNT_URL = "https://api.appvendor.example/api/click/count/";

    /**
     * Shared by every request, so the timeout set in the static block applies to all of them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(15 * 1000);
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }

    /**
     * 统计按钮点击次数
     */
    public static void sendClickCount(int type) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("mark", MyApplication.getInstance().getMark());
        String uid = MyApplication.getInstance().getUid();
        // A missing uid leaves the parameter out instead of sending an empty value.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        // Success and failure are both ignored, so the caller gets no feedback about the count.
        post(CLICK_COUNT_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
