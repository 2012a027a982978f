/*
 * Has no behaviour of its own. onBind returns null, so binding to it yields no interface.
 */
package com.dalvetor.weishangdaren.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台下载服务（首页收到 stop_Service 广播时停止它）
 */
public class DownLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
