// Stand-in for the Alipay SDK's download listener of H5AuthActivity (com.alipay.sdk.app.b): downloads are ignored.
package com.alipay.sdk.app;

import android.webkit.DownloadListener;

public class b implements DownloadListener {
    public b(H5AuthActivity activity) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
