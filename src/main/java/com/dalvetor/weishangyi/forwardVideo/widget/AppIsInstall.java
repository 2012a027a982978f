/*
 * Checks whether a package is installed by scanning every installed package and comparing trimmed
 * names, so " com.a " matches "com.a".
 */
package com.dalvetor.weishangyi.forwardVideo.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 *
 * 判断应用是否已安装
 */
public class AppIsInstall {
	/**
	 * Static, so the result of the last call is shared by all callers.
	 */
	private static boolean flag = false;
	private String packageName = null;
	/** 判断是否安装目标应用 */
	public static boolean appIsInstall(Context context, String packageName) {

		PackageManager packageManager = context.getPackageManager();
		// 获取pManager.getInstalledPackages()参数是0，意味着我只要应用程序和应用程序安装的路径
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		// A null or empty name returns false without scanning the list.
		if (packageName ==null||"".equals(packageName))
			return false;
		for(int i = 0 ; i<packageInfoList.size();i++){
			PackageInfo pak = (PackageInfo)packageInfoList.get(i);
			if(packageName.trim().equals(pak.packageName.trim())){
				flag = true;
				return flag ;
			}
			flag = false;
		}
		return flag;
	}

}
