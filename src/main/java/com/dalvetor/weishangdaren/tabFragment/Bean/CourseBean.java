/*
 * Holds a status code and a list of course entries. Both classes expose only getters, so their
 * fields cannot be set through these methods and stay 0 or null unless assigned from outside.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

import java.util.List;

public class CourseBean {

    /**
     * An int status here, whereas TopicFollowBean keeps its status as a String.
     */
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String courseID;
        private String tUid;
        private int is_vip;
        private String pub_time;
        /**
         * Counts such as pv and praise are ints, while pub_time and duration stay as the strings
         * received.
         */
        private int pv;
        private int praise;
        private String duration;
        private String img;
        private String avatar;
        private String name;
        private String honor;
        private String title;

        public String getCourseID() {
            return courseID;
        }

        public String getTUid() {
            return tUid;
        }

        /**
         * Despite the is-prefix, this returns the raw int rather than a boolean, so callers must
         * compare it themselves.
         */
        public int isIs_vip() {
            return is_vip;
        }

        public String getPub_time() {
            return pub_time;
        }

        public int getPv() {
            return pv;
        }

        public int getPraise() {
            return praise;
        }

        public String getDuration() {
            return duration;
        }

        public String getImg() {
            return img;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getHonor() {
            return honor;
        }

        public String getTitle() {
            return title;
        }
    }
}
