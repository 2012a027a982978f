/*
 * Help dialog with a transparent, centered window that shows the activity_video_help layout and
 * closes when the add_article_dialog_id view is tapped. The window settings are applied in the
 * constructor, before onCreate sets the content.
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

/**
 * 视频列表页的使用帮助，点按钮关闭
 */
public class VideoHelpDialog extends Dialog {
    private RelativeLayout btn_video;
    private Context mContext;
    private WebView webView;

    public VideoHelpDialog(Context context, WebView webView) {
        super(context);
        this.mContext = context;
        this.webView = webView;
        Window dialogWindow = getWindow();
        // A transparent background lets the layout's own shape show in place of the default dialog
        // frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The attributes are read and written back unchanged; the gravity is set directly on the
        // window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_help);
        // The view with this id must be a RelativeLayout in the layout, or the cast throws.
        btn_video = (RelativeLayout) findViewById(R.id.add_article_dialog_id);
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
