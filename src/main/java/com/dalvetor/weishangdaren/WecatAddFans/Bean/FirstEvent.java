/*
 * Immutable carrier whose constructor string is returned unchanged by getMsg.
 */
package com.dalvetor.weishangdaren.WecatAddFans.Bean;

/**
 * EventBus 消息
 */
public class FirstEvent {

    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
