/*
 * A centred dialog with a transparent window that offers to open or download another app. "known"
 * closes the dialog. one_key_download calls downloadApp, which launches the package held in name
 * if AppIsInstall reports it installed. Otherwise it shows a toast and opens downloadUrl in a
 * browser through Util.openUrl. tv_kefu shows the "official_service" preference. downloadApp
 * relies on activity, downloadUrl and name, which only the four-argument constructor sets.
 */
package com.dalvetor.weishangdaren.forwardVideo;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.forwardVideo.widget.AppIsInstall;
import com.dalvetor.weishangdaren.forwardVideo.widget.Util;

/**
 * Description:一键转发按钮
 */

public class OneKeyDialog extends Dialog {

    private Context mContext;
    private RelativeLayout known;
    private RelativeLayout one_key_download;
    private TextView tv_kefu;
    private Activity activity;
    private String downloadUrl;
    private String newUrl;
    /**
     * Holds a package name: downloadApp checks and launches it.
     */
    private String name;

    public OneKeyDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        //  获取Dialog布局参数window
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //  获取布局参数（重设宽高，关联到Dialog窗口）
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //  设置位置
        dialogWindow.setGravity(Gravity.CENTER);
        //  重新加载属性
        dialogWindow.setAttributes(lp);
    }

    /**
     * The activity passed here is the one used to start the launched app or the browser.
     */
    public OneKeyDialog(Context context, Activity activity, String downloadUrl, String name) {
        super(context);
        mContext = context;
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.name = name;
        //  获取Dialog布局参数window
        Window dialogWindow = getWindow();
        //  使Dialog背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //  获取布局参数（重设宽高，关联到Dialog窗口）
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //  设置位置
        dialogWindow.setGravity(Gravity.CENTER);
        //  重新加载属性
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
            public void onClick(View view) {
                dismiss();
            }
        });
        one_key_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadApp();
            }
        });
        // Reads the app's default preferences; a missing key shows an empty string.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        tv_kefu.setText(sp.getString("official_service", ""));
    }

    private void downloadApp() {
        String packageName = this.name;
        String downloadURL = this.downloadUrl;
        Log.i("downloadURL---",downloadURL);
        PackageManager packageManager = mContext.getPackageManager();
        //先判断一键转发手机里面是否已经存在，如果存在直接打开，如果不存在跳到下载地址，下载安装
        if (AppIsInstall.appIsInstall(mContext, packageName)) {
            //如果应用包名存在就直接打开app
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // Started from the given activity rather than mContext.
            activity.startActivity(intent);
        } else {
            //链接提取文案，调用浏览器，进入下载
            Toast.makeText(mContext, "正在帮您安装一键转发，请打开浏览器下载", Toast.LENGTH_LONG).show();

            // A null or empty URL means only the toast appears.
            if (!TextUtils.isEmpty(downloadURL)){
                if(downloadURL.contains("http")){
                    Util.openUrl(activity, downloadURL);
                }else{
                    // Kept in a field but only read on the next line.
                    newUrl = "http://"+downloadURL;
                    Util.openUrl(activity, newUrl);
                }
            }
        }
    }
}
