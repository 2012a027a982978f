/*
 * Bridge whose test entry point logs a marker, inspects the system clipboard and shows a toast.
 * testclip picks the clipboard API by SDK level. On newer levels it logs the text of every clip
 * item; on older ones it only checks whether any text is present.
 */
package com.dalvetor.weishangdaren.shareJs;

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

    private Context context;
    private Activity activity;
    private WebView webView;
    private String webUrl;
    private WebView webView_index;
    private static final int TOP_UPDATE = 15;



    public WebJsOperation(Activity activity, Context context, WebView webView,String webUrl) {
        super(activity, context , webView,webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webUrl = webUrl;

    }

    public WebJsOperation(Activity activity, Context context, WebView webView,WebView webView_index, String webUrl) {
        super(activity, context , webView,webView_index, webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webView_index = webView_index;
        this.webUrl = webUrl;

    }

    /**
     * Steps run in order: log, clipboard check, then the fixed toast. If the clipboard is empty,
     * testclip shows its own toast first, so the user sees two toasts.
     */
    @JavascriptInterface
    public void test() {
        Log.e("Paomadeng","Paomadeng");
        testclip();
        Toast.makeText(context, "Paomadeng", Toast.LENGTH_SHORT).show();
    }


    private void testclip() {
        // Levels above 11 use android.content.ClipboardManager with ClipData. Level 11 and below
        // fall back to the older android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager mClipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            if(!mClipboard.hasPrimaryClip()) {
                Toast.makeText(context, "Clipboard is empty", Toast.LENGTH_SHORT).show();

            } else {
                ClipData primaryClipData=null;
                primaryClipData = mClipboard.getPrimaryClip();
                int count = primaryClipData.getItemCount();
                // coerceToText turns each item into text whether it holds plain text, a URI or an
                // Intent, so every item can be logged. A clip with count 0 produces no log lines.
                for (int i = 0; i < count; ++i) {
                    ClipData.Item item = primaryClipData.getItemAt(i);
                    CharSequence str = item.coerceToText(context);
                    Log.i("mengdd", "item : " + i + ": " + str);

                }
            }


        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager)activity.getSystemService(activity.CLIPBOARD_SERVICE);
            // The old API offers only getText, so a null result is treated as an empty clipboard.
            // Nothing is logged when text is present.
            if(c.getText()==null) {
                Toast.makeText(context, "剪切板没有内容", Toast.LENGTH_SHORT).show();

            }


        }



    }

}
