/*
 * Logs info messages under a tag chosen by the caller, and exceptions with their stack trace under
 * the fixed tag LogUtil.
 */
package com.dalvetor.weishangdaren.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
