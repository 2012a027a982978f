/*
 * Shows the first screen of the newcomer guide: it starts playback of the NewComerGudieView when
 * created and offers skip and next buttons. Skip stops that playback and closes the dialog; next
 * opens NewComerGuideDialog_1 with the same context and then closes this one, so the guide
 * advances one dialog at a time.
 */
package com.dalvetor.weishangdaren.homepage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;

public class NewComerGuideDialog_0 extends Dialog {
	private RelativeLayout newcomer_skip_id;
	private RelativeLayout newcomer_next_id;
	private Context mContext;
	private NewComerGudieView newComerGudieView;
	private EditText newcomer_edit;
	private String original_url = MyApplication.getInstance().getUrl();

	public NewComerGuideDialog_0(Context context) {
		super(context);
		this.mContext = context;
		Window dialogWindow = getWindow();
		// A color value of 0 is fully transparent, so only the layout's own drawing shows instead
		// of the default dialog frame.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	public NewComerGuideDialog_0(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside taps do not close it, so it ends through its buttons or the back key.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.layout_newcomer_guide_0);
		// The keyboard starts hidden, and the window resizes rather than being covered when the
		// keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		newComerGudieView = (NewComerGudieView) findViewById(R.id.newComer_scroll);
		newComerGudieView.startPlay();
		newcomer_skip_id = (RelativeLayout) findViewById(R.id.newcomer_skip_id_0);
		newcomer_next_id = (RelativeLayout) findViewById(R.id.newcomer_next_id_0);

		newcomer_skip_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newComerGudieView.stopPlay();
				NewComerGuideDialog_0.this.dismiss();
			}
		});
		newcomer_next_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next dialog is built on mContext, which has to stay valid after this dialog
				// is gone.
				new NewComerGuideDialog_1(mContext).show();
				NewComerGuideDialog_0.this.dismiss();
			}
		});

	}
	
}
