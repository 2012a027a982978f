/*
 * Holds a status code and a list of entries, each pairing a picture URL with link_b. Unlike the
 * other beans here, these entries have setters, so they can be changed in place.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

import java.util.List;

public class PicBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pic_url;
        private String link_b;

        public String getPic_url() {
            return pic_url;
        }

        /**
         * Overwrites the URL directly; no check is made on the new value.
         */
        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getLink_b() {
            return link_b;
        }

        public void setLink_b(String link_b) {
            this.link_b = link_b;
        }
    }
}
