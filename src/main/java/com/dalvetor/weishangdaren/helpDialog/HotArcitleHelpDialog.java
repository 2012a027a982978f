/*
 * Shows the hot-article help layout in a centred dialog with a transparent background and
 * dismisses it when its container is tapped. One constructor applies a theme. The other uses the
 * default theme and takes a WebView argument. The views are found in onCreate once
 * activity_hot_article_help has been inflated, so they are only available after the dialog is
 * first shown.
 */
package com.dalvetor.weishangdaren.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.R;

public class HotArcitleHelpDialog extends Dialog {
    private RelativeLayout btn_article;
    private Context mContext;
    private WebView webView;

    public HotArcitleHelpDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        Window dialogWindow = getWindow();
        // Clearing the background removes the default dialog frame, leaving only the help picture
        // drawn by the layout.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public HotArcitleHelpDialog(Context context, WebView webView) {
        super(context);
        this.mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_article_help);
        // activity_hot_article_help must provide a RelativeLayout under add_article_dialog_id, or
        // the cast or setOnClickListener fails.
        btn_article = (RelativeLayout) findViewById(R.id.add_article_dialog_id);
        btn_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap on the container closes the dialog.
                dismiss();
            }
        });
    }
}
