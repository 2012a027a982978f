package com.dalvetor.weishangdaren.shareJs;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * A web page's script, as Robolectric allows it: Robolectric's WebView runs no JavaScript, so the page's call
 * window.client.method(args) is made the way the WebView makes it: the object the host registered under "client"
 * is looked up in the WebView, and its @JavascriptInterface method is invoked on a separate bridge thread (with a Looper,
 * like the WebView's JavaBridge thread).
 */
final class Page {
    final Activity host;
    final WebView webView;

    Page(Activity host, WebView webView) {
        this.host = host;
        this.webView = webView;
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
        Thread bridge = new Thread(() -> {
            Looper.prepare();
            try {
                m.invoke(client, args);
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        try {
            bridge.join(20000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError("client." + method + " failed", failure[0]);
        }
    }
}
