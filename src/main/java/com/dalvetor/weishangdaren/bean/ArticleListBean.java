/*
 * Read-only list response: a status code plus a list of entries, each with a joke_id and text.
 * There are no setters, so the fields can only be filled by code that writes them directly.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 段子列表
 */
public class ArticleListBean {

    private int status;
    private List<InfoBean> info;

    public int getStatus() {
        return status;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String joke_id;
        private String text;

        public String getJoke_id() {
            return joke_id;
        }

        public String getText() {
            return text;
        }

    }

}
