/*
 * Shows a centered guide dialog on a transparent window with skip and next controls. Skip only
 * closes it. Next closes it and, when dateUrl is not null, opens KSYCoreWebViewActivity with that
 * address in the posturl extra.
 */
package com.dalvetor.weishangyi.homepage;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.common.MyApplication;

public class NewComerGuideDialog_3 extends Dialog {
    private Context mContext;
    private String original_url = MyApplication.getInstance().getUrl();
    /**
     * Used as-is by the theme constructor; the two-argument constructor replaces it with whatever
     * is passed, including null.
     */
    private String dateUrl = "https://api.app-service.example/history/?vl=1";
    private RelativeLayout newcomer_next_id_3;
    private RelativeLayout newcomer_skip_id_3;
    public NewComerGuideDialog_3(Context context, int theme) {
        super(context, theme);
        mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    public NewComerGuideDialog_3(Context context,String dateUrl) {
        super(context);
        mContext = context;
        this.dateUrl = dateUrl;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_newcomer_guide_3);
        // Touches outside do not close the dialog, which leaves the two controls below as its
        // on-screen exits.
        setCanceledOnTouchOutside(false);
        newcomer_skip_id_3 = (RelativeLayout) findViewById(R.id.newcomer_skip_id_3);
        newcomer_next_id_3 = (RelativeLayout) findViewById(R.id.newcomer_next_id_3);
        newcomer_skip_id_3.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        newcomer_next_id_3.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // dismiss comes first; the launch afterwards needs only mContext, which is still
                // usable once the dialog has closed.
                dismiss();
                // A null dateUrl can only come from the two-argument constructor, and in that case
                // next behaves just like skip.
                if (dateUrl!=null){
                    Intent intent = new Intent(mContext,KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl",dateUrl);
                    mContext.startActivity(intent);
                }
            }
        });
    }

}
