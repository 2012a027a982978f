/*
 * Shows exactly two rows: row 0 inflates item_train_recommend and binds nothing, and row 1 hosts a
 * WebView that loads teacherTeamUrl. The WebView is configured once, when its holder is built, and
 * reloaded on every bind. Https pages on the same site as teacherTeamUrl stay inside the WebView.
 * Any other URL is handed to LinkJudge.openOutside. Page scripts reach BaseJsOperation under the
 * JavaScript name "client".
 */
package com.dalvetor.weifenshenduokai.tabFragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.shareJs.BaseJsOperation;

public class RecommendTopVPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private       Context        mContext;
    private       LayoutInflater mInflater;
/**
 * Used three ways: it is the page row 1 loads, the reference site for LinkJudge.isOtherSite, and
 * the URL handed to BaseJsOperation.
 */
private String      teacherTeamUrl = "https://h5.m.app.example/teacher/team/?vl=1";
    
    /**
     * Item type
     */
    public enum ITEM_TYPE {
        ITEM1, ITEM2
    }
    
    public RecommendTopVPAdapter(Context aContext) {
        mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to ITEM1's ordinal 0 and position 1 to ITEM2's ordinal 1; getItemCount
        // returns 2, so no other position reaches the fallback.
        return position == 0 ? ITEM_TYPE.ITEM1.ordinal() : (position == 1 ? ITEM_TYPE.ITEM2
                .ordinal() : super.getItemViewType(position));
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than ITEM1's ordinal gets the WebView layout and an Item2ViewHolder.
        return viewType == ITEM_TYPE.ITEM1.ordinal() ? new Item1ViewHolder(mInflater.inflate(R.layout
                .item_train_recommend, parent, false)) : new Item2ViewHolder(mInflater.inflate(R.layout
                .item_train_webview, parent, false));
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item1ViewHolder rows have no data, so only the WebView row does work here, and it
        // reloads the page each time it is rebound.
        if (holder instanceof Item2ViewHolder) {
            ((Item2ViewHolder) holder).mWebView.loadUrl(teacherTeamUrl);
        }
    }
    
    @Override
    public int getItemCount() {
        // Fixed at 2 to match the two view types, independent of any data.
        return 2;
    }
    
    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        
        public Item1ViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    public class Item2ViewHolder extends RecyclerView.ViewHolder {
        public WebView mWebView;
        
        public Item2ViewHolder(View itemView) {
            super(itemView);
            mWebView = (WebView) itemView.findViewById(R.id.train_wv);
            // Configuring here rather than in onBindViewHolder applies the settings once per
            // holder, not on every rebind.
            initWebView(mWebView);
        }
    }
    
    /**
     * Init webView
     * @param mWebView webView
     */
    public void initWebView(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        // 21以上api 解决非安全地址能够加载http类型资源
        if (MyApplication.IS_ANDROID_21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setBlockNetworkLoads(false);
        //实现web自适应显示
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);//适应屏幕
        // mContext is cast to Activity, so the adapter must be built with an Activity context or
        // creating row 1's holder throws ClassCastException.
        mWebView.addJavascriptInterface(new BaseJsOperation((Activity) mContext, mContext,
                mWebView, teacherTeamUrl), "client");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An https link that isOtherSite judges to be the same site returns false, and the
                // WebView loads it itself. An http link, or a link to another site, is opened
                // through openOutside, and returning true stops the WebView from navigating.
                if ("https".equalsIgnoreCase(Uri.parse(url).getScheme()) && !LinkJudge.isOtherSite(teacherTeamUrl, url)) {
                    return false;
                }
                LinkJudge.openOutside(mContext, url);
                return true;
            }
        });
    }
}
