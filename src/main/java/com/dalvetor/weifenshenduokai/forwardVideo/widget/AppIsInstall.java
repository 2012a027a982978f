/*
 * Reports whether a package whose trimmed name equals the trimmed argument appears in the list of
 * installed packages.
 */
package com.dalvetor.weifenshenduokai.forwardVideo.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppIsInstall {
    private static boolean flag =false;
    private  String packageName=null;

    public static boolean appIsInstall(Context context, String packageName){
            PackageManager packageManager = context.getPackageManager();

            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            // A null or empty name returns false, but only after the installed package list has
            // already been fetched.
            if (packageName==null||"".equals(packageName)){
                return false;
            }
        for (int i = 0; i < packageInfoList.size(); i++) {
           PackageInfo pak = packageInfoList.get(i);
           // Each non-match sets the static flag to false; the first match sets it to true and
           // ends the loop.
           if (packageName.trim().equals(pak.packageName.trim())) {
           flag = true;
           break;
          }
            flag=false;
        }
        return flag;
    }
    }
