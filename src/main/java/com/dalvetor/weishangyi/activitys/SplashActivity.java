/*
 * Runs the launch screen: it fetches start-up data, fades in a start image with a three-second
 * countdown, checks for a newer app version and then moves to MainActivity. onCreate registers
 * OEMBroadcastReceiver for the 'run_into_mainActivity' action, and initVariable posts STARTIMAGE
 * so getStartImage runs 500 ms later. A newer server version leads either to an install prompt for
 * an APK already fully downloaded or to an update dialog that downloads it on a background thread.
 * Postponing the update, having no newer version, an unparsable reply and the offline countdown
 * send the broadcast, whose receiver opens MainActivity a second later unless isClick is set; a
 * failed download or a cancelled install opens it directly.
 */
package com.dalvetor.weishangyi.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.updateBean;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private Context context;
    /**
     * Horizontal progress dialog shown by the update dialog's positive button; downFile sets its
     * maximum from the response length and advances it as bytes arrive.
     */
    ProgressDialog m_progressDlg;
    /**
     * Set in getStartImage only when the server reports a newer version: m_appNameStr is the APK
     * file name in the app's external downloads directory, and m_newVerName also serves as the key
     * of a boolean preference marking a finished download.
     */
    String m_appNameStr, m_newVerName;
    long m_newVerCode;
    /**
     * Filled from a status-200 start-info reply; download is the APK URL given to downFile and
     * description becomes the install dialog's message.
     */
    private String download;
    private String description;
    private String start_link;
    /**
     * Taken from MyApplication in initVariable and sent as the 'mark' parameter of the start-info
     * request.
     */
    private String mark;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private SharedPreferences mySharedPreferences;
    private ImageView startImage, start;
    private ImageView tvtime;
    //点击状态
    public static boolean isClick = false;

    private long fileLength2;
    private NetworkInfo networkInfo;
    /**
     * Message codes for handler: STARTIMAGE triggers the start-info request, OPEN sends the
     * hand-off broadcast, TIME advances the countdown counter.
     */
    private final int STARTIMAGE = 101;
    private final int OPEN = 110;
    private final int TIME = 119;
    private int time = 3;

    /* 在主线程中创建Handler */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages are handled on the main thread, where this Handler was created during
            // activity construction, so view changes here are allowed.
            switch (msg.what) {
                //获取启动图
                case STARTIMAGE:
                    getStartImage();
                    break;
                case OPEN:
                    SplashActivity.this.context.sendBroadcast(new Intent()
                            .setAction("run_into_mainActivity"));
                    break;
                //倒数时间
                case TIME:
                    // With time starting at 3, the first TIME message leaves 2 and shows
                    // time_start2, the second leaves 1 and shows time_start1, and the third leaves
                    // 0, sets time_start1 again and hides the view.
                    time--;
                    if (time == 2) {
                        tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start2));
                    } else {
                        tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start1));
                    }
                    if (time == 0) {
                        tvtime.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private int type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // context must be set before any handler message or timer callback runs, since the OPEN
        // case and the offline countdown send broadcasts through it.
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        startImage = (ImageView) findViewById(R.id.startImage);
        start = (ImageView) findViewById(R.id.start);
        tvtime = (ImageView) findViewById(R.id.tv_time222);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("run_into_mainActivity");
        //注册广播
        registerReceiver(OEMBroadcastReceiver, intentFilter);
        ConnectivityManager connectionManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectionManager.getActiveNetworkInfo();
        //判断网络是否有连接
        if (networkInfo != null) {
            // type is assigned only when a network is active; otherwise it keeps the int default
            // 0.
            type = networkInfo.getType();
        }

        initVariable();

    }

    private void initVariable() {
        mark = MyApplication.getInstance().getMark();
        m_progressDlg = new ProgressDialog(this);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        // The start-info request is sent 500 ms after onCreate.
        handler.sendEmptyMessageDelayed(STARTIMAGE, 500);
    }

    // 有新版本可更新,
    private void doNewVersionUpdate() {
        // Shows a non-cancellable dialog comparing the installed and offered version names and
        // codes; the user must either update or postpone.
        int verCode = NetWorkUtil.getVersionCode(context);
        String verName = NetWorkUtil.getVersionName(context);
        String str = "当前版本：" + verName + " Code:" + verCode + " ,发现新版本："
                + m_newVerName + " Code:" + m_newVerCode + " ,是否更新？";
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("软件更新")
                .setMessage(str)
                .setCancelable(false)
                .setPositiveButton("更新",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Before the download starts, WebView cookies and the userId,
                                // domain and appName preferences are removed.
                                removeCookie(SplashActivity.this);
                                editor.remove("userId");
                                editor.remove("domain");
                                editor.remove("appName");
                                editor.commit();
                                m_progressDlg.setTitle("正在下载");
                                m_progressDlg.setMessage("请稍候...");
                                m_progressDlg.show();
                                if (!TextUtils.isEmpty(sp.getString("userId", ""))) {
                                    editor.clear();
                                }
                                // download is only set from a status-200 reply, so without it no
                                // download starts.
                                if (download != null) {
                                    downFile(download);
                                }
                            }
                        })
                .setNegativeButton( "暂不更新",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Postponing sends the hand-off broadcast, so MainActivity opens
                                // about a second later through the receiver.
                                sendBroadcast(new Intent()
                                        .setAction("run_into_mainActivity"));
                            }
                        }).create();// 创建
        dialog.show();
        dialog.setCancelable(false);
    }

    private void notNewVersionDlgShow() {
        // Sends the hand-off broadcast without showing anything; used when the reply yields no
        // update data or the version is not newer.
        sendBroadcast(new Intent()
                .setAction("run_into_mainActivity"));
    }

    // 下载文件
    private void downFile(final String url) {
        // The blocking HTTP download runs on a plain thread to stay off the main thread; success
        // ends in Install, and a ClientProtocolException or IOException ends in downloadFailed.
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    // getContentLength returns -1 when the server sends no length; e.g. a
                    // 5,000,000-byte APK gives a maximum of 5,000,000, and after three full
                    // 1,024-byte reads the progress is 3,072.
                    m_progressDlg.setMax((int) length);
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    try {
                    if (is != null) {
                        File file = new File(
                                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                m_appNameStr);
                        // The file goes to the same path that SystemInstall and the existence
                        // check in getStartImage use, overwriting any earlier copy.
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            // Progress is only reported when the length is known, matching the
                            // maximum set above.
                            if (length > 0) {
                                System.out.println("count:" + count);
                                m_progressDlg.setProgress(count);
                            }
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                        // The marker is written only after the stream closes without an exception,
                        // so an interrupted download leaves it false and the next launch downloads
                        // again instead of offering install.
                        editor.putBoolean(m_newVerName, true);
                        editor.commit();
                    }
                    } finally {
                        // The finally block closes both streams even when a read or write throws.
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    }
                    // Reached only after the file is written and the streams are closed.
                    Install();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    downloadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadFailed();
                }
            }
        }.start();
    }

    private void downloadFailed() {
        // Called from the download thread, so the UI work is posted to the main thread;
        // MainActivity opens directly, skipping the receiver's one-second delay.
        runOnUiThread(new Runnable() {
            public void run() {
                m_progressDlg.cancel();
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
    }

    // 安装下载后的软件
    private void Install() {
        // Posted to the main thread because it is called both from the download thread and from
        // getStartImage's reply callback.
        runOnUiThread(new Runnable() {
            public void run() {
                m_progressDlg.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SplashActivity.this);
                builder.setMessage(SplashActivity.this.description);
                builder.setPositiveButton("安装",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SystemInstall();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling the install opens MainActivity directly rather than
                                // through the broadcast.
                                startActivity(new Intent(context,
                                        MainActivity.class));
                                dialog.cancel();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    void SystemInstall() {
        // ACTION_VIEW with the APK MIME type and a file URI hands the downloaded file to the
        // system package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(new File(getExternalFilesDir(Environment
                        .DIRECTORY_DOWNLOADS), m_appNameStr)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(OEMBroadcastReceiver);
    }

    /**
     * Receives the hand-off broadcast and schedules a check one second later on a Timer thread;
     * isClick is read when the timer fires, not when the broadcast arrives.
     */
    public BroadcastReceiver OEMBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (action == "run_into_mainActivity") {
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (!SplashActivity.isClick) {
                            startActivity(new Intent(context, MainActivity.class));
                            SplashActivity.this.finish();
                        }
                    }
                }, 1000L);
            }
        }
    };

    /**
     * 删除cookie
     *
     * @param context
     */
    private void removeCookie(Context context) {
        // CookieSyncManager.createInstance must run before getInstance is used; sync then flushes
        // the cookie removal to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Requests start-up info with mark, uid, os "2" and the device model; the reply drives the
     * start image, the update check and the hand-off to MainActivity.
     */
    public void getStartImage() {
        String uid = sp.getString("userId", "");
        if (uid.length() == 0) {
            uid = "";
        }
        String path = "https://api.appvendor.example/api/start/info/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        params.put("uid", uid);
        params.put("os", "2");
        params.put("device", Build.MODEL);
        HttpUtil.get(path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                System.out.println("dataererer:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing field in a status-200 reply throws JSONException, which skips the
                    // rest of this block, including the image and countdown, but the version check
                    // below still runs.
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String imageUrl = jsonObject.getString("start_imgs");
                        download = jsonObject.getString("download");
                        description = jsonObject.getString("description");
                        start_link = jsonObject.getString("link");
                        // The download URL is also kept under 'downurl' in the default
                        // preferences.
                        editor.putString("downurl", download);
                        editor.commit();
                        mySharedPreferences = getSharedPreferences("startImage", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = mySharedPreferences.edit();
                        if (!editor1.equals("")) {
                            // The startImage file is cleared before writing, so it keeps only the
                            // latest imageUrl for the offline fallback in onFailure.
                            editor1.clear();
                            editor1.putString("imageUrl", imageUrl);
                            editor1.commit();
                        } else {
                            editor1.putString("imageUrl", imageUrl);
                            editor1.commit();
                        }
                        Log.d("start_imgs----", imageUrl);
                        showImage.show(imageUrl, startImage, false, true, R.drawable.ksystarting);
                        // The image fades in from transparent over 800 ms and stays opaque
                        // afterwards because of setFillAfter.
                        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                        alpha.setDuration(800);
                        alpha.setFillAfter(true);
                        startImage.setAnimation(alpha);
                        tvtime.setVisibility(View.VISIBLE);
                        // Counts down 3,000 ms in 1,000 ms steps; onTick gets the remaining
                        // milliseconds, so e.g. 2,400 left gives 2 and shows time_start2, 1,400
                        // gives 1, and a value under 1,000 hides the counter. onFinish only logs,
                        // so the hand-off here comes from the version check.
                        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                            @Override
                            public void onTick(long sdcs) {
                                System.out.println("sdcs:" + sdcs);
                                long durimg = sdcs / 1000;
                                if (durimg == 2) {
                                    tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start2));

                                } else if (durimg == 1) {
                                    tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start1));
                                } else if (durimg == 0) {
                                    tvtime.setVisibility(View.GONE);
                                }

                            }

                            @Override
                            public void onFinish() {
                                System.out.println("dxcs");

                            }
                        };
                        countDownTimer.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same reply is parsed again with Gson whatever the JSON result was; a parse
                // failure or empty body leaves update null and sends the hand-off broadcast.
                Gson gson = new Gson();
                updateBean update = null;
                try {
                    update = gson.fromJson(new String(bytes), updateBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (update == null) {
                    notNewVersionDlgShow();
                    return;
                }
                Log.d("update.getVersioncode()", "" + update.getVersioncode());
                Log.d("getVerCode(context)", "" + NetWorkUtil.getVersionCode(context));
                // For example, a server code of 12 against an installed 11 takes the update path;
                // equal or lower codes go straight to the hand-off.
                if (update.getVersioncode() > NetWorkUtil.getVersionCode(context)) {
                    m_newVerName = update.getApp_version();
                    m_newVerCode = update.getVersioncode();
                    m_appNameStr = MyApplication.getInstance().getMark() + ".apk";
                    File f = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                            m_appNameStr);
                    System.out.println("dsfs:" + sp.getBoolean(m_newVerName, false));
                    // The install prompt is shown at once only when the APK exists and its
                    // completion marker is true; otherwise the marker is reset to false and the
                    // update dialog offers a fresh download.
                    if (f.exists() && sp.getBoolean(m_newVerName, false)) {
                        Install();
                    } else {
                        editor.putBoolean(m_newVerName, false);
                        editor.commit();
                        doNewVersionUpdate();// 更新版本
                    }
                } else {
                    notNewVersionDlgShow();
                }
            }

            //当访问接口出现异常，则加载本地启动图缓存
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a failed request the imageUrl cached from the last successful reply is shown,
                // or an empty URL if none was cached, and no version check is made.
                throwable.printStackTrace();
                Toast.makeText(getBaseContext(), " 请检查网络状态", Toast.LENGTH_SHORT).show();
                mySharedPreferences = getSharedPreferences("startImage", Context.MODE_PRIVATE);
                String url = mySharedPreferences.getString("imageUrl", "");
                Log.d("url--------", url);
                showImage.show(url, startImage, false, true, R.drawable.ksystarting);
                AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                alpha.setDuration(800);
                alpha.setFillAfter(true);
                startImage.setAnimation(alpha);
                tvtime.setVisibility(View.VISIBLE);
                CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long sdcs) {
                        System.out.println("sdcs:" + sdcs);
                        // Unlike the success countdown, this one stops updating the image while
                        // isClick is true.
                        if (!isClick) {
                            long durimg = sdcs / 1000;
                            if (durimg == 2) {
                                tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start2));

                            } else if (durimg == 1) {
                                tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start1));
                            } else if (durimg == 0) {
                                tvtime.setVisibility(View.GONE);
                            }
                        }


                    }

                    @Override
                    public void onFinish() {
                        // This countdown sends the hand-off itself, so an offline launch reaches
                        // MainActivity about four seconds after the failure: three for the
                        // countdown and one in the receiver.
                        context.sendBroadcast(new Intent()
                                .setAction("run_into_mainActivity"));

                    }
                };
                countDownTimer.start();

            }
        });


    }


}
