/*
 * Read-only push message of title, content and url Strings, each null until filled.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 推送消息
 */
public class PushMessageBean {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

}
