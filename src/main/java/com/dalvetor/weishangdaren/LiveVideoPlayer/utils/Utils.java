/*
 * Static helpers for a streaming check and a network check, which queries ConnectivityManager.
 */
package com.dalvetor.weishangdaren.LiveVideoPlayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Always returns true, whatever the device state.
     */
    public static boolean isLiveStreamingAvailable() {
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives false both when no ConnectivityManager is returned and when there is no active
        // network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
