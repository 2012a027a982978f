/*
 * Shows a centered dialog on a transparent window background, whose layout holds one tappable area
 * that closes it. Both constructors apply the same window setup when the dialog is built. onCreate
 * then inflates the layout and wires the dismiss click, so rl_I_know exists only once the dialog
 * has been created.
 */
package com.dalvetor.weifenshenduokai.tabFragment.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.weifenshenduokai.R;

public class SubmissionDialog extends Dialog {
    private Context context;
    private RelativeLayout rl_I_know;

    public SubmissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        Window dialogWindow = SubmissionDialog.this.getWindow();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own shapes show
        // instead of the default dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // lp is read and written back unchanged; the centering comes from the setGravity call.
        dialogWindow.setAttributes(lp);
    }

    public SubmissionDialog(Context context) {
        super(context);
        this.context = context;
        Window dialogWindow = SubmissionDialog.this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_submission);

        // The lookup must follow setContentView, otherwise findViewById finds no view and the
        // listener call fails.
        rl_I_know = (RelativeLayout) findViewById(R.id.rl_I_know);
        rl_I_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
