/*
 * Adds a handler to the static NetBroadcastReceiver.mListeners, then feeds the receiver two
 * CONNECTIVITY_ACTION intents: one while the shadow ConnectivityManager reports a connected Wi-Fi
 * network and one while it reports none. It checks which states reach the handler and in what
 * order. Because the list is static, tearDown removes the handler so it gets no broadcasts from
 * other tests.
 */
package com.dalvetor.weishangdaren.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    private final List<Integer> states = new ArrayList<>();
    /**
     * Adds each state the receiver passes to the list, in delivery order.
     */
    private final NetBroadcastReceiver.netEventHandler handler = states::add;

    @After
    public void tearDown() {
        NetBroadcastReceiver.mListeners.remove(handler);
    }

    @Test
    public void connectivityChangesReachTheListeningScreens() {
        Context context = RuntimeEnvironment.getApplication();
        NetBroadcastReceiver.mListeners.add(handler);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A new receiver for each intent; the listener list they report to is static and shared.
        new NetBroadcastReceiver().onReceive(context, change);
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetBroadcastReceiver().onReceive(context, change);

        // Connected Wi-Fi must be reported as 1 and no active network as -1.
        assertEquals(List.of(1, -1), states);
    }
}
