/*
 * Shows a centered dialog from layout_pay_dialog with a cancel area and a confirm area. Cancel
 * only dismisses. Confirm dismisses and then, if LinkJudge.judge accepts an address built from the
 * application's base URL, starts KSYCoreWebViewActivity with that address as the "posturl" extra.
 */
package com.dalvetor.weishangdaren.LiveVideo;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;

public class RedPacketDialog extends Dialog {
	private Context mContext;
	private RelativeLayout pay_button_id, pay_dialog_cancel_id;


	/**
	 * Read once when the dialog is constructed, so a later change to the application URL is not
	 * seen by this dialog.
	 */
	private String original_url = MyApplication.getInstance().getUrl();

	public RedPacketDialog(Context context) {
		super(context);
		mContext = context;
		Window dialogWindow = getWindow();
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows. Both
		// constructors make the same window setup.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

	}
	public RedPacketDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside does not close the dialog; the back key still can, since cancelable is
		// left at its default.
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.layout_pay_dialog);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Looked up after setContentView. Both ids must exist in the layout, or setOnClickListener
		// below dereferences null.
		pay_dialog_cancel_id = (RelativeLayout) this.findViewById(R.id.pay_dialog_cancel_id);
		pay_button_id = (RelativeLayout) this.findViewById(R.id.pay_button_id);

		pay_dialog_cancel_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		pay_button_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, even when the address is then rejected and
				// nothing is started.
				dismiss();
				Intent intent = new Intent(mContext, KSYCoreWebViewActivity.class);
				// The value is always 1, so for a base URL X the address is X + "/alipay2/?vl=1".
				String url = original_url + "/alipay2/?vl=" +1;
				if(LinkJudge.judge(url)){
					intent.putExtra("posturl", url);
					mContext.startActivity(intent);
				}
			}
		});

	}

}
