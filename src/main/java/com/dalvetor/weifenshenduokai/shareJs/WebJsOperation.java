/*
 * JavaScript bridge whose added method, test, is called from page script. It reads the system
 * clipboard through testclip, which logs each clip item as text, and then shows a short toast.
 * testclip chooses between the modern and the legacy clipboard API by platform level.
 */
package com.dalvetor.weifenshenduokai.shareJs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class WebJsOperation extends BaseJsOperation {

	private static final int TOP_UPDATE=15;
	private Activity activity;
	private Context context;
	private WebView webView;
	private WebView webView_index;
	private String webUrl;

	public WebJsOperation(Activity activity, Context context,
			WebView webView, String webUrl) {
		super(activity, context, webView, webUrl);
		this.activity=activity;
		this.context=context;
		this.webView=webView;
		this.webUrl=webUrl;
	}
	public WebJsOperation(Activity activity, Context context,
			WebView webView, WebView webView_index, String webUrl) {
		super(activity, context, webView, webView_index, webUrl);
		this.activity=activity;
		this.context=context;
		this.webView=webView;
		this.webView_index=webView_index;
		this.webUrl=webUrl;
	}
	@JavascriptInterface
	public void test(){
		// testclip runs first, so on an empty clipboard its own toast is queued ahead of the
		// "Paomadeng" one.
		Log.e("Paomadeng", "Paomadeng");
		testclip();
		Toast.makeText(context, "Paomadeng", Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	private void testclip() {
		//获取剪贴板管理器：  
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {  
			// Reached only on API 12 and up (strictly above HONEYCOMB, API 11). API 11 itself
			// takes the legacy branch, which still works because android.content.ClipboardManager
			// extends android.text.ClipboardManager.
			ClipboardManager mClipboard = (ClipboardManager) activity.getSystemService(context.CLIPBOARD_SERVICE); 
			if (!mClipboard.hasPrimaryClip()) {    
				Toast.makeText(context, "Clipboard is empty", Toast.LENGTH_SHORT).show();
				return ;  
			}  
			//获取 ClipData 、ClipData .Item、以及相应的内容  
			ClipData clipData = mClipboard.getPrimaryClip();  
			// coerceToText turns every item into text, even one holding a URI or Intent, so each
			// item gives one log line.
			int count = clipData.getItemCount();  
			for(int i=0;i<count;++i){  
				ClipData.Item item = clipData.getItemAt(i);  
				CharSequence str = item.coerceToText(context);  
				Log.i("mengdd", "item : "+i+": "+str);  

			}  
		}else {  
			// The legacy branch only checks for missing text; when text is present, it reads
			// nothing further.
			android.text.ClipboardManager c = (android.text.ClipboardManager) activity.getSystemService(context.CLIPBOARD_SERVICE);  
			if(c.getText()==null){  
				Toast.makeText(context, "剪切板没有内容", Toast.LENGTH_SHORT).show();
				return ;  
			}  

		}  
	}
}
