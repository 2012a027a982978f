/*
 * Shows a centered dialog on a transparent window background. Its tap target launches the app for
 * a hard-coded package and closes the dialog, or shows a short toast asking to install that app
 * when launching throws.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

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

import com.dalvetor.weifenshenduokai.R;

public class WecatAddContactsSuccessDialog extends Dialog {

	private RelativeLayout delectLayout;  
	private Context mContext;
	
	/**
	 * Both constructors set up the window the same way; this one also applies the given theme.
	 */
	public WecatAddContactsSuccessDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		
		Window dialogWindow = getWindow();
		// A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		
		dialogWindow.setAttributes(lp);
	}
	
	public WecatAddContactsSuccessDialog(Context context) {
		super(context);
		this.mContext = context;
		
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		
		dialogWindow.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_wecat_addfans_success);
		
		delectLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_delect_id);
		
		delectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 使用包名启动微信
					Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
					mContext.startActivity(intent);
					// Dismissal runs only after a successful start, so on failure the dialog stays
					// open under the toast.
					WecatAddContactsSuccessDialog.this.dismiss();
				} catch (Exception e) {
					Toast.makeText(mContext, "请安装微信", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
