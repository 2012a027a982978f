/*
 * A wait dialog built in code that cannot be cancelled. It shows a progress spinner next to a
 * fixed message saying the image was saved to the album and the share platform is opening.
 */
package com.dalvetor.weishangdaren.shareAction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分享前保存图片时显示的等待框
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press cannot dismiss it, so the caller must call dismiss.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("图片已保存到相册，正在打开分享平台...");
        layout.addView(text);
        setContentView(layout);
    }
}
