/*
 * Launches an installed app by package name, or shows a short not-installed toast when the package
 * has no launch intent.
 */
package com.dalvetor.weishangdaren.shareAction;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 按包名打开微信、QQ、微博
 */
public class SkipToPlatform {

    public void toPlatform(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "未安装该应用", Toast.LENGTH_SHORT).show();
            return;
        }
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
