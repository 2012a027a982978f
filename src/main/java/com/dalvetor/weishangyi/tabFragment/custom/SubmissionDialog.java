/*
 * Shows a centered dialog with a transparent window background after a submission, telling the
 * user it is under review. Both constructors style the window the same way. onCreate, which runs
 * on the first show, then inflates dialog_submission and makes a tap on rl_I_know dismiss the
 * dialog.
 */
package com.dalvetor.weishangyi.tabFragment.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.weishangyi.R;

/**
 * 提交成功后的dialog (提交后,进行审核提示)
 */

public class SubmissionDialog extends Dialog {

    private Context context;
    private RelativeLayout rl_I_know;

    public SubmissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        // getWindow() is already usable right after super(), so the window is styled here, before
        // onCreate inflates any content. A ColorDrawable with color 0 is fully transparent.
        final Window dialogWindow = getWindow();
        // 设置dialog无灰色背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 居中
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public SubmissionDialog(Context context) {
        super(context);
        this.context = context;

        // Same window setup as the themed constructor, but using the platform's default dialog
        // theme.
        final Window dialogWindow = getWindow();
        // 设置dialog无灰色背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 居中
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a RelativeLayout with id rl_I_know, or the cast or the click
        // wiring below fails when the dialog is first shown.
        setContentView(R.layout.dialog_submission);

        // 我知道了
        rl_I_know = (RelativeLayout) findViewById(R.id.rl_I_know);
        rl_I_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭
                dismiss();
            }
        });

    }


}
