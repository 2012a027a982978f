/*
 * Builds a full-screen popup that lists share targets in a grid and sends a prepared ShareSDK
 * payload to the chosen platform, or copies a link to the clipboard. Callers construct it with a
 * Context, fill the payload through initShareParams, set the listeners and copy URL, then call
 * showShareWindow to build and configure the window before displaying it. A grid tap goes through
 * ShareItemClickListener to share(position), which routes by position to a platform-specific
 * builder, the generic path or the clipboard, and then dismisses the window. Every platform share
 * path shows a progress HUD and sets isloading; hideHUD, called from outside, closes it and clears
 * the flag.
 */
package com.dalvetor.weishangdaren.socialShare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.customView.ProgressHUD;

/**
 * 分享面板
 */
public class SharePopupWindow extends PopupWindow {
    /**
     * Used to inflate the layout, look up ShareSDK platforms, reach the clipboard service, and
     * show toasts and the HUD.
     */
    private Context context;


    /**
     * Holds the HUD from the latest showHUD call; isloading stays null until the first share and
     * then tracks whether that HUD is up.
     */
    ProgressHUD mProgressHUD;
    public Boolean isloading;

    /**
     * Read only by clipAction; a null or empty value makes the copy item show a failure toast
     * instead of copying.
     */
    public String copyUrl;
    /**
     * Set only by initShareParams; the generic path shares it as is, while qq, qzone and weibo
     * read its fields, so it must be set before any of those items is tapped.
     */
    private Platform.ShareParams shareParams;

    public OnShareDismissListener getShareListner() {
        return shareListner;
    }

    public void setShareListner(OnShareDismissListener shareListner) {
        this.shareListner = shareListner;
    }

    /**
     * Invoked without a null check from the cancel button, so it must be set before the window is
     * shown.
     */
    private OnShareDismissListener shareListner;

    public String getCopyUrl() {
        return copyUrl;
    }

    public void setCopyUrl(String copyUrl) {
        this.copyUrl = copyUrl;
    }

    /**
     * Stores the context only; no view exists until showShareWindow runs.
     */
    public SharePopupWindow(Context cx) {
        this.context = cx;
    }

    // 自定义回调，用于平台分享完的回调
    private PlatformActionListener platformActionListener;

    /**
     * The generic path attaches this only when non-null, while qq, qzone and weibo always attach
     * it, even if null.
     */
    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    // 显示窗口
    public void showShareWindow() {
        // PopupWindow浮动下拉框布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.share_layout, null);
        // share and getPlatform route on the tapped item's position, so the adapter's item order
        // decides which platform each cell opens.
        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        // 这里是设置GridView的选择器，避免出现按一个item时颜色会变
        gridView.setSelector(new ColorDrawable(0));
        // 设置分享平台列表的适配器
        ShareAdapter adapter = new ShareAdapter(context);
        gridView.setAdapter(adapter);

        ImageButton btn_cancel = (ImageButton) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener is notified before the window closes.
                shareListner.onShareDismiss();
                SharePopupWindow.this.dismiss();
            }
        });
        // The inflated view becomes the window content before the size, focus, animation and
        // background are applied.
        setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点

        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // popupWindow中的item的点击事件。
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
    }

    /**
     * 复制链接到剪切板
     */
    private void clipAction() {

        // Strictly above Honeycomb the ClipData API is used; Honeycomb and older fall back to the
        // legacy android.text.ClipboardManager and setText. Both branches check for a missing URL
        // first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (getCopyUrl() == null || getCopyUrl().length() == 0) {
                Toast.makeText(context, "复制失败,链接不存在", Toast.LENGTH_SHORT).show();
            } else {
                // The label "copyUrl" only names the clip; the pasted text is the URL itself.
                ClipData clip = ClipData.newPlainText("copyUrl", getCopyUrl());
                mClipboard.setPrimaryClip(clip);
                Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
            }

        } else {

            android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (getCopyUrl() == null || getCopyUrl().length() == 0) {
                Toast.makeText(context, "复制失败,链接不存在", Toast.LENGTH_SHORT).show();
            } else {
                cm.setText(getCopyUrl());
                Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shares the stored payload unchanged to the platform at position 1 (WechatMoments), the same
     * steps as the generic branch of share but without going through the grid.
     */
    public void sendTimelineMsg() {
        Platform plat = ShareSDK.getPlatform(context, this.getPlatform(1));
        if (platformActionListener != null)
            plat.setPlatformActionListener(platformActionListener);
        showHUD();
        plat.share(shareParams);
    }

    /**
     * 弹出框监听
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {
        // 回调参数，弹出的窗口
        private PopupWindow pop;

        public ShareItemClickListener(PopupWindow pop) {
            this.pop = pop;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // share runs before dismiss, so the HUD appears as the popup closes.
            share(position);
            pop.dismiss();
        }

    }

    /**
     * 执行分享功能
     */
    private void share(int position) {
        // Routing: 2 goes to qq, 3 to qzone, 4 to weibo, 5 copies the link (not the ShortMessage
        // name getPlatform gives 5); anything else, e.g. 0 → "Wechat" or 1 → "WechatMoments",
        // shares shareParams unchanged through getPlatform.
        System.out.println("position:" + position);
        if (position == 2)
            qq();
        else if (position == 3)
            qzone();
        else if (position == 5)
            clipAction();
        else if (position == 4)
            weibo();
        else {
            Platform plat = ShareSDK.getPlatform(context, this.getPlatform(position));
            if (platformActionListener != null)
                plat.setPlatformActionListener(platformActionListener);
            showHUD();
            plat.share(shareParams);
        }
    }

    /**
     * Each call replaces mProgressHUD, so hideHUD closes only the most recent HUD.
     */
    private void showHUD() {
        mProgressHUD = ProgressHUD.show(context, "加载中", true, true, null);
        isloading = true;
    }

    /**
     * Requires a prior showHUD call, since it dismisses mProgressHUD directly.
     */
    public void hideHUD() {
        mProgressHUD.dismiss();
        isloading = false;
    }

    /**
     * A null model leaves the previous shareParams in place. Image shares get the local image path
     * and others the image URL; the unconditional setImagePath below then adds the path for every
     * type, so non-image payloads carry both.
     */
    public void initShareParams(ShareModel shareModel) {
        if (shareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(shareModel.getShareType());
            sp.setTitle(shareModel.getTitle());
            sp.setText(shareModel.getText());
            sp.setUrl(shareModel.getUrl());
            if (shareModel.getShareType() == Platform.SHARE_IMAGE) {
                sp.setImagePath(shareModel.getImagePath());
                Log.d("Share", "Path:" + shareModel.getImagePath());
            } else {
                sp.setImageUrl(shareModel.getImageUrl());
            }
            sp.setImagePath(shareModel.getImagePath());
            Log.d("Share", "Path:" + shareModel.getImagePath());
            this.shareParams = sp;
        }
    }

    /**
     * 获取平台标识
     */
    private String getPlatform(int position) {
        // Positions outside 0 to 5 fall through the switch and return the empty string.
        String platform = "";
        switch (position) {
            case 0: // 微信好友
                platform = "Wechat";
                break;
            case 1: // 微信朋友圈
                platform = "WechatMoments";
                break;
            case 2: // qq
                platform = "QQ";
                break;
            case 3: // qq空间
                platform = "QZone";
                break;
            case 4: // 微博
                platform = "SinaWeibo";
                break;
            case 5://短信
                platform = "ShortMessage";
                break;

        }
        return platform;
    }


    /**
     * 新浪微博分享
     */
    private void weibo() {
        Log.e("weibo", "weibo");

        // Image shares send only the local image path with empty title, title URL and text; other
        // types append the URL to the text, e.g. text "Hi " and url "u" become "Hi u", and keep
        // the image URL.
        Platform.ShareParams sp = new Platform.ShareParams();
        if (shareParams.getShareType() == Platform.SHARE_IMAGE) {
            sp.setImagePath(shareParams.getImagePath());
            sp.setTitle("");
            sp.setTitleUrl("");
            sp.setText("");
            Log.d("Share", "Path:" + shareParams.getImagePath());
        } else {
            sp.setTitle(shareParams.getTitle());
            sp.setTitleUrl(shareParams.getUrl());
            String content = shareParams.getText() + shareParams.getUrl();
            Log.e("weibo", "weibo content" + content);
            sp.setText(content);
            sp.setImageUrl(shareParams.getImageUrl());
        }
        sp.setShareType(shareParams.getShareType());
        Platform qzone = ShareSDK.getPlatform(context, "SinaWeibo");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);

        // As in qq and qzone, the HUD is shown after share is called, whereas the generic path in
        // share shows it before.
        showHUD();
    }

    /**
     * qq空间分享
     */
    private void qzone() {
        Log.i("SharePopup", "qzone");

        // QZone always gets title, URL, text and image URL with no image-path branch, whatever the
        // share type.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setShareType(shareParams.getShareType());
        Platform qzone = ShareSDK.getPlatform(context, "QZone");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);

        showHUD();
    }

    /**
     * QQ分享
     */
    private void qq() {
        Log.i("SharePopup", "qq");
        // For image shares the title, title URL and text set just above are blanked and the local
        // path is used; other types keep them and use the image URL.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        if (shareParams.getShareType() == Platform.SHARE_IMAGE) {
            sp.setImagePath(shareParams.getImagePath());
            Log.d("QQShare", "Path:" + shareParams.getImagePath());
            sp.setTitle("");
            sp.setTitleUrl("");
            sp.setText("");
        } else {
            sp.setImageUrl(shareParams.getImageUrl());
        }
        sp.setShareType(shareParams.getShareType());
        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(platformActionListener);
        qq.share(sp);

        showHUD();
    }


    /**
     * 短信分享
     */
    private void shortMessage() {
    }

    /**
     * 分享弹窗关闭监听
     */
    public interface OnShareDismissListener {
        /**
         * Fired only from the cancel button, not when a share item dismisses the window.
         */
        void onShareDismiss();
    }

}
