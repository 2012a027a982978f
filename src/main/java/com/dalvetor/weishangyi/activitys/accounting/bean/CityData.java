/*
 * Reads a text file from the app's assets and returns its lines joined into one string, or an
 * empty string if opening or reading fails.
 */
package com.dalvetor.weishangyi.activitys.accounting.bean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CityData {

	/*
	 * ====获取assets目录下的txt文件内容=======
	 */
	public static String getFromAssets(Context context, String filename) {
		String Result = "";
		try (InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(filename));
			 BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			// readLine strips line breaks, so a file holding "a" and "b" on two lines returns
			// "ab".
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
			Result = "";
		}
		return Result;
	}
}
