/*
 * A centered dialog with a transparent window background whose single image button broadcasts the
 * action "android.new.ad.paste" through the context it was built with and then dismisses itself;
 * other components must register a receiver for that action to react.
 */
package com.dalvetor.weishangyi.NewArticleAds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvetor.weishangyi.R;

public class PasteDialog extends Dialog {
    private Context context;
    private ImageView paste_button;
    public PasteDialog(Context context) {
        super(context);
        this.context = context;
        Window dialogWindow = this.getWindow();
        // Color 0 is fully transparent, so only the layout's own drawing is visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    /**
     * Same window setup as the one-argument constructor, with the given theme.
     */
    public PasteDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_ad_paste);
        // The button can only be looked up after setContentView, since it exists only in this
        // layout.
        paste_button = (ImageView) findViewById(R.id.paste_button);
        paste_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.new.ad.paste");
                context.sendBroadcast(intent);
                dismiss();
            }
        });
    }
}
