// Stand-in for the Alipay SDK's loading dialog (com.alipay.sdk.widget.a): a() shows it, b() dismisses it.
package com.alipay.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class a {
    private final ProgressDialog dialog;

    public a(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
    }

    public void a() {
        dialog.show();
    }

    public void b() {
        dialog.dismiss();
    }
}
