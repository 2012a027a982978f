/*
 * Gathers app-wide constants and static helpers. These cover the server base addresses,
 * external-storage cache folders, a blocking form POST to the server script, version lookups
 * through the package manager, and reads of ids kept in the default shared preferences. It also
 * opens a web page in KSYCoreWebViewActivity. Every member is static, and the only state is the
 * constants.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Common {
    /**
     * Base that EditTopAdActivity appends its top-ad API paths to.
     */
    public static final String SERVER_IP ="https://api.app.example";
	//服务器上数据库访问文件路径
	public static final String SERVER_ADDRESS = "https://api.app.exampletry_downloadFile_progress_server/index.php";
	//服务器上apk文件路径
	public static final String UPDATESOFTADDRESS = "https://m.app.example/upload/static/android/app.apk";
	public static final String PILI_IP = "https://api.live.example";
	/**
	 * Prefix that StartActivityForRequestparm places before relative page paths.
	 */
	public static final String WEB_IP = "https://h5.m.app.example";
	public static final String TEST_IP = "http://tapi.app.example";


	// 当前项目的名字
	public static final String NAME = "扩散云";
	// 缓存路径
	public static final String HUANCUN_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/kuosanyun/Camera/";
	//一分钟视频模板本地缓存文件夹
	public static final String ONEMINUTE_TEMPLATE_PATN = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ksyCacker/ksy_oneMinuteTemplate/";
	//十秒视频模板本地缓存文件夹
	public static final String TENSECOND_TEMPLATE_PATN = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ksyCacker/ksy_tenSecondTemplate/";
	//模板视频编辑缓存文件夹
	public static final String CACHER_PATN = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ksyTempCache/";
	//获取手机视频目录
	public static final String DCIM_Camera = Environment.getExternalStorageDirectory()+"/DCIM/Camera/";




	/**
	 * Sends the pairs as a UTF-8 URL-encoded form to SERVER_ADDRESS and returns the body lines
	 * joined with their line breaks dropped. The builder is empty when the response has no body,
	 * and null after any exception, which is only logged. The call blocks on the network, so it
	 * must run off the main thread.
	 */
	public static StringBuilder post_to_server(List<NameValuePair> pair) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost postMethod = new HttpPost(
					SERVER_ADDRESS);
			StringBuilder sb = new StringBuilder();
			postMethod.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
			HttpResponse response = httpclient.execute(postMethod); 
			if (response.getEntity() != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
			}
			return sb;
		} catch (Exception e) {
			Log.e("msg", String.valueOf(e.getMessage()));
		} finally {
			try {
				// Runs on both the success and the exception path, releasing the client's
				// connections after each call.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("msg", e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 本应用的版本号，失败时为-1
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			// Flags 0 ask only for basic package info, which already includes the version fields.
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 本应用的版本名称，失败时为空
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}

	/**
	 * 获取uid
	 * 
	 * @return id
	 */
	public static String getUID(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns an empty string until a userId has been stored, and the same holds for the two
		// readers below with their keys.
		return pref.getString("userId", "");
	}

	/**
	 * 获取entryId
	 * 
	 * @return id
	 */
	public static String getEntryId(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getString("entry_id", "");
	}

	/**
	 * 获取own_stream
	 * 
	 * @return id
	 */
	public static String getOwnStream(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getString("own_stream", "");
	} 

	public static void StartActivityForRequestparm(Context con, String str1) {
		System.out.println("utl:"+str1);
		 if(str1.startsWith("http://") || str1.startsWith("https://")){
			Intent intent = new Intent(con, KSYCoreWebViewActivity.class);
			intent.putExtra("posturl", str1);
			con.startActivity(intent); 
		 }else{
			str1 = WEB_IP +str1;
			Intent intent = new Intent(con, KSYCoreWebViewActivity.class);
			intent.putExtra("posturl", str1);
			con.startActivity(intent);
		 }


	}

	 

}
