/*
 * Dialog that reports an account id as copied, offering a button that launches an app by its
 * package name and a cancel button.
 */
package com.dalvetor.weishangdaren.WecatAddFans.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;

/**
 * 微信号已复制，去微信添加
 */
public class OpenWXDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String wxId;

    public OpenWXDialog(Context context, String wxId) {
        super(context);
        this.mContext = context;
        this.wxId = wxId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_wx);
        TextView tv_wx_id = (TextView) findViewById(R.id.tv_wx_id);
        // Nothing here copies the id; the text only reports it.
        tv_wx_id.setText("微信号 " + wxId + " 已复制");
        findViewById(R.id.btn_open_wx).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open_wx) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, so a toast asks the user to install it instead.
            if (intent != null) {
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "请安装微信", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for both buttons, so either choice closes the dialog.
        dismiss();
    }
}
