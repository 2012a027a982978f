/*
 * Holds a parsed video list: an int status, a list title and a list of video entries. The outer
 * class offers getters only, while each entry can also be changed through setters, except
 * check_time, which is read-only like the outer fields.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

import java.util.List;

public class VideoBean {

    private int status;
    private String list_title;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getList_title() {
        return list_title;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One video entry; video_id, pic_url, title and read_num are kept as strings, while vip is an
     * int.
     */
    public static class DataBean {
        private String video_id;
        private String pic_url;
        private String title;
        private String read_num;
        private int vip;
        private String check_time;

        public String getCheck_time() {
            return check_time;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRead_num() {
            return read_num;
        }

        public void setRead_num(String read_num) {
            this.read_num = read_num;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
