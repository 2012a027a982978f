/*
 * Checks whether a package with a given name is installed by scanning the full installed-package
 * list from PackageManager and comparing names after trimming whitespace. The match state is held
 * in a static field, so it is shared by every call.
 */
package com.dalvetor.weishangdaren.forwardVideo.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppIsInstall {
    private String packageName = null;
    private static boolean flag = false;

    /**
     * 判断某个App是否安装
     */
    public static boolean appIsInstall(Context context, String packageName) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        // A null or empty name skips the scan and returns false.
        if(packageName != null && !"".equals(packageName)){
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // Both sides are trimmed, so a name with stray spaces still matches. The first
                // match sets flag and stops the loop.
                if (packageName.trim().equals(packageInfo.packageName.trim())) {
                    flag = true;
                    break;
                } else {
                    flag = false;
                }
            }
            result = flag;
        }
        return result;
    }
}
