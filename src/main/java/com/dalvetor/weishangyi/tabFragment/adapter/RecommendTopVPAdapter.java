/*
 * Drives a RecyclerView with exactly two rows. Row 0 is the item_train_recommend layout with
 * nothing bound. Row 1 holds a WebView that loads teacherTeamUrl. Each WebView is configured once,
 * when its holder is built, by initWebView. That setup enables JavaScript, exposes a
 * BaseJsOperation bridge named "client", and decides per navigation whether to load in place or
 * hand the link to LinkJudge.openOutside. The context given to the constructor is cast to Activity
 * for the bridge, so it has to be one.
 */
package com.dalvetor.weishangyi.tabFragment.adapter;

import android.annotation.SuppressLint;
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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.shareJs.BaseJsOperation;

public class RecommendTopVPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Used both as the page row 1 loads and as the reference site for deciding whether a
     * navigation stays inside the WebView.
     */
    private String teacherTeamUrl = "https://h5.app.example/teacher/team/?vl=1";

    public RecommendTopVPAdapter(Context aContext) {
        mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to ordinal 0 and position 1 to ordinal 1. Any other position falls back
        // to the superclass default, but getItemCount never goes past 1.
        return position == 0 ? ITEM_TYPE.ITEM1.ordinal() :
                position == 1 ? ITEM_TYPE.ITEM2.ordinal() :
                        super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Every view type other than ITEM1's ordinal gets the WebView row.
        viewHolder = viewType == ITEM_TYPE.ITEM1.ordinal() ?
                new Item1ViewHolder(mInflater.inflate(R.layout.item_train_recommend, parent, false)) :
                new Item2ViewHolder(mInflater.inflate(R.layout.item_train_webview, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The first row has no data, so binding it does nothing.
        if (holder instanceof Item1ViewHolder) {

        } else if (holder instanceof Item2ViewHolder) {
            Item2ViewHolder item2ViewHolder = (Item2ViewHolder) holder;
            // loadUrl runs on every bind of row 1, so scrolling the row back into view and
            // rebinding reloads the page.
            item2ViewHolder.mWebView.loadUrl(teacherTeamUrl);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, not data-driven.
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
            // Configuration happens before onBindViewHolder first calls loadUrl on this WebView.
            initWebView(mWebView);
        }
    }

    public enum ITEM_TYPE {ITEM1, ITEM2}

    /**
     * 初始化WebView设置
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    public void initWebView(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();

        // Only when the flag says API 21 or newer, since setMixedContentMode needs that level.
        // Compatibility mode lets an https page load some http subresources.
        if (MyApplication.IS_ANDROID_21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setLoadsImagesAutomatically(true);//显示网页图片
        mWebView.getSettings().setBlockNetworkImage(false);//【设为false表示也加载图片】
        mWebView.getSettings().setBlockNetworkLoads(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);//支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);//启用内置缩放装置
        mWebView.getSettings().setDomStorageEnabled(true);//DOM Storage
        mWebView.getSettings().setUseWideViewPort(true);
        // Page scripts reach the bridge as the global object "client". The Activity cast throws
        // ClassCastException at holder creation if mContext is not an Activity.
        mWebView.addJavascriptInterface(new BaseJsOperation((Activity) mContext, mContext, mWebView, teacherTeamUrl), "client");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself. Only https URLs that
                // LinkJudge does not judge to be another site stay inside. Any http link, even on
                // the same site, fails the scheme test, goes to openOutside, and true marks it as
                // handled.
                if ("https".equalsIgnoreCase(Uri.parse(url).getScheme()) && !LinkJudge.isOtherSite(teacherTeamUrl, url)) {
                    return false;
                }
                LinkJudge.openOutside(mContext, url);
                return true;
            }
        });
    }
}
