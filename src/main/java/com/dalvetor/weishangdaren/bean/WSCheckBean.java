/*
 * Read-only course content reply: String status, msg and title, and an InfoBean with mentor
 * details, a view count, a link and a list of CourseBean items, each holding a type, link and
 * durationAndroid.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 课程内容
 */
public class WSCheckBean {

    /**
     * status is a String here, so success checks compare text rather than numbers.
     */
    private String status;
    private String msg;
    private String title;
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String avatar;
        private String mentorName;
        private String pv;
        private String link;
        private List<CourseBean> course;

        public String getAvatar() {
            return avatar;
        }

        public String getMentorName() {
            return mentorName;
        }

        public String getPv() {
            return pv;
        }

        public String getLink() {
            return link;
        }

        public List<CourseBean> getCourse() {
            return course;
        }

        public static class CourseBean {
            private String type;
            private String link;
            /**
             * durationAndroid is a String and must be parsed before it is used as a time value.
             */
            private String durationAndroid;

            public String getType() {
                return type;
            }

            public String getLink() {
                return link;
            }

            public String getDurationAndroid() {
                return durationAndroid;
            }

        }

    }

}
