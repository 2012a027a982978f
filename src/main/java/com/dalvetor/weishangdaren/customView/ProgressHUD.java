/*
 * Builds and shows a centred loading dialog in one call: a spinner and an optional white message
 * on a partly transparent black panel. The dialog window's own background is made transparent so
 * only the panel shows.
 */
package com.dalvetor.weishangdaren.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 居中的加载提示框：转圈加文字
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is 40 raw pixels, not dp, so it looks smaller on denser screens.
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(0xCC000000);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(indeterminate);
        layout.addView(bar);
        // A null or empty message adds no text view, leaving just the spinner.
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // cancelListener runs when the dialog is cancelled, not on a plain dismiss.
        dialog.setOnCancelListener(cancelListener);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.show();
        return dialog;
    }
}
