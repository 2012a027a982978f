/*
 * Defines a centered dialog with a transparent window background that shows the forward-help
 * layout and closes itself when its one tappable area is pressed. Both constructors set up the
 * window identically. The content view and click handler are attached only once onCreate runs,
 * when the dialog is first shown.
 */
package com.dalvetor.weishangdaren.forwardVideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.R;

public class ForwardVideoDialog extends Dialog {
    private Context mContext;
    private RelativeLayout btn_article;

    public ForwardVideoDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

        // getWindow() is called in the constructor, so background and gravity are set before the
        // dialog is shown. The layout params are read and written back unchanged, and only the
        // gravity call changes placement.
        Window dialogWindow = getWindow();

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Same window setup as the themed constructor, but with the default dialog theme.
     */
    public ForwardVideoDialog(Context context) {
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

        setContentView(R.layout.activity_forward_help);
        btn_article = (RelativeLayout) findViewById(R.id.add_article_dialog_id);

        // The listener only dismisses the dialog. No other action or result is passed back to the
        // caller.
        btn_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
