// Stand-in for Umeng push's com.umeng.message.PushAgent: register() answers at once with a fixed device token.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    public static final String DEVICE_TOKEN = "standin-device-token";
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(DEVICE_TOKEN);
    }
}
