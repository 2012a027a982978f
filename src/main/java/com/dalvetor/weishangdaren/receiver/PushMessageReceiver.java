/*
 * Base for push broadcast receivers. It holds the process-wide payloadData buffer, which
 * DemoIntentService appends to, and offers a foreground check that subclasses can call.
 */
package com.dalvetor.weishangdaren.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.List;

/**
 * 推送消息广播的基类：保存收到的透传内容，判断应用是否在后台
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Grows with every payload appended; nothing here clears it.
     */
    public static StringBuilder payloadData = new StringBuilder();

    /** 应用不在前台时返回 true */
    public boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // A missing ActivityManager or process list is treated as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches the process named after the package; if no process matches, the method falls
            // through and also reports background.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
