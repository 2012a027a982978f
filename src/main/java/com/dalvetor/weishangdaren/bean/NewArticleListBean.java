/*
 * Read-only article list: an int status and a list of DataBean items, each giving one article's
 * id, icon, cover, origin, publish time, title, view count, link and summary. Only getters exist,
 * and pv and pub_time are Strings, so callers parse them before counting or sorting.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 文章列表
 */
public class NewArticleListBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One article entry; its id is a String, not an int.
     */
    public static class DataBean {
        private String id;
        private String icon;
        private String cover;
        private String origin;
        private String pub_time;
        private String title;
        private String pv;
        private String link;
        private String summary;

        public String getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getCover() {
            return cover;
        }

        public String getOrigin() {
            return origin;
        }

        public String getPub_time() {
            return pub_time;
        }

        public String getTitle() {
            return title;
        }

        public String getPv() {
            return pv;
        }

        public String getLink() {
            return link;
        }

        public String getSummary() {
            return summary;
        }

    }

}
