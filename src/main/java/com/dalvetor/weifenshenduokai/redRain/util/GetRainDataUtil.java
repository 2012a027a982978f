/*
 * Fetches the red rain configuration and spreads it over two stores: the item list goes to ACache,
 * and the scalar settings go to SharedPreferences through the caller's editor. SpriteManager.init
 * reads the stored cash_money, coupon and no_red entries. Two static helpers scale a font size to
 * the screen height and measure a view without constraints.
 */
package com.dalvetor.weifenshenduokai.redRain.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRainDataUtil {
	/**
	 * 网络请求
	 */
	public static void getRedRainData(final ACache mCache,final SharedPreferences.Editor editor) {
		String url = "https://api.redrain.example/api/get/red_rain/info/";
		// The response arrives asynchronously, so the stored values exist only after onSuccess has
		// run.
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decoded with the platform default charset.
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The status in the JSON body is checked, not the HTTP status code.
					int status = jsonObject.getInt("status");
					if (status == 200) {
						// Every getter throws JSONException if its key is missing. All reads
						// happen before any write, so a partial response stores nothing.
						JSONObject red_rain_conf = jsonObject.getJSONObject("red_rain_conf");
						int count = red_rain_conf.getInt("count");
						String style = red_rain_conf.getString("style");
						
						JSONObject touch_style = red_rain_conf.getJSONObject("touch_style");
						
						// Keys "1", "2" and "3" match SpriteManager.addBoom's types 1, 2 and the
						// default.
						String cash_money = touch_style.getString("1");
						String coupon = touch_style.getString("2");
						String no_red = touch_style.getString("3");
						
						String back_music = red_rain_conf.getString("back_music");
						int duration = red_rain_conf.getInt("duration");
						String lose_sound = red_rain_conf.getString("lose_sound");
						String win_sound = red_rain_conf.getString("win_sound");
						String back_img_2 = red_rain_conf.getString("back_img_2");
						String back_img_3 = red_rain_conf.getString("back_img_3");
						String back_img_1 = red_rain_conf.getString("back_img_1");
						String end_url = red_rain_conf.getString("end_url");
						
						JSONArray red_rain_list = jsonObject.getJSONArray("red_rain_list");
						mCache.put("redRainList_array", red_rain_list);
						
						editor.putString("style",style);
						editor.putString("cash_money",cash_money);
						editor.putString("coupon",coupon);
						editor.putString("no_red",no_red);
						editor.putInt("count", count);
						editor.putString("back_music", back_music);
						editor.putInt("duration", duration);
						editor.putString("lose_sound", lose_sound);
						editor.putString("win_sound", win_sound);
						editor.putString("back_img_2", back_img_2);
						editor.putString("back_img_3", back_img_3);
						
						editor.putString("back_img_1", back_img_1);
						
						editor.putString("end_url", end_url);
						
						// Marks that a complete configuration has been saved; commit writes
						// synchronously on the callback thread.
						editor.putBoolean("isWrite", true);
						editor.commit();
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Failure only logs the error, so values from any earlier run stay in place.
				error.printStackTrace();

			}
		});
	}
	
	/**
	 * 根据比例 换算字体大小
	 */
	public static int getFontSize(Context context, int textSize) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		// Scales against a 1280 px reference height and truncates. Example: size 30 on an 800 px
		// screen gives 30×800/1280=18.75, then 18.
		return (int) ((float) textSize * screenHeight / 1280.0F);
	}
	
	/**
	 * 不受约束地测量视图，返回其高度或宽度
	 */
	public static int getViewHeight(View v, boolean isHeight) {
		// Both branches overwrite this value, so a non-null view returns its measured size and a
		// null view returns 0.
		int result = -1;
		if (v != null) {
			if (isHeight) {
				int height_spec = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				// A raw 0 spec means UNSPECIFIED with size 0, so both dimensions are measured
				// without limits.
				v.measure(height_spec, 0);
				result = v.getMeasuredHeight();
			} else {
				int width_spec = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				v.measure(0, width_spec);
				result = v.getMeasuredWidth();
			}
		}else {
			result=0;
		}
		return result;
	}
	
}
