/*
 * Either launches an already installed app or sends the user to a browser download page for it.
 * The four-argument constructor stores a package name, a download address and the Activity used to
 * start intents. onCreate inflates the layout, shows a contact text from default
 * SharedPreferences, and wires a close area and a download area. The download area runs
 * downloadApp, which checks installation first and falls back to the address only when that check
 * fails.
 */
package com.dalvetor.weishangyi.forwardVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.forwardVideo.widget.AppIsInstall;
import com.dalvetor.weishangyi.forwardVideo.widget.Util;

public class OneKeyDialog extends Dialog {
    private RelativeLayout known, one_key_download;
    private String downloadUrl;  //下载地址
    private Context mContext;
    private String newUrl;
    private TextView tv_kefu;
    private String name;
    /**
     * Starts the launch intent and opens the address, while mContext serves package and preference
     * lookups and toasts.
     */
    private Activity activity;

    public OneKeyDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        //改变对话框透明度
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); //  显示位置
        dialogWindow.setAttributes(lp);
    }

    /**
     * name is used as the package name in downloadApp.
     */
    public OneKeyDialog(Context context, Activity activity, String downloadUrl, String name) {
        super(context);
        mContext = context;
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.name = name;
        // 改变对话框透明度
        Window dialogWindow = getWindow();
        // A transparent window background lets only the layout's own drawing show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); //  显示位置
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_key_dialog);
        tv_kefu = (TextView) findViewById(R.id.tv_kefu);
        one_key_download = (RelativeLayout) findViewById(R.id.one_key_download);
        known = (RelativeLayout) findViewById(R.id.known);
        known.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        one_key_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApp();
            }
        });
        // Shows the "official_service" preference, or an empty string when it was never stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        tv_kefu.setText(sp.getString("official_service", ""));
    }

    /**
     * 下载APP
     */
    private void downloadApp() {
        // 判断是否安装
        String packageName = name;
        String downloadURL = downloadUrl;
        Log.i("downloadURL---", downloadURL);
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent;
        // When the app is installed, its launch intent is started from the stored Activity.
        if (AppIsInstall.appIsInstall(mContext, packageName)) {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            activity.startActivity(intent);
        } else {
            // The toast appears even when the address is empty and nothing gets opened.
            Toast.makeText(mContext, "正在帮您安装一键转发，请打开浏览器下载", Toast.LENGTH_LONG).show();
            if (!TextUtils.isEmpty(downloadURL)) {
                if (downloadURL.contains("http")) {
                    Util.openUrl(activity, downloadURL);
                } else {
                    // The prefixed address stays in the newUrl field after opening.
                    newUrl = "http://" + downloadURL;
                    Util.openUrl(activity, newUrl);
                }
            }
        }
    }
}
