package com.dalvetor.weishangdaren.shareJs;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A web page's script, as Robolectric allows it: Robolectric's WebView runs no JavaScript, so the page's call
 * window.client.method(args) is made the way the WebView makes it: the object the host registered under "client"
 * is looked up in the WebView, and its @JavascriptInterface method is invoked on the page's own bridge thread, a
 * looping thread like the WebView's JavaBridge thread (so that what the method posts to its thread runs there too).
 */
final class Page {
    final Activity host;
    final WebView webView;
    private final HandlerThread bridge = new HandlerThread("JavaBridge");

    Page(Activity host, WebView webView) {
        this.host = host;
        this.webView = webView;
        bridge.start();
    }

    /** window.client.method(args...) */
    void call(String method, Object... args) {
        Object client = shadowOf(webView).getJavascriptInterface("client");
        Method target = null;
        for (Method m : client.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                target = m;
            }
        }
        if (target == null) {
            throw new AssertionError("the page can't call client." + method);
        }
        final Method m = target;
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(bridge.getLooper()).post(() -> {
            try {
                m.invoke(client, args);
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        try {
            done.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError("client." + method + " failed", failure[0]);
        }
    }
}
