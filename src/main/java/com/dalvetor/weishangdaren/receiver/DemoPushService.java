/*
 * Has no behaviour of its own. onBind returns null, so the service can be started but offers no
 * interface to bind to.
 */
package com.dalvetor.weishangdaren.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务（由 PushManager.initialize 登记）
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
