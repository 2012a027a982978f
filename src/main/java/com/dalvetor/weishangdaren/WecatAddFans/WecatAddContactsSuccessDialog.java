/*
 * Shows a centred dialog on a transparent background. Tapping its layout asks the package manager
 * for the launch intent of a fixed app package, starts that app and closes the dialog. If the
 * launch fails, a toast is shown instead.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;

public class WecatAddContactsSuccessDialog extends Dialog{
    private   Context mContext;
    private RelativeLayout  delectLayout;
    /**
     * Both constructors set up the window the same way; they differ only in whether a theme
     * resource is passed on.
     */
    public WecatAddContactsSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext=context;
        Window dialogWindow =getWindow();
        // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    public WecatAddContactsSuccessDialog(Context context) {
        super(context);
        mContext=context;
        Window dialogWindow =getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wecat_addfans_success);
        // The layout must be set before this lookup, or the listener below could not be attached.
        delectLayout=(RelativeLayout)findViewById(R.id.add_contact_dialog_delect_id);
        delectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try{
                   // getLaunchIntentForPackage returns null when the package is not installed.
                   // startActivity then throws on the null intent, and the catch handles it.
                   Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                   mContext.startActivity(intent);
                   // Dismiss runs only after a successful launch, so on failure the dialog stays
                   // open behind the toast.
                   dismiss();
               }catch (Exception e){
                   // A short toast asks the user to install the app; no other recovery is
                   // attempted.
                   Toast.makeText(mContext,"请安装微信",Toast.LENGTH_SHORT).show();
               }
            }
        });
    }
}
