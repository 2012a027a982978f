/*
 * On each connectivity-change broadcast, reads the current network state from NetUtil and passes
 * it to every handler in the static mListeners list; broadcasts with any other action are ignored.
 */
package com.dalvetor.weishangdaren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalvetor.weishangdaren.util.NetUtil;

import java.util.ArrayList;

/**
 * 网络变化广播：把新的网络状态（-1 无网络）通知给所有登记的页面
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Process-wide list; the receiver never clears it, so entries stay until something removes
     * them.
     */
    public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

    public interface netEventHandler {
        void onNetChange(int netWrokState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int state = NetUtil.getNetWrokState(context);
            // Iterates over a copy so a handler can add or remove listeners during the callback
            // without causing a ConcurrentModificationException.
            for (netEventHandler handler : new ArrayList<netEventHandler>(mListeners)) {
                handler.onNetChange(state);
            }
        }
    }
}
