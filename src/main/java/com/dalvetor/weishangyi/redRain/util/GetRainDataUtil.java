/*
 * Provides static helpers for the red-rain screen. getRedRainData runs an asynchronous GET and, on
 * a body whose status is 200, reads the red_rain_conf fields, caches red_rain_list in ACache and
 * writes the fields to the given editor. It writes cash_money, coupon and no_red under the key
 * names SpriteManager.init reads. getFontSize scales a size by screen height, and getViewHeight
 * measures a view without constraints.
 */
package com.dalvetor.weishangyi.redRain.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRainDataUtil {
	public static void getRedRainData(final ACache mCache,
			final SharedPreferences.Editor editor) {
		String url = "https://api.service.example/api/get/red_rain/info/";
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				try {
					// Every field is read before anything is stored, so a missing key throws
					// JSONException and nothing is written.
					JSONObject jsonObj = new JSONObject(str);
					int status = jsonObj.getInt("status");
					if (status == 200) {
						JSONObject red_rain_conf = jsonObj
								.getJSONObject("red_rain_conf");
						int count = red_rain_conf.getInt("count");
						String style = red_rain_conf.getString("style");
						JSONObject touch_style = red_rain_conf
								.getJSONObject("touch_style");
						// Keys "1", "2" and "3" match the type values addBoom accepts.
						String cash_money = touch_style.getString("1");
						String coupon = touch_style.getString("2");
						String no_red = touch_style.getString("3");
						String back_music = red_rain_conf
								.getString("back_music");
						int duration = red_rain_conf.getInt("duration");
						String lose_sound = red_rain_conf
								.getString("lose_sound");
						String win_sound = red_rain_conf.getString("win_sound");
						String back_img_2 = red_rain_conf
								.getString("back_img_2");
						String back_img_3 = red_rain_conf
								.getString("back_img_3");
						String back_img_1 = red_rain_conf
								.getString("back_img_1");
						String end_url = red_rain_conf.getString("end_url");
						JSONArray array = jsonObj.getJSONArray("red_rain_list");
						mCache.put("redRainList_array", array);
						editor.putString("style", style);
						editor.putString("cash_money", cash_money);
						editor.putString("coupon", coupon);
						editor.putString("no_red", no_red);
						editor.putInt("count", count);
						editor.putString("back_music", back_music);
						editor.putInt("duration", duration);
						editor.putString("lose_sound", lose_sound);
						editor.putString("win_sound", win_sound);
						editor.putString("back_img_2", back_img_2);
						editor.putString("back_img_3", back_img_3);
						editor.putString("back_img_1", back_img_1);
						editor.putString("end_url", end_url);
						// isWrite marks that a complete config was saved.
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
				// Failures are only logged; earlier stored values stay as they were.
				error.printStackTrace();
			}
		});
	}

	// Scales a size designed for a 1280px-high screen to the current screen height.
	public static int getFontSize(Context context, int px) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		// For example, px 40 on a 1920px-high screen gives 40 * 1920 / 1280 = 60; the cast
		// truncates fractions.
		return (int) (px * screenHeight / 1280f);

	}

	/**
	 * Returns 0 for a null view. With isHeight true it returns the measured height, otherwise the
	 * width.
	 */
	public static int getViewHeight(View view, boolean isHeight) {
		if (view != null) {
			if (isHeight) {
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				// UNSPECIFIED equals 0, so both specs here are unconstrained and the view reports
				// the size it wants.
				view.measure(h, 0);
				return view.getMeasuredHeight();
			} else {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(0, w);
				return view.getMeasuredWidth();
			}
		}
		return 0;
	}
}
