/*
 * Holds a parsed list-of-videos response: a status code, the video cards and the group tabs. All
 * are exposed only through getters, so values can only be filled by a reflection-based JSON
 * parser. The field names are spelled like the response keys.
 */
package com.dalvetor.weishangdaren.video.allVideo;

import java.util.List;

public class AllVideoBean {
    private int status;
    private List<DataBean> data;
    private List<GroupListBean> group_list;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<GroupListBean> getGroup_list() {
        return group_list;
    }

    /**
     * One video card: id, vip flag as an int, cover URL, title and view count.
     */
    public static class DataBean {
        private String video_id;
        private int vip;
        private String pic_url;
        private String title;
        private int read_num;

        public String getVideo_id() {
            return video_id;
        }

        public int getVip() {
            return vip;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getTitle() {
            return title;
        }

        public int getRead_num() {
            return read_num;
        }
    }

    /**
     * One group tab with its id and display name.
     */
    public static class GroupListBean {
        private String group_id;
        private String name;

        public String getGroup_id() {
            return group_id;
        }

        public String getName() {
            return name;
        }
    }
}
