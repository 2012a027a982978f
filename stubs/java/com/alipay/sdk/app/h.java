// Stand-in for the Alipay SDK's quit task of H5AuthActivity (com.alipay.sdk.app.h): ends the auth page.
package com.alipay.sdk.app;

public class h implements Runnable {
    private final H5AuthActivity activity;

    public h(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
