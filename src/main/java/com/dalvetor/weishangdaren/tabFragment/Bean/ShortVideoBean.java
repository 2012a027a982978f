/*
 * Holds one response: a status, a plain string list, video entries and group entries. Every field
 * is reached through getters only.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

import java.util.List;

public class ShortVideoBean {

    private int status;
    /**
     * Holds bare strings, separate from the structured data and group_list.
     */
    private List<String> list;
    private List<DataBean> data;
    private List<GroupListBean> group_list;

    public int getStatus() {
        return status;
    }

    public List<String> getList() {
        return list;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<GroupListBean> getGroup_list() {
        return group_list;
    }

    /**
     * One video entry. Ids, times, URLs and read_num are strings, while praise and vip are ints.
     */
    public static class DataBean {
        private String video_id;
        private String pub_time;
        private String check_time;
        private String pic_url;
        private String head_portrait;
        private int praise;
        private String name;
        private String title;
        private String read_num;
        private int vip;

        public String getVideo_id() {
            return video_id;
        }

        public String getPub_time() {
            return pub_time;
        }

        public String getCheck_time() {
            return check_time;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public int getPraise() {
            return praise;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getRead_num() {
            return read_num;
        }

        public int getVip() {
            return vip;
        }
    }

    /**
     * A group as an id and name pair, both strings.
     */
    public static class GroupListBean {
        private String group_id;
        private String group_name;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }
    }
}
