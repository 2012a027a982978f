/*
 * Copies text to the system clipboard in three overloads that concatenate their arguments with no
 * separator, e.g. setInfo(c, "a", "b", "c") copies "abc".
 */
package com.dalvetor.weishangdaren.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipBoradUtil {
	@SuppressWarnings("deprecation")
	public static void setInfo(Context context, String share_title, String share_descption, String share_url) {
			// Only API levels above 11 use android.content.ClipboardManager; level 11 itself and
			// older take the deprecated android.text one, which the annotation silences.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cm = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// A null argument is concatenated as the text "null".
				cm.setText(share_title + share_descption + share_url);
			} else {
				android.text.ClipboardManager c = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				c.setText(share_title + share_descption + share_url);
			}
		}
	
	@SuppressWarnings("deprecation")
	public static void setInfo(Context context, String des, String url) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(des + url);
		} else {
			android.text.ClipboardManager c = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(des + url);
		}
	}
	@SuppressWarnings("deprecation")
	public static void setInfo(Context context, String des) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Here des is passed as is, with no concatenation.
			cm.setText(des);
		} else {
			android.text.ClipboardManager c = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(des);
		}
	}
	
}
