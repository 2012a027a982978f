/*
 * Handles each delivered intent on the IntentService worker thread. A "payload" byte array is
 * decoded with the platform default charset and appended as one line to the shared
 * PushMessageReceiver.payloadData. A "clientid" string is only logged.
 */
package com.dalvetor.weishangdaren.receiver;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * 接收个推推送数据的服务（由 PushManager.registerPushIntentService 登记）：透传内容存入 PushMessageReceiver.payloadData
 */
public class DemoIntentService extends IntentService {

    public DemoIntentService() {
        super("DemoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        byte[] payload = intent.getByteArrayExtra("payload");
        if (payload != null) {
            PushMessageReceiver.payloadData.append(new String(payload)).append("\n");
        }
        String clientid = intent.getStringExtra("clientid");
        if (clientid != null) {
            Log.i("DemoIntentService", "clientid:" + clientid);
        }
    }
}
