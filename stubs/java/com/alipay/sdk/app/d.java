// Stand-in for the Alipay SDK's page-load timeout task of H5AuthActivity (com.alipay.sdk.app.d): nothing to do here.
package com.alipay.sdk.app;

public class d implements Runnable {
    public d(H5AuthActivity activity) {
    }

    @Override
    public void run() {
    }
}
