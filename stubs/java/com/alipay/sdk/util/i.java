// Stand-in for the Alipay SDK's utilities used by H5AuthActivity (com.alipay.sdk.util.i).
// The Alipay app is never installed here, so no package info is found.
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.Signature;

public class i {

    public static class a {
        public Signature[] a;
    }

    /** package info of an installed app, or null */
    public static a a(Context context, String packageName) {
        return null;
    }

    /** signature digest */
    public static String a(Signature[] signatures) {
        return null;
    }

    /** whether the url can be opened */
    public static boolean b(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** user agent suffix */
    public static String c(Context context) {
        return "";
    }
}
