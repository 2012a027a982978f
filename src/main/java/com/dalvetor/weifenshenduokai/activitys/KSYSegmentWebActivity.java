/*
 * Shows a two-tab web page whose labels and URLs come from the launching intent's extras. The
 * first URL is loaded at start, after the saved cookie string is synced for it. Each tab button
 * swaps the highlight colours and loads its own URL, prefixing relative paths with the application
 * base URL. The last URL a tab loaded is kept in webUrl, and the share branch of onClick uses it
 * to pick a page script. The WebViewClient sends every link tap to another activity or outside
 * this view, and calls the page's show_share_btn after each load.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.shareJs.KSYSegmentWebJsOperation;
import com.umeng.analytics.MobclickAgent;

public class KSYSegmentWebActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private TextView titleTextView;

    private String domain;
    private String ShareText;
    private String shareTitle;
    private String shareUrl;
    private String shareImageurl;
    private Boolean showShare;
    private String version;
    private Button btn_share;

    private Button button1;
    private Button button2;
    private ProgressBar bar;

    /**
     * URL of the page most recently loaded by a tab; the share branch of onClick tests substrings
     * of it. Link taps never change it because WVClient always returns true and never loads them
     * here.
     */
    private String webUrl;
    private String original_url;
    /**
     * Result of the last LinkJudge.judge call, which decides where a tapped link opens.
     */
    private boolean urlFlags;
    /**
     * Handles only what 12, which pushes version into the page through setVersion.
     */
    private Handler handler;

    private Context context;

    @Override
    protected void onStart() {
        Log.d("onStart","onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        Log.d("KSYCoreWebViewActivity","onRestart");
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ksysegment_web);
        context=this;
        showShare = false;
        // Mark string from the application, later passed into the page by the handler.
        version = MyApplication.getInstance().getMark();
        Bundle bundle = this.getIntent().getExtras();
        Log.i("BUndle---",bundle+"");
        original_url=MyApplication.getInstance().getUrl();
        String sideName = bundle.getString("sideName");
        String url = bundle.getString("url");
        String name2 = bundle.getString("name2");
        String url2 = bundle.getString("url2");
        // Assigned before the JS bridge is built, so the bridge receives the first tab's URL.
        // Later reassignments of this field are not seen by the bridge, since it holds the String
        // it was given.
        webUrl=url;
        bar = (ProgressBar)findViewById(R.id.segment_progress);
        button1=(Button)findViewById(R.id.item_article);
        button2=(Button)findViewById(R.id.item_coupon);
        // The first tab starts selected: green background with background-coloured text. The
        // second tab gets the inverse colours.
        button1.setText(sideName);
        button2.setText(name2);
        button1.setTextColor(getResources().getColor(R.color.background));
        button1.setBackgroundColor(getResources().getColor(R.color.ksy_green));
        button2.setTextColor(getResources().getColor(R.color.ksy_green));
        button2.setBackgroundColor(getResources().getColor(R.color.background));

        btn_share= (Button) findViewById(R.id.btn_share);
        // The share button starts hidden, and the second tab hides it again whenever it is
        // selected.
        btn_share.setVisibility(View.GONE);

        domain = MyApplication.getDomain();

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode exists only from API 21, so it is guarded by the application's API
        // flag.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Exposes the bridge to page scripts as the global object client.
        webView.addJavascriptInterface(new KSYSegmentWebJsOperation(this,context,webView,webUrl), "client");
        webView.setWebViewClient(new WVClient());
        webUrl=url;

        // The cookie saved under "cookie" (empty if absent) is synced for webUrl before the first
        // load, so that request carries it.
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(KSYSegmentWebActivity.this);
        String cookie=sp.getString("cookie","");
        Log.i("cookie---",cookie);
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(context, webUrl,cookie);
        // The first load uses the url extra unchanged; only the tab handlers add original_url to
        // relative paths.
        webView.loadUrl(webUrl);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String u;
                if(url.startsWith("http://") || url.startsWith("https://")){
                    u = url;
                }else {
                    u=original_url+url;
                }

                button1.setTextColor(getResources().getColor(R.color.background));
                button1.setBackgroundColor(getResources().getColor(R.color.ksy_green));
                button2.setTextColor(getResources().getColor(R.color.ksy_green));
                button2.setBackgroundColor(getResources().getColor(R.color.background));
                webView.loadUrl(u);
                webUrl=u;
                Log.i("webUrl--",webUrl);
            }
        });

        // Final copy of the second URL for the anonymous listener to capture.
        final String finalUrl = url2;
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String u;
                if(finalUrl.startsWith("http://") || finalUrl.startsWith("https://")){
                    u = finalUrl;
                }else {
                    u=original_url+ finalUrl;
                }
                webUrl=u;
                // Hidden so a share button shown for the other tab's page does not stay visible
                // here.
                btn_share.setVisibility(View.GONE);
                button2.setTextColor(getResources().getColor(R.color.background));
                button2.setBackgroundColor(getResources().getColor(R.color.ksy_green));
                button1.setTextColor(getResources().getColor(R.color.ksy_green));
                button1.setBackgroundColor(getResources().getColor(R.color.background));
                webView.loadUrl(u);
                webUrl=u;
                Log.i("webUrl--",webUrl);
            }
        });

        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.tvTitle);

        Log.e("WebView", "posturl:" + webUrl);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 0 the bar is shown and at 100 it is hidden. Any other value makes sure the
                // bar is visible and sets it, for example 45 shows the bar at 45.
                if (newProgress == 0) {
                    bar.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
            }
        };
        webView.setWebChromeClient(wvcc);

        // On what 12, the version string is spliced between single quotes into a javascript: URL
        // that calls setVersion.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 12:
                        webView.loadUrl("javascript:setVersion('"+version+"')");
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Decides where tapped links go, and signals the page once each load finishes.
     */
    final class WVClient extends WebViewClient {

        //重写shouldOverrideUrlLoading方法，使点击本站与白名单内的链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("webview ","shouldOverrideUrlLoading url:"+url);
            // Links that judge accepts open in KSYCoreWebViewActivity under the "posturl" extra.
            // All others go to LinkJudge.openOutside. Both paths return true, so the link never
            // loads in this WebView.
            urlFlags = LinkJudge.judge(url);
            if(urlFlags){
                Intent intent = new Intent(KSYSegmentWebActivity.this, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", url);
                startActivity(intent);
                return true;
            }

            // 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中加载
            LinkJudge.openOutside(KSYSegmentWebActivity.this, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("webview onPageFinished", "url:" + url);
            // Runs after every finished load, including each tab switch, so the page can decide
            // whether to show sharing.
            webView.loadUrl("javascript:show_share_btn()");
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back and share view ids; this activity registers itself only on btn_back.
        switch (v.getId()) {
            case R.id.btn_back:
                Log.d("CoreWeb","btnBackClick");
                finish();
                break;
            case R.id.btn_share:
                // The tests run in order and the first match wins: a URL containing both "yunCard"
                // and "/index/" calls shareYunCard. A URL that matches none does nothing.
                if(webUrl.contains("yunCard")){
                    shareYunCard();
                }else if(webUrl.contains("/to_hot_article/")) {
                    shareHistory();
                }else if(webUrl.contains("/index/")){
                    shareAction();
                }else if (webUrl.contains("/history/")){
                    // Both the history and coupon-log pages use the same dataShare script.
                    shareDataCount();
                }else if(webUrl.contains("/ad/coupon/log/")){
                    shareDataCount();
                }
                break;
        }
    }

    private void shareAction() {
        webView.loadUrl("javascript:postShare()");
    }

    private void shareDataCount() {
        webView.loadUrl("javascript:dataShare()");
    }

    public void shareYunCard() {
        webView.loadUrl("javascript:shareYuncard()");
    }

    public void shareWeiHome(){
        webView.loadUrl("javascript:shareWeiHome()");
    }

    public void shareHistory() {
        // The domain is read fresh from the application and passed to the page's shareFriend as a
        // quoted string.
        String domain = MyApplication.getDomain();
        webView.loadUrl("javascript:shareFriend('" + domain + "')");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back (repeat count 0) closes the activity, with no web-history
        // navigation. Held-key repeats and other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Log.d("CoreWeb", "btnBackClick");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
