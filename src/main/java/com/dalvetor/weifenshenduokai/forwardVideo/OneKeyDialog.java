/*
 * Dialog that shows a customer-service text and a button that either opens an app or sends the
 * user to download it. The text comes from the default SharedPreferences key "official_service"
 * and is read each time the dialog is created. Pressing the download area checks whether the
 * package given as name is installed. If it is, its launch intent is started from the stored
 * activity; if not, a toast appears and the download URL is opened through Util.openUrl. Only the
 * four-argument constructor sets the activity, the URL and the package name, and the "known" area
 * just closes the dialog.
 */
package com.dalvetor.weifenshenduokai.forwardVideo;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.AppIsInstall;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.Util;

public class OneKeyDialog extends Dialog {
    private Context mContext;
    private TextView tv_kefu;
    private RelativeLayout one_key_download;
    private Activity activity;
    private String downloadUrl;
    private String name;
    private String newUrl;
    private RelativeLayout known;
    /** Creates a new instance of OneKeyDialog */
    public OneKeyDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 使背景透明
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    public OneKeyDialog(Context context, Activity activity, String downloadUrl, String name) {
        super(context);
        this.mContext = context;
        this.activity=activity;
        this.downloadUrl=downloadUrl;
        this.name=name;
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 使背景透明
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.one_key_dialog);
        tv_kefu=(TextView)findViewById(R.id.tv_kefu);
        one_key_download=(RelativeLayout)findViewById(R.id.one_key_download);
        known=(RelativeLayout)findViewById(R.id.known);
        known.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyDialog.this.dismiss();
            }
        });
        one_key_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApp();
            }
        });
        //显示sharedPreference中的客服信息
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // With an empty default, a missing key shows an empty text view.
        tv_kefu.setText(sp.getString("official_service", ""));

    }

    private void downloadApp() {
        String packageName = name;
        final  String downloadURL = downloadUrl;
        Log.i("downloadURL---", downloadURL );
        PackageManager packageManager = mContext.getPackageManager();
        //判断是否安装app
        if (AppIsInstall.appIsInstall(mContext,packageName)) {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            activity.startActivity(intent);
        } else {
            // The toast comes before the URL check, so it shows even when there is no URL to open.
            Toast.makeText(mContext, "正在帮您安装一键转发，请打开浏览器下载",
                    Toast.LENGTH_LONG).show();
            // TextUtils.isEmpty covers both null and empty, and in either case only the toast is
            // shown.
            if (!TextUtils.isEmpty(downloadURL) ) {
                // 是否包含http
                if (downloadURL.contains("http")) {
                    Util.openUrl(activity, downloadURL);
                } else {

                    newUrl = "http://" + downloadURL;
                    Util.openUrl(activity, newUrl);
                }
            }
        }
    }
}
