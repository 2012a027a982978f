/*
 * Shows a dialog for editing the text of a TextView: an EditText prefilled with that text, capped
 * at 20 characters, with the soft keyboard forced open and a toast once the cap is reached. The
 * button labelled 确定 copies the edited text back into the TextView and then calls the listener in
 * the static monAlertDiagListener. The one labelled 取消 only hides the keyboard and closes. Because
 * the listener is static, one registration serves every dialog shown afterwards.
 */
package com.dalvetor.weishangdaren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class AlertdiagUtil {

	/**
	 * Null means confirming updates the TextView with no callback.
	 */
	public static OnAlertDiagListener monAlertDiagListener;

	public static void showAlertdiag(final Activity context,
			final TextView tv, String title) {
		final EditText et = new EditText(context);
		et.requestFocus();
		et.setText(tv.getText().toString());
		InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.showSoftInput( et, InputMethodManager.SHOW_FORCED);
		mInputMethodManager.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		// The filter rejects edits that would push the text past 20 characters.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				 int leng = s.length(); 
		                 int result = 20 - leng; 
		                // The toast fires only at exactly 20 characters: 19 gives 20 - 19 = 1 and
		                // no toast, while 20 gives 0.
		                if (result==0) { 
		                	ToastUtil.showToast(context, "不能超过20字");
		                 }
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(et);
		// The positive slot carries the 取消 label and leaves tv untouched.
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
						dialog.dismiss();
					}
				}).create();
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
						String input = et.getText().toString();
						tv.setText(input);
						// Runs after tv.setText, so the listener already sees the new text.
						if (monAlertDiagListener != null) {
							monAlertDiagListener.onCompleted();
						}
						dialog.dismiss();
					}
				}).create();
		AlertDialog dialog=builder.create();
		dialog.show();
	}

	public interface OnAlertDiagListener {
		void onCompleted();
	}
	public void setOnAlertDiagListener(OnAlertDiagListener onAlertDiagListener) {
		// Writes the static field, so the last listener set through any instance is used by every
		// later dialog.
		this.monAlertDiagListener = onAlertDiagListener;
	}
	
	private static void diss(Context context,AlertDialog dia){
		InputMethodManager manager=(InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(dia.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
