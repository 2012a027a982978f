/*
 * Runs the launch screen, which fetches start info from the server, shows a splash image with a
 * three-second countdown, then either offers an app update or moves on to MainActivity. onCreate
 * registers a receiver for the "run_into_mainActivity" action and posts STARTIMAGE after 500 ms,
 * which calls getStartImage. On success the same response drives both the splash image and a
 * version check. A newer version goes through doNewVersionUpdate, downFile on a background thread,
 * Install and SystemInstall. Every other path sends the broadcast, and the receiver opens
 * MainActivity one second later unless isClick is set.
 */
package com.dalvetor.weifenshenduokai.activitys;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.updateBean;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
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
	/**
	 * Set to "<mark>.apk" in getStartImage before any download or install. downFile, SystemInstall
	 * and the existence check all resolve this name under the app's external Downloads directory,
	 * so they must agree on it.
	 */
	String m_appNameStr;
	long m_newVerCode;
	/**
	 * Holds the server's version name. It is shown in the update dialog and also used as a
	 * preferences key whose boolean marks whether that version's apk finished downloading.
	 */
	String m_newVerName;
	/**
	 * Created in initVariable and shown as a horizontal bar whose maximum downFile sets from the
	 * response's content length.
	 */
	ProgressDialog m_progressDlg;
	private ImageView startImage ,start ,tvtime;
	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private SharedPreferences mySharedPreferences;
	private long fileLength2;

	private final int STARTIMAGE = 101;
	private final int OPEN = 110;
	private final int TIME = 119;

	/**
	 * Static and public, so it is shared across instances. When true, the receiver's delayed
	 * navigation and the failure countdown's image updates are skipped.
	 */
	public static boolean isClick = false;
	private String mark ;
	private NetworkInfo networkInfo;
	private int type;
	/**
	 * Decremented on each TIME message. For example, going 3→2 shows time_start2, 2→1 shows
	 * time_start1, and 1→0 sets time_start1 and then hides the view.
	 */
	private int time =3;
	private String download;
	private String description;
	private String start_link;
	/**
	 * Created during field initialisation on the main thread, so its messages run on the UI thread
	 * and may touch views directly.
	 */
	public  Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case STARTIMAGE :
					getStartImage();//开始加载图片
					break;
				case OPEN:
					// Reaches MainActivity through the same broadcast as the other paths, so the
					// receiver's one-second delay and isClick check still apply.
					context.sendBroadcast(new Intent().setAction("run_into_mainActivity"));
					break;
				case TIME:
					time --;
					if(time == 2){
						tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start2));
					}else{
						tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start1));
					}
					if(time == 0){
						tvtime.setVisibility(View.GONE);
					}
					break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		startImage = (ImageView) findViewById(R.id.startImage);
		start = (ImageView) findViewById(R.id.start);
		tvtime = (ImageView) findViewById(R.id.tv_time222);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("run_into_mainActivity");
		//注册广播
		registerReceiver(OEMBroadcastReceiver, myIntentFilter);

		ConnectivityManager connectionManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null with no active network; type then keeps its default of
		// 0.
		networkInfo  = connectionManager.getActiveNetworkInfo();
		if(networkInfo!=null){
			type = networkInfo.getType();
		}


		initVariable();
	}


	//初始化变量
	private void initVariable(){
			// The mark is sent as the "mark" request parameter and later forms the apk file name.
			mark = MyApplication.getInstance().getMark();
			m_progressDlg = new ProgressDialog(this);
			m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_progressDlg.setIndeterminate(false);
			handler.sendEmptyMessageDelayed(STARTIMAGE,500);
	}

	  /**
     * 当前版本有更新时调用
     */
    private void doNewVersionUpdate() {
        int verCode = NetWorkUtil.getVersionCode(context);
        String verName = NetWorkUtil.getVersionName(context);
        String str = "当前版本：";

        // The message compares the installed name and code with the server's m_newVerName and
        // m_newVerCode.
        str += verName + " Code:" + verCode + " ,发现新版本：";
        str += m_newVerName + " Code:" + m_newVerCode + " ,是否更新？";
        Dialog dialog = new AlertDialog.Builder(SplashActivity.this)
                .setTitle("软件更新")
                .setMessage(str)
                .setCancelable(false)
                // 设置可否让用户取消更新
                .setPositiveButton("更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 当点击确定按钮时后从服务器上下载新的apk并安装
                                //清除之前项目里的缓存数据
                                removeCookie(SplashActivity.this);
                                // Drops the stored login fields and commits before the download
                                // begins.
                                editor.remove("userId");
                                editor.remove("domain");
                                editor.remove("appName");
                                editor.commit();
                                m_progressDlg.setTitle("正在下载");
                                m_progressDlg.setMessage("请稍候...");
                                m_progressDlg.show();
                                if(!TextUtils.isEmpty(sp.getString("userId", ""))){
                                    //清除sp
                                    editor.clear();
                                }
                                // The download starts only when the start-info response supplied a
                                // "download" value.
                                if (download != null) {
                                    downFile(download);
                                }
                            }
                        })
                .setNegativeButton("暂不更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //发送广播,进入程序
                                sendBroadcast(new Intent().setAction("run_into_mainActivity"));

                            }
                        }).create();
        dialog.show();//显示对话框
        dialog.setCancelable(false);
    }

    //没有更新时
    private void notNewVersionDlgShow() {
      //发送广播,进入程序
        sendBroadcast(new Intent().setAction("run_into_mainActivity"));
    }

	/**
	 * 从服务器中下载APK
	 */
	private void downFile(final String url) {
		// Network and file I/O run off the main thread; the progress dialog is updated from this
		// thread.
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Content length can be -1 when the server does not report it. The length > 0
					// check then stops progress updates while the bytes are still written.
					long length = entity.getContentLength();
					m_progressDlg.setMax((int) length);//设置进度条的最大值
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try {
					if (is != null) {
						File file = new File(
								getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
								m_appNameStr);

						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Copies in 1 KB chunks while count accumulates bytes read. For a
						// 3000-byte file, progress goes 1024, 2048, 3000.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								System.out.println("count:" + count);
								m_progressDlg.setProgress((int) count);

							}
						}

					}

					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
						//把下载的版本号存入sp里并提交
						editor.putBoolean(m_newVerName, true);
						editor.commit();
					}
					} finally {
						// Closing again in finally also covers an exception thrown mid-copy, and
						// releases the input stream.
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (is != null) {
							is.close();
						}
					}
					//下载完成后跳转安装
					Install();
				} catch (ClientProtocolException e) {
					// Both exception types end in downloadFailed, which goes straight to
					// MainActivity.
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
		// Called from the download thread, so dialog and activity calls are moved onto the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				// Opens MainActivity directly, bypassing the broadcast delay and the isClick
				// check.
				startActivity(new Intent(context, MainActivity.class));
				finish();
			}
		});
	}


	private void Install(){
		// Reached from the download thread and from the response callback, so dialog creation is
		// posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				// The dialog text is the server's "description" field from the start-info
				// response.
				builder.setMessage(description);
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
								startActivity(new Intent(context, MainActivity.class));
								dialog.cancel();
							}
						});
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}


	/**
	 * 安装下载好的apk
	 */
	void SystemInstall() {
		// An ACTION_VIEW intent with the apk MIME type hands the file that downFile wrote to the
		// system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(getExternalFilesDir(Environment
						.DIRECTORY_DOWNLOADS), m_appNameStr)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(OEMBroadcastReceiver);
	}

	public BroadcastReceiver OEMBroadcastReceiver   = new BroadcastReceiver() {
		public void onReceive(final Context context, Intent intent) {

			if (intent.getAction() == "run_into_mainActivity"){
				// The Timer thread waits 1000 ms. Then, unless isClick is set, it starts
				// MainActivity and finishes the splash.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						if(!isClick){
							startActivity(new Intent(context, MainActivity.class));
							finish();
						}
					}
				}, 1000);

			}
		}
	};


	// 清除WebView缓存
	@SuppressWarnings("deprecation")
	private void removeCookie(Context context) {
		CookieSyncManager.createInstance(context); //Create a singleton CookieSyncManager within a context
		CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
		cookieManager.removeAllCookie();// Removes all cookies.
		CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
	}

	public void getStartImage(){
		String id = sp.getString("userId", "");
		// A missing user id is sent as an empty "uid".
		if(id.length()==0){
			id = "";
		}
		String url = "https://api.app.example/api/start/info/";
		RequestParams params = new RequestParams();
		params.put("mark", mark);
		params.put("uid",id);
		params.put("os","2");
		params.put("device", Build.MODEL);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				String data = new String(responseBody);
				System.out.println("dataererer:"+data);
				try {
					// The body is parsed twice: as JSON for the splash fields, then by Gson into
					// updateBean for the version check. A JSONException only skips the splash
					// part, and the version check still runs.
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					// Only status 200 shows the image and countdown; any other status goes
					// straight to the version check.
					if(status == 200){
						String imageUrl = jsonObject.getString("start_imgs");
						download =jsonObject.getString("download");
						description =jsonObject.getString("description");
						start_link = jsonObject.getString("link");

						// The download URL is also saved under "downurl" in the default
						// preferences.
						editor.putString("downurl",download);
						editor.commit();
						mySharedPreferences = getSharedPreferences("startImage", MODE_PRIVATE);
						// This local editor shadows the field and writes to the "startImage"
						// preferences. Their "imageUrl" is the fallback that onFailure reads.
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						if(!editor.equals("")){
							editor.clear();
							editor.putString("imageUrl", imageUrl);
							editor.commit();
						}else{
							editor.putString("imageUrl", imageUrl);
							editor.commit();
						}
						Log.d("start_imgs----",imageUrl);
						showImage.show(imageUrl, startImage, false, true, R.drawable.ksystarting);
						AlphaAnimation  alpha = new AlphaAnimation(0.0f, 1.0f);
						alpha.setDuration(800);
						alpha.setFillAfter(true);
						startImage.setAnimation(alpha);

						tvtime.setVisibility(View.VISIBLE);
						// Counts 3000 ms with 1000 ms ticks, and integer division picks the
						// drawable. For example, a tick at 2990 ms gives 2 and one at 1990 gives
						// 1. onFinish does not navigate here; the version check below decides
						// where to go.
						CountDownTimer countDownTimer =  new CountDownTimer(3000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								System.out.println("sdcs:"+millisUntilFinished);
								long length = millisUntilFinished/1000;
								if(length == 2){
									tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start2));
								}else if(length == 1){
									tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start1));
								}else if(length == 0){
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
				Gson gson = new Gson();
				updateBean update = null;
				try {
					update = gson.fromJson(new String(responseBody), updateBean.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				// A Gson parse failure leaves update null, which is treated as "no update".
				if (update == null) {
					notNewVersionDlgShow();
					return;
				}
				Log.d("update.getVersioncode()",update.getVersioncode()+"");
				Log.d("getVerCode(context)",NetWorkUtil.getVersionCode(context)+"");
				// Only a strictly greater server version code starts the update path; an equal or
				// lower one goes to the main screen.
				if (update.getVersioncode() > NetWorkUtil.getVersionCode(context)) {
					m_newVerName = update.getApp_version();
					m_newVerCode = update.getVersioncode();
					m_appNameStr = MyApplication.getInstance().getMark() + ".apk";
					File f = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
							m_appNameStr);
					System.out.println("dsfs:"+sp.getBoolean(m_newVerName, false));
					// When the apk is present and flagged as complete, the download is skipped and
					// the install prompt is shown.
					if (f.exists() && sp.getBoolean(m_newVerName, false)) {
						Install();

					}else{
						// Resetting the flag means a file left from an interrupted earlier attempt
						// is not treated as complete until downFile sets the flag again.
						editor.putBoolean(m_newVerName, false);
						editor.commit();
						doNewVersionUpdate();
					}
				} else {
					notNewVersionDlgShow();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(getBaseContext()," 请检查网络状态",Toast.LENGTH_SHORT).show();
				mySharedPreferences = getSharedPreferences("startImage", MODE_PRIVATE);//获取SharePreferences对象
				// The last image URL cached by a successful response; it is empty if none ever
				// succeeded.
				String url = mySharedPreferences.getString("imageUrl", "");
				Log.d("url--------",url);
				showImage.show(url, startImage, false, true, R.drawable.ksystarting);
				AlphaAnimation  alpha = new AlphaAnimation(0.0f, 1.0f);
				alpha.setDuration(800);
				alpha.setFillAfter(true);
				startImage.setAnimation(alpha);
				tvtime.setVisibility(View.VISIBLE);
				CountDownTimer countDownTimer =  new CountDownTimer(3000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						System.out.println("sdcs:"+millisUntilFinished);
						// While isClick is set, the countdown image stops changing.
						if(!isClick){
							long length = millisUntilFinished/1000;
							if(length == 2){
								tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start2));
							}else if(length == 1){
								tvtime.setImageDrawable(getResources().getDrawable(R.drawable.time_start1));
							}else if(length == 0){
								tvtime.setVisibility(View.GONE);
							}
						}
					}
					@Override
					public void onFinish() {
						// Navigation on this path comes from the broadcast after the 3-second
						// countdown, plus the receiver's 1-second delay, so about 4 seconds in
						// total.
						context.sendBroadcast(new Intent().setAction("run_into_mainActivity"));
					}
				};
				countDownTimer.start();
			}
		});

	}


}
