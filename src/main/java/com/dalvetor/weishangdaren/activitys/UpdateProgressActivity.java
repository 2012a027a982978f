/*
 * A background thread streams the file at urlPath into update.apk in the app's external Downloads
 * folder. It reports through a main-thread Handler: message 0 carries the percentage in arg1,
 * message 1 means finished, and message 2 means failure. The handler updates the bar and the
 * label, or hands the file to the package installer and then finishes.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包并显示进度：地址在extra "urlPath"，下载完成后打开安装并返回RESULT_OK，失败返回RESULT_CANCELED
 */
public class UpdateProgressActivity extends Activity {

    private ProgressBar progressBar;
    private TextView tvProgress;
    private File apk;

    /**
     * Created on the main thread together with the activity, so it handles messages on the main
     * looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressBar.setProgress(msg.arg1);
                    tvProgress.setText(msg.arg1 + "%");
                    break;
                case 1:
                    // The installer is given a file URI to the downloaded APK. NEW_TASK lets it
                    // start in its own task.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    tvProgress.setText("下载失败");
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_update);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        final String urlPath = getIntent().getStringExtra("urlPath");
        // The file name is fixed, so each download overwrites the previous one.
        apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
                    try (InputStream in = conn.getInputStream();
                         FileOutputStream out = new FileOutputStream(apk)) {
                        // getContentLength returns -1 when the server sends no length. In that
                        // case no progress messages are posted and the bar stays where it is.
                        int total = conn.getContentLength();
                        byte[] buf = new byte[8192];
                        int len, done = 0;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            if (total > 0) {
                                // Widening to long before multiplying keeps done*100 from
                                // overflowing on files larger than about 21 MB. For example,
                                // 5,000,000 of 20,000,000 bytes gives 25.
                                handler.obtainMessage(0, (int) ((long) done * 100 / total), 0).sendToTarget();
                            }
                        }
                    } finally {
                        // Runs after try-with-resources has already closed both streams.
                        conn.disconnect();
                    }
                    // Sent only after the loop ends and the file is closed, so the installer
                    // receives the complete file.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    // Any failure reports message 2, including a malformed URL or a null urlPath.
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }
}
