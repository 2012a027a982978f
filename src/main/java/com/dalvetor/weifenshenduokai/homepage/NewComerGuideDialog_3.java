/*
 * Shows a guide dialog with skip and next buttons. Skip only dismisses it. Next dismisses it and,
 * if dateUrl is not null, opens KSYCoreWebViewActivity with dateUrl under the "posturl" extra. The
 * theme constructor keeps the fixed default address, while the two-argument constructor replaces
 * it with the caller's value.
 */
package com.dalvetor.weifenshenduokai.homepage;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;

public class NewComerGuideDialog_3 extends Dialog{

	private RelativeLayout newcomer_skip_id_3;
	private RelativeLayout newcomer_next_id_3;
	private Context mContext;
	private String original_url = MyApplication.getInstance().getUrl();
	/**
	 * Default target that is kept only when the theme constructor is used.
	 */
	private String dateUrl="https://api.sample-host.example/history/?vl=1";

	public NewComerGuideDialog_3(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
		Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
	}
	/**
	 * Passing null here makes the next button only close the dialog.
	 */
	public NewComerGuideDialog_3(Context context,String dateUrl) {
		super(context);
		this.mContext=context;
		this.dateUrl=dateUrl;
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
		setCanceledOnTouchOutside(false);
		
		newcomer_skip_id_3=(RelativeLayout)findViewById(R.id.newcomer_skip_id_3);
		newcomer_next_id_3=(RelativeLayout)findViewById(R.id.newcomer_next_id_3);
		
		newcomer_skip_id_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewComerGuideDialog_3.this.dismiss();
				
			}
		});
		
		newcomer_next_id_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The activity is started through mContext after dismissal, so the context must
				// still be able to start activities.
				NewComerGuideDialog_3.this.dismiss();
				// Guards against a null passed to the two-argument constructor.
				if(dateUrl!=null){
					Intent intent = new Intent(mContext, KSYCoreWebViewActivity.class);
					intent.putExtra("posturl", dateUrl);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
