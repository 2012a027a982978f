/*
 * Shows a centered help dialog with a transparent window background for adding contacts. Tapping
 * anywhere on its root layout closes it. If the dialog was built with an AddContactsFragment, the
 * tap also calls that fragment's JuggleState. The two constructors differ only in the theme and in
 * whether a fragment is kept. Both set up the window before onCreate sets the content.
 */
package com.dalvetor.weishangyi.WecatAddFans;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;

/**
 * 添加联系人帮助对话框
 */
public class WecatAddContactsHelpDialog extends Dialog {
    private Context mContext;
    private RelativeLayout addLayout;
    private String original_url = MyApplication.getInstance().getUrl();
    /**
     * Stays null when the dialog is built with the theme constructor, which is why the click
     * handler checks it.
     */
    private AddContactsFragment addContactsFragment;

    public WecatAddContactsHelpDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // Clears the window background so only the inflated layout is visible. The attributes are
        // read and written back unchanged, with the gravity set to center.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public WecatAddContactsHelpDialog(Context context, AddContactsFragment addContactsFragment) {
        super(context);
        this.mContext = context;
        this.addContactsFragment = addContactsFragment;
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_wecat_addfans_help);
        // The whole root layout is the tap target, so a tap anywhere on the dialog content
        // triggers the handler.
        addLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_id);
        addLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so JuggleState is called while the dialog is
                // already closing.
                dismiss();
                if (addContactsFragment != null) {
                    addContactsFragment.JuggleState();
                }
            }
        });
    }

}
