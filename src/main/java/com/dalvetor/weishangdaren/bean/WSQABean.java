/*
 * Read-only Q&A reply: String status and msg and a list of DataBean entries. Each entry pairs a
 * question, whose id, user id, name, time and body are plain Strings, with an answer whose id,
 * user id and name are Strings and whose body is a structured BodyBean.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 课程问答
 */
public class WSQABean {

    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String qID;
        private String qUid;
        private String qName;
        private String qTime;
        private String qBody;
        private String aID;
        private String aUid;
        private String aName;
        /**
         * Unlike qBody, the answer body is an object that is null until filled, so check it before
         * reading its link or duration.
         */
        private BodyBean aBody;

        public String getqID() {
            return qID;
        }

        public String getqUid() {
            return qUid;
        }

        public String getqName() {
            return qName;
        }

        public String getqTime() {
            return qTime;
        }

        public String getqBody() {
            return qBody;
        }

        public String getaID() {
            return aID;
        }

        public String getaUid() {
            return aUid;
        }

        public String getaName() {
            return aName;
        }

        public BodyBean getaBody() {
            return aBody;
        }

        /**
         * Describes an answer's attachment; ext, link, time, duration, size and desc are all
         * Strings, so size and duration need parsing before any arithmetic.
         */
        public static class BodyBean {
            private String ext;
            private String link;
            private String time;
            private String duration;
            private String size;
            private String desc;

            public String getExt() {
                return ext;
            }

            public String getLink() {
                return link;
            }

            public String getTime() {
                return time;
            }

            public String getDuration() {
                return duration;
            }

            public String getSize() {
                return size;
            }

            public String getDesc() {
                return desc;
            }

        }

    }

}
