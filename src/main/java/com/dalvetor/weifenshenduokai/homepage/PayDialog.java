/*
 * Shows a payment prompt with three tap targets. Two of them, iv_close and rl_colse, only dismiss
 * it. The third, iv_pay, dismisses it and opens KSYCoreWebViewActivity with the "pay_url" value
 * from the default shared preferences as "posturl". The payment address is read at tap time, so a
 * value saved while the dialog is open is still used.
 */
package com.dalvetor.weifenshenduokai.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;

public class PayDialog extends Dialog {
    private RelativeLayout pay_dialog_cancel_id;
    private RelativeLayout pay_button_id;
    private RelativeLayout rl_colse;
    private Context mContext;
    private ImageView iv_pay,iv_close;
    private String original_url = MyApplication.getInstance().getUrl();

    public PayDialog(Context context) {
        super(context);
        this.mContext=context;
        Window dialogWindow = getWindow();
        // A ColorDrawable of 0 is fully transparent, leaving only the layout's own drawn area
        // visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public PayDialog(Context context, int theme) {
        super(context, theme);
        this.mContext=context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps are ignored, so the dialog closes only through its close targets, the pay
        // image or the back key.
        setCanceledOnTouchOutside(false);
        // Must run before the findViewById calls below, otherwise they return null and setting the
        // listeners fails.
        setContentView(R.layout.layout_pay_dialog);
        // Resizes the window when a keyboard appears and keeps the keyboard hidden when the dialog
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        iv_pay=(ImageView)findViewById(R.id.iv_pay);
        iv_close=(ImageView)findViewById(R.id.iv_close);
        rl_colse=(RelativeLayout)findViewById(R.id.rl_colse);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayDialog.this.dismiss();

            }
        });
        // A second close target with the same effect as iv_close.
        rl_colse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayDialog.this.dismiss();

            }
        });
        
        iv_pay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PayDialog.this.dismiss();

                Intent intent = new Intent(mContext, KSYCoreWebViewActivity.class);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                // With no stored pay_url the web view is still started, with an empty string as
                // its address.
                String url = sp.getString("pay_url", "");
                intent.putExtra("posturl", url);
                mContext.startActivity(intent);
            }
        });
    }

}
