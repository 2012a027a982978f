/*
 * Shows the dialog_image_help layout in a centered dialog with a transparent window, and closes
 * when its root layout is tapped. Both constructors apply the same window setup, one with a theme
 * and one without, while the content view and the click handler are attached later in onCreate.
 */
package com.dalvetor.weifenshenduokai.ImageEdit;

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

import com.dalvetor.weifenshenduokai.R;

public class ImageHelpDialog extends Dialog {

    private RelativeLayout add_contact_dialog_id;

    private Context context;

    public ImageHelpDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        Window dialogWindow = getWindow();
        // A transparent window background means only the layout's own drawing is visible, not the
        // default dialog background.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public ImageHelpDialog(Context context) {
        super(context);
        this.context = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_help);

        // A tap anywhere on the root layout dismisses the dialog; a child view that handles its
        // own clicks keeps the tap and does not dismiss it.
        add_contact_dialog_id = (RelativeLayout) findViewById(R.id.add_contact_dialog_id);

        //点击其他区域dialog消失
        add_contact_dialog_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageHelpDialog.this.dismiss();
            }
        });

    }
}
