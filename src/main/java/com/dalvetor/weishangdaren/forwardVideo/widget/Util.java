/*
 * Opens a URL with whatever app handles ACTION_VIEW for it; Uri.parse does no validation, and
 * startActivity throws ActivityNotFoundException when no app matches.
 */
package com.dalvetor.weishangdaren.forwardVideo.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Util {

    /**
     * 用浏览器打开链接
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
