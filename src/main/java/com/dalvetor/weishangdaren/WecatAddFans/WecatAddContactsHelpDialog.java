/*
 * Shows a centred help dialog on a transparent window background. When its full layout is tapped,
 * the dialog closes and, if it was built with an AddContactsFragment, calls that fragment's
 * JuggleState.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;

public class WecatAddContactsHelpDialog extends Dialog{
    private   Context mContext;
    private   RelativeLayout addLayout;
    private  String  original_url= MyApplication.getInstance().getUrl();
    private AddContactsFragment addContactsFragment;

    /**
     * This constructor applies a theme but leaves addContactsFragment null, so a tap on this
     * dialog only dismisses it.
     */
    public WecatAddContactsHelpDialog(Context context, int themeResId) {
        super(context, themeResId);
      mContext=context;
        Window dialogWindow =getWindow();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    /**
     * Keeps the fragment so that closing the help can hand control back to it.
     */
    public WecatAddContactsHelpDialog(Context context, AddContactsFragment addContactsFragment) {
        super(context);
        this.mContext=context;
        this.addContactsFragment=addContactsFragment;
        Window dialogWindow =getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or addLayout would be null.
        setContentView(R.layout.layout_wecat_addfans_help);
        addLayout=(RelativeLayout)findViewById(R.id.add_contact_dialog_id);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and only then does the fragment react.
                dismiss();
                // The fragment is null when the theme constructor was used; the tap then just
                // closes the dialog.
                if (addContactsFragment != null) {
                    addContactsFragment.JuggleState();
                }
            }
        });
    }
}
