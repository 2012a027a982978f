/*
 * Reads a text file from the app's assets and joins its lines into one string with no line breaks;
 * on any failure, such as a missing file, it returns an empty string.
 */
package com.dalvetor.weishangdaren.activitys.accounting.bean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 获取assets中的city文件，完成省份、城市、地区json数据的拿去
 */
public class CityData {

	public static String getFromAssets(Context context, String fileName) {
		String result = "";
		try (InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			 BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
}
