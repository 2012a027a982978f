/*
 * A centered dialog that shows the dialog_submission layout on a transparent window and closes
 * when its rl_I_know area is tapped. Both constructors apply the same window setup, so the
 * layout's own background is all that shows.
 */
package com.dalvetor.weishangdaren.tabFragment.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.R;

public class SubmissionDialog extends Dialog {
    private Context context;
    private RelativeLayout rl_I_know;

    public SubmissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        Window dialogWindow=getWindow();
        // A transparent window background lets the layout's shape and corners show, instead of the
        // default dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The attributes are read and written back unchanged; only the gravity call between them
        // alters the window.
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public SubmissionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        Window dialogWindow=getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before findViewById, or the lookup returns null and the
        // listener line throws.
        setContentView(R.layout.dialog_submission);
        rl_I_know= (RelativeLayout) findViewById(R.id.rl_I_know);
        rl_I_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping rl_I_know is the only way this class dismisses the dialog itself.
                dismiss();
            }
        });
    }
}
