/*
 * Shows a rating prompt with a customer-service line and two choices in a centred,
 * transparent-background dialog. onCreate reads the service text from the app's default shared
 * preferences under official_service and routes both choices to the single onClick. One choice
 * only closes the dialog. The other closes it and shows a toast asking the user to rate the app in
 * an app market. Nothing is written back to preferences.
 */
package com.dalvetor.weishangdaren.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;

public class GoodsCommentDialog extends Dialog implements View.OnClickListener{
    private TextView tv_fail;
    private TextView tv_comm;
    private Context mContext;
    private TextView ke_fu_tv;
    private RelativeLayout btn_article;

    public GoodsCommentDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public GoodsCommentDialog(Context context) {
        super(context);
        this.mContext = context;
        Window dialogWindow = getWindow();
        // The transparent background makes only the layout's drawn card visible, not the standard
        // dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_comm_dialog);
        ke_fu_tv = (TextView) findViewById(R.id.ke_fu_tv);
        tv_fail = (TextView) findViewById(R.id.tv_fail);
        tv_comm = (TextView) findViewById(R.id.tv_comm);

        // The preference is read each time onCreate runs, so the text reflects whatever was stored
        // before the dialog was created. A missing key gives an empty string, which leaves the
        // TextView blank rather than failing.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        ke_fu_tv.setText(sp.getString("official_service",""));
        // The same lookup is repeated only to log the value.
        Log.i("official_servicedd", sp.getString("official_service",""));
        tv_fail.setOnClickListener(this);
        tv_comm.setOnClickListener(this);




    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_fail:
                dismiss();
                break;
            case R.id.tv_comm:
                // The dialog is dismissed before the toast, which is shown through the stored
                // context rather than through this dialog's window.
                dismiss();
                Toast.makeText(mContext, "请前往应用市场给好评", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
